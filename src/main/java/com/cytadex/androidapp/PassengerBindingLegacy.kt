/*
 * Flattens the passenger screen's view binding so code can reach views from three nested bindings
 * (legacyBookingWizard, legacyActiveTripPanel and legacyPostTripPanel) directly on
 * ActivityPassengerBinding, writing binding.btnSos instead of
 * binding.legacyActiveTripPanel.btnSos. Every entry is a top-level extension property with only a
 * getter, so nothing is stored. Each read walks from the parent binding into the nested binding's
 * field and returns that view object. The file holds no state of its own, and properties can only
 * be read once the parent binding has been inflated. Because these are extensions, a member with
 * the same name on ActivityPassengerBinding would take precedence over the entry here.
 */
package com.cytadex.androidapp

import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cytadex.androidapp.databinding.ActivityPassengerBinding
import com.cytadex.androidapp.ui.DriverSearchAnimationView
import com.cytadex.androidapp.ui.VenezuelaPlateView

/**
 * Every line below follows this pattern: the receiver is the parent binding, and the getter
 * forwards one hop into a child binding. The declared type must match the child field's generated
 * type, so renaming a view id or changing its class in the layout breaks compilation here rather
 * than at runtime.
 */
val ActivityPassengerBinding.activeTripPanel: LinearLayout get() = legacyActiveTripPanel.activeTripPanel
/**
 * Most entries in this file forward into legacyBookingWizard. They cover place input, route,
 * schedule, coupon, payment and trip-kind controls, as well as the step panels.
 */
val ActivityPassengerBinding.actPlacePreset: AutoCompleteTextView get() = legacyBookingWizard.actPlacePreset
val ActivityPassengerBinding.bookingPanel: LinearLayout get() = legacyBookingWizard.bookingPanel
val ActivityPassengerBinding.btnAddStop: MaterialButton get() = legacyBookingWizard.btnAddStop
val ActivityPassengerBinding.btnApplyCoupon: MaterialButton get() = legacyBookingWizard.btnApplyCoupon
val ActivityPassengerBinding.btnCallDriver: MaterialButton get() = legacyActiveTripPanel.btnCallDriver
val ActivityPassengerBinding.btnChangeDestination: MaterialButton get() = legacyActiveTripPanel.btnChangeDestination
val ActivityPassengerBinding.btnConfirmRequest: MaterialButton get() = legacyBookingWizard.btnConfirmRequest
val ActivityPassengerBinding.btnContactSupport: MaterialButton get() = legacyActiveTripPanel.btnContactSupport
val ActivityPassengerBinding.btnDetailsContinue: MaterialButton get() = legacyBookingWizard.btnDetailsContinue
val ActivityPassengerBinding.btnEmergencyContacts: MaterialButton get() = legacyBookingWizard.btnEmergencyContacts
val ActivityPassengerBinding.btnManageCards: MaterialButton get() = legacyBookingWizard.btnManageCards
val ActivityPassengerBinding.btnManageEmergencyContacts: MaterialButton get() = legacyBookingWizard.btnManageEmergencyContacts
val ActivityPassengerBinding.btnMyLocation: MaterialButton get() = legacyBookingWizard.btnMyLocation
val ActivityPassengerBinding.btnPickDropoff: MaterialButton get() = legacyBookingWizard.btnPickDropoff
val ActivityPassengerBinding.btnPickPickup: MaterialButton get() = legacyBookingWizard.btnPickPickup
/**
 * Post-trip entries forward into legacyPostTripPanel. The done and submit-rating buttons, the
 * rating bar, the tag and tip chips and the comment field all resolve there.
 */
val ActivityPassengerBinding.btnPostTripDone: MaterialButton get() = legacyPostTripPanel.btnPostTripDone
val ActivityPassengerBinding.btnQuickHome: MaterialButton get() = legacyBookingWizard.btnQuickHome
val ActivityPassengerBinding.btnQuickWork: MaterialButton get() = legacyBookingWizard.btnQuickWork
val ActivityPassengerBinding.btnQuoteTrip: MaterialButton get() = legacyBookingWizard.btnQuoteTrip
val ActivityPassengerBinding.btnRequestTrip: MaterialButton get() = legacyBookingWizard.btnRequestTrip
val ActivityPassengerBinding.btnRetryTrip: MaterialButton get() = legacyActiveTripPanel.btnRetryTrip
val ActivityPassengerBinding.btnRideScheduleDate: MaterialButton get() = legacyBookingWizard.btnRideScheduleDate
val ActivityPassengerBinding.btnRideScheduleTime: MaterialButton get() = legacyBookingWizard.btnRideScheduleTime
val ActivityPassengerBinding.btnRouteContinue: MaterialButton get() = legacyBookingWizard.btnRouteContinue
val ActivityPassengerBinding.btnSaveAsHome: MaterialButton get() = legacyBookingWizard.btnSaveAsHome
val ActivityPassengerBinding.btnSaveAsWork: MaterialButton get() = legacyBookingWizard.btnSaveAsWork
/**
 * btnSavePlace resolves to the active-trip panel, not to the booking wizard where btnSaveAsHome
 * and btnSaveAsWork live, so the source binding follows the layout that holds each view rather
 * than the name.
 */
val ActivityPassengerBinding.btnSavePlace: MaterialButton get() = legacyActiveTripPanel.btnSavePlace
val ActivityPassengerBinding.btnScheduleDate: MaterialButton get() = legacyBookingWizard.btnScheduleDate
val ActivityPassengerBinding.btnScheduleTime: MaterialButton get() = legacyBookingWizard.btnScheduleTime
val ActivityPassengerBinding.btnSendChat: MaterialButton get() = legacyActiveTripPanel.btnSendChat
val ActivityPassengerBinding.btnShareTrip: MaterialButton get() = legacyActiveTripPanel.btnShareTrip
val ActivityPassengerBinding.btnSos: MaterialButton get() = legacyActiveTripPanel.btnSos
val ActivityPassengerBinding.btnSubmitRating: MaterialButton get() = legacyPostTripPanel.btnSubmitRating
val ActivityPassengerBinding.btnTripAction: MaterialButton get() = legacyActiveTripPanel.btnTripAction
/**
 * The ride and freight cards are exposed as MaterialCardView, so callers get card-specific members
 * such as checked state and stroke styling without a cast.
 */
val ActivityPassengerBinding.cardTripFreight: MaterialCardView get() = legacyBookingWizard.cardTripFreight
val ActivityPassengerBinding.cardTripRide: MaterialCardView get() = legacyBookingWizard.cardTripRide
val ActivityPassengerBinding.chatPanel: LinearLayout get() = legacyActiveTripPanel.chatPanel
/**
 * Despite its chip prefix, this is the ChipGroup itself, so selection among its chips is read from
 * the group. The tag and tip entries below are single Chip views.
 */
val ActivityPassengerBinding.chipAccessibility: ChipGroup get() = legacyBookingWizard.chipAccessibility
val ActivityPassengerBinding.chipTagAmable: Chip get() = legacyPostTripPanel.chipTagAmable
val ActivityPassengerBinding.chipTagConduccionSegura: Chip get() = legacyPostTripPanel.chipTagConduccionSegura
val ActivityPassengerBinding.chipTagPuntual: Chip get() = legacyPostTripPanel.chipTagPuntual
val ActivityPassengerBinding.chipTagVehiculoLimpio: Chip get() = legacyPostTripPanel.chipTagVehiculoLimpio
/**
 * The three tip chips are separate properties, and the amounts appear only in their names; nothing
 * in this file ties a chip to a value.
 */
val ActivityPassengerBinding.chipTip1000: Chip get() = legacyPostTripPanel.chipTip1000
val ActivityPassengerBinding.chipTip2000: Chip get() = legacyPostTripPanel.chipTip2000
val ActivityPassengerBinding.chipTip5000: Chip get() = legacyPostTripPanel.chipTip5000
val ActivityPassengerBinding.driverActionsRow: LinearLayout get() = legacyActiveTripPanel.driverActionsRow
val ActivityPassengerBinding.driverCard: LinearLayout get() = legacyActiveTripPanel.driverCard
/**
 * Declared as the app's own DriverSearchAnimationView, so callers reach that class's members
 * directly instead of a generic View.
 */
val ActivityPassengerBinding.driverSearchAnimation: DriverSearchAnimationView get() = legacyActiveTripPanel.driverSearchAnimation
val ActivityPassengerBinding.etCargoDescription: TextInputEditText get() = legacyBookingWizard.etCargoDescription
val ActivityPassengerBinding.etChatMessage: TextInputEditText get() = legacyActiveTripPanel.etChatMessage
val ActivityPassengerBinding.etCouponCode: TextInputEditText get() = legacyBookingWizard.etCouponCode
val ActivityPassengerBinding.etDropoffAddress: TextInputEditText get() = legacyBookingWizard.etDropoffAddress
val ActivityPassengerBinding.etOfferedFare: TextInputEditText get() = legacyBookingWizard.etOfferedFare
val ActivityPassengerBinding.etPickupAddress: TextInputEditText get() = legacyBookingWizard.etPickupAddress
/**
 * The rating comment field sits in the post-trip panel, unlike the other et entries, which come
 * from the booking wizard or the active-trip chat.
 */
val ActivityPassengerBinding.etRatingComment: TextInputEditText get() = legacyPostTripPanel.etRatingComment
val ActivityPassengerBinding.etRiderName: TextInputEditText get() = legacyBookingWizard.etRiderName
val ActivityPassengerBinding.freightPanel: LinearLayout get() = legacyBookingWizard.freightPanel
val ActivityPassengerBinding.postTripPanel: LinearLayout get() = legacyPostTripPanel.postTripPanel
val ActivityPassengerBinding.ratingBar: RatingBar get() = legacyPostTripPanel.ratingBar
val ActivityPassengerBinding.rideDetailsPanel: LinearLayout get() = legacyBookingWizard.rideDetailsPanel
val ActivityPassengerBinding.rideSchedulePanel: LinearLayout get() = legacyBookingWizard.rideSchedulePanel
/**
 * RecyclerView entries return only the view; nothing here attaches adapters or layout managers, so
 * a list shows nothing until code elsewhere sets them.
 */
val ActivityPassengerBinding.rvAddressSuggestions: RecyclerView get() = legacyBookingWizard.rvAddressSuggestions
val ActivityPassengerBinding.rvChatMessages: RecyclerView get() = legacyActiveTripPanel.rvChatMessages
val ActivityPassengerBinding.rvCounterOffers: RecyclerView get() = legacyActiveTripPanel.rvCounterOffers
val ActivityPassengerBinding.rvSavedPlaces: RecyclerView get() = legacyBookingWizard.rvSavedPlaces
val ActivityPassengerBinding.rvServiceTypes: RecyclerView get() = legacyBookingWizard.rvServiceTypes
val ActivityPassengerBinding.rvTripStops: RecyclerView get() = legacyBookingWizard.rvTripStops
val ActivityPassengerBinding.spCoupons: Spinner get() = legacyBookingWizard.spCoupons
val ActivityPassengerBinding.stepConfirmPanel: LinearLayout get() = legacyBookingWizard.stepConfirmPanel
val ActivityPassengerBinding.stepDetailsPanel: LinearLayout get() = legacyBookingWizard.stepDetailsPanel
val ActivityPassengerBinding.stepRoutePanel: LinearLayout get() = legacyBookingWizard.stepRoutePanel
val ActivityPassengerBinding.stepTypePanel: LinearLayout get() = legacyBookingWizard.stepTypePanel
/**
 * switchNegotiation and switchScheduleRide use two different Material classes, SwitchMaterial and
 * MaterialSwitch. Each is declared with its own class, so calls on either are checked against that
 * exact type.
 */
val ActivityPassengerBinding.switchNegotiation: SwitchMaterial get() = legacyBookingWizard.switchNegotiation
val ActivityPassengerBinding.switchScheduleRide: MaterialSwitch get() = legacyBookingWizard.switchScheduleRide
/**
 * The til entries return TextInputLayout wrappers, whereas the et entries return TextInputEditText
 * fields. Errors and hints are set on the layout type, and typed text is read from the edit text.
 */
val ActivityPassengerBinding.tilDropoff: TextInputLayout get() = legacyBookingWizard.tilDropoff
val ActivityPassengerBinding.tilOfferedFare: TextInputLayout get() = legacyBookingWizard.tilOfferedFare
val ActivityPassengerBinding.tilPickup: TextInputLayout get() = legacyBookingWizard.tilPickup
/**
 * Both toggle groups are MaterialButtonToggleGroup, so the chosen option is read as a checked
 * button id from the group rather than from a single button.
 */
val ActivityPassengerBinding.togglePaymentMethod: MaterialButtonToggleGroup get() = legacyBookingWizard.togglePaymentMethod
val ActivityPassengerBinding.toggleTripKind: MaterialButtonToggleGroup get() = legacyBookingWizard.toggleTripKind
/**
 * tvActiveTrip comes from the active-trip panel, while the tvConfirm entries below come from the
 * wizard, so the tv prefix alone does not tell which panel a view belongs to.
 */
val ActivityPassengerBinding.tvActiveTrip: TextView get() = legacyActiveTripPanel.tvActiveTrip
val ActivityPassengerBinding.tvAddressSuggestionsTitle: TextView get() = legacyBookingWizard.tvAddressSuggestionsTitle
val ActivityPassengerBinding.tvConfirmCargo: TextView get() = legacyBookingWizard.tvConfirmCargo
val ActivityPassengerBinding.tvConfirmFare: TextView get() = legacyBookingWizard.tvConfirmFare
val ActivityPassengerBinding.tvConfirmRoute: TextView get() = legacyBookingWizard.tvConfirmRoute
val ActivityPassengerBinding.tvConfirmSchedule: TextView get() = legacyBookingWizard.tvConfirmSchedule
val ActivityPassengerBinding.tvConfirmService: TextView get() = legacyBookingWizard.tvConfirmService
val ActivityPassengerBinding.tvConfirmSurge: TextView get() = legacyBookingWizard.tvConfirmSurge
val ActivityPassengerBinding.tvConfirmType: TextView get() = legacyBookingWizard.tvConfirmType
val ActivityPassengerBinding.tvCounterOffersTitle: TextView get() = legacyActiveTripPanel.tvCounterOffersTitle
val ActivityPassengerBinding.tvCouponSummary: TextView get() = legacyBookingWizard.tvCouponSummary
val ActivityPassengerBinding.tvDriverCardName: TextView get() = legacyActiveTripPanel.tvDriverCardName
/**
 * Despite the tv prefix, the plate is declared as VenezuelaPlateView, so callers work with that
 * class rather than with a plain TextView.
 */
val ActivityPassengerBinding.tvDriverCardPlate: VenezuelaPlateView get() = legacyActiveTripPanel.tvDriverCardPlate
val ActivityPassengerBinding.tvDriverCardRating: TextView get() = legacyActiveTripPanel.tvDriverCardRating
val ActivityPassengerBinding.tvDriverCardTrip: TextView get() = legacyActiveTripPanel.tvDriverCardTrip
val ActivityPassengerBinding.tvDriverCardVehicle: TextView get() = legacyActiveTripPanel.tvDriverCardVehicle
val ActivityPassengerBinding.tvDriverEta: TextView get() = legacyActiveTripPanel.tvDriverEta
val ActivityPassengerBinding.tvMapPickHint: TextView get() = legacyBookingWizard.tvMapPickHint
val ActivityPassengerBinding.tvPostTripSummary: TextView get() = legacyPostTripPanel.tvPostTripSummary
val ActivityPassengerBinding.tvPriceBreakdown: TextView get() = legacyBookingWizard.tvPriceBreakdown
val ActivityPassengerBinding.tvQuote: TextView get() = legacyBookingWizard.tvQuote
val ActivityPassengerBinding.tvRideScheduleSummary: TextView get() = legacyBookingWizard.tvRideScheduleSummary
val ActivityPassengerBinding.tvScheduleSummary: TextView get() = legacyBookingWizard.tvScheduleSummary
/**
 * tvSearchProgress, like driverSearchAnimation, resolves to the active-trip panel rather than the
 * booking wizard.
 */
val ActivityPassengerBinding.tvSearchProgress: TextView get() = legacyActiveTripPanel.tvSearchProgress
/**
 * A new forwarding property follows the same one-line form, with its type copied from the child
 * binding's generated field and its getter naming the child that holds the view.
 */
val ActivityPassengerBinding.tvSelectedCard: TextView get() = legacyBookingWizard.tvSelectedCard
