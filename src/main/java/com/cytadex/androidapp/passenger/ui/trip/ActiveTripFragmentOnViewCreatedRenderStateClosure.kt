/*
 * Draws one TripUiState onto the active-trip screen each time the collected flow emits, writing
 * the status line, search animation, driver card, action buttons, counter offers and chat state
 * straight into the view binding. Each emission sets these views from the new state alone, so the
 * screen follows the latest value. Chat state is shared with ActiveTripFragment through
 * chatLoadedForTripId and the chat dialog fields, which this collector both reads and resets.
 */
package com.cytadex.androidapp.passenger.ui.trip

import android.view.View
import androidx.core.view.isVisible
import coil.load
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.FragmentActiveTripBinding
import com.cytadex.androidapp.passenger.TripUiState
import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.util.MediaUrl
import com.cytadex.shared.TripPhase
import kotlinx.coroutines.flow.FlowCollector

/**
 * A null host only skips the chat-message load request; the rest of the rendering still runs.
 */
internal class ActiveTripFragmentOnViewCreatedRenderStateClosure(
    private val fragment: ActiveTripFragment,
    private val binding: FragmentActiveTripBinding,
    private val host: PassengerTripHost?,
) : FlowCollector<TripUiState> {
    override suspend fun emit(value: TripUiState) {
                    // Branch order sets priority: the retry flag wins over statusLabel, which wins
                    // over the searching text. For example, showRetryTrip true with a statusLabel
                    // still shows no_driver_found. A status whose TripLifecycle.label is null
                    // falls back to no_active_trip.
                    binding.tvActiveTrip.text = when {
                        value.showRetryTrip -> fragment.getString(R.string.no_driver_found)
                        value.statusLabel != null -> value.statusLabel
                        // The searching text is formatted with the service label, or an empty
                        // string when it is null, plus the current dots value.
                        value.phase == TripPhase.SEARCHING ->
                            fragment.getString(R.string.searching_service_dots, value.searchServiceLabel.orEmpty(), value.searchDots)
                        value.status != null -> TripLifecycle.label(value.status)
                            ?: fragment.getString(R.string.no_active_trip)
                        else -> fragment.getString(R.string.no_active_trip)
                    }
                    // The text is assigned even when the row is hidden, so the view keeps the last
                    // value.
                    binding.tvSearchProgress.isVisible = !value.searchProgress.isNullOrBlank()
                    binding.tvSearchProgress.text = value.searchProgress
                    if (value.showSearchAnimation) {
                        // start runs on every emission while the flag is set. It uses "economy"
                        // and "ride" when the service type or trip kind is missing.
                        binding.driverSearchAnimation.start(value.searchServiceType ?: "economy", value.searchTripKind ?: "ride")
                        binding.driverSearchAnimation.visibility = View.VISIBLE
                    } else {
                        binding.driverSearchAnimation.stop()
                        binding.driverSearchAnimation.visibility = View.GONE
                    }
                    binding.driverCard.isVisible = value.showDriverCard
                    // Card fields are updated only while the card is shown. When it is hidden, the
                    // old texts and images stay in the views, just invisible.
                    if (value.showDriverCard) {
                        binding.tvDriverCardTitle.text =
                            value.driverCardTitle ?: fragment.getString(R.string.passenger_driver_on_the_way)
                        // A literal "null" or blank name falls back to the generic label
                        binding.tvDriverCardName.text = value.driver.name
                            ?.takeIf { !it.equals("null", ignoreCase = true) }
                            ?.takeIf { it.isNotBlank() }
                            ?: fragment.getString(R.string.driver_card_name_fallback)
                        // Each optional row below follows one rule: it is visible only when its
                        // text is non-blank and not the word "null" in any case. For example,
                        // "NULL" hides the row although its text is still set.
                        binding.tvDriverCardRating.isVisible = !value.driverRatingText.isNullOrBlank() &&
                            !value.driverRatingText.equals("null", ignoreCase = true)
                        binding.tvDriverCardRating.text = value.driverRatingText
                        binding.tvDriverCardEta.isVisible = !value.etaText.isNullOrBlank() &&
                            !value.etaText.equals("null", ignoreCase = true)
                        binding.tvDriverCardEta.text = value.etaText
                        binding.tvDriverCardVehicle.isVisible = !value.driverVehicleText.isNullOrBlank() &&
                            !value.driverVehicleText.equals("null", ignoreCase = true)
                        binding.tvDriverCardVehicle.text = value.driverVehicleText
                        binding.tvDriverCardVehicleMeta.isVisible = !value.driverVehicleMetaText.isNullOrBlank() &&
                            !value.driverVehicleMetaText.equals("null", ignoreCase = true)
                        binding.tvDriverCardVehicleMeta.text = value.driverVehicleMetaText
                        binding.tvDriverCardPlate.isVisible = !value.driverPlateText.isNullOrBlank() &&
                            !value.driverPlateText.equals("null", ignoreCase = true)
                        // The state's own registration country is used first; the driver's country
                        // is used only when that is null.
                        binding.tvDriverCardPlate.setPlate(
                            value.driverPlateText,
                            value.driverRegistrationCountry ?: value.driver.registrationCountry,
                        )
                        binding.tvDriverCardTrip.isVisible = !value.driverTripFareText.isNullOrBlank() &&
                            !value.driverTripFareText.equals("null", ignoreCase = true)
                        binding.tvDriverCardTrip.text = value.driverTripFareText
                        // Coil shows the placeholder while loading, the error image on failure and
                        // the fallback when the resolved URL is null; all three use the same
                        // drawable here.
                        binding.imgDriverAvatar.load(MediaUrl.resolve(value.driver.avatarUrl)) {
                            crossfade(true)
                            placeholder(R.drawable.bg_driver_photo_placeholder)
                            error(R.drawable.bg_driver_photo_placeholder)
                            fallback(R.drawable.bg_driver_photo_placeholder)
                        }
                        binding.imgVehiclePhoto.load(MediaUrl.resolve(value.driver.vehiclePhotoUrl)) {
                            crossfade(true)
                            placeholder(R.drawable.bg_vehicle_photo_placeholder)
                            error(R.drawable.bg_vehicle_photo_placeholder)
                            fallback(R.drawable.bg_vehicle_photo_placeholder)
                        }
                        // The helmet load is skipped when the URL is blank, so a hidden row keeps
                        // whatever image it last held.
                        val helmetUrl = MediaUrl.resolve(value.driver.helmetPhotoUrl)
                        binding.helmetPhotoRow.isVisible = !helmetUrl.isNullOrBlank()
                        if (!helmetUrl.isNullOrBlank()) {
                            binding.imgHelmetPhoto.load(helmetUrl) {
                                crossfade(true)
                                placeholder(R.drawable.bg_vehicle_photo_placeholder)
                                error(R.drawable.bg_vehicle_photo_placeholder)
                                fallback(R.drawable.bg_vehicle_photo_placeholder)
                            }
                        }
                    }
                    // This ETA view is hidden on every emission; the ETA appears on the card
                    // through tvDriverCardEta instead.
                    binding.tvDriverEta.visibility = View.GONE
                    binding.driverActionsRow.isVisible = value.showDriverActions
                    binding.actionCall.isVisible = value.showDriverActions
                    binding.actionShare.isVisible = value.showDriverActions
                    binding.actionChat.isVisible = value.showChat
                    binding.actionDestination.isVisible = value.canChangeDestination
                    binding.actionSos.isVisible = value.canTriggerSos
                    binding.actionSupport.isVisible = value.showContactSupport
                    binding.btnRefreshTripStatus.isVisible = value.showRefresh
                    // The cancel button shows if either the state flag or TripLifecycle.canCancel
                    // for the current status allows it.
                    binding.btnTripAction.isVisible = value.canCancel ||
                        TripLifecycle.canCancel(value.status)
                    binding.btnRetryTrip.isVisible = value.showRetryTrip
                    binding.tvCounterOffersTitle.isVisible = value.counterOffersVisible
                    binding.rvCounterOffers.isVisible = value.counterOffersVisible
                    // The list is submitted even when the section is hidden, so the adapter is
                    // already current when it appears.
                    fragment.counterOffersAdapter.submitList(value.counterOffers)
                    // The inline chat panel is always hidden here; chat is shown through the
                    // fragment's chatDialog instead.
                    binding.chatPanel.visibility = View.GONE
                    if (value.showChat) {
                        val tid = value.activeTripId
                        // Storing the id before asking the host means later emissions for the same
                        // trip do not reload messages, while a new id triggers one more load. A
                        // null or blank id never loads.
                        if (!tid.isNullOrBlank() && fragment.chatLoadedForTripId != tid) {
                            fragment.chatLoadedForTripId = tid
                            host?.onLoadChatMessages()
                        }
                        fragment.tripChatAdapter.submit(value.chatMessages)
                        // Scrolling runs only when the dialog binding exists and the list is
                        // non-empty, since lastIndex is -1 for an empty list.
                        fragment.chatDialogBinding?.rvChatMessages?.takeIf { value.chatMessages.isNotEmpty() }
                            ?.scrollToPosition(value.chatMessages.lastIndex)
                    } else {
                        // Clearing the id makes chat for the same trip load again when it is
                        // turned back on. The dialog is also dismissed and both references are
                        // dropped.
                        fragment.chatLoadedForTripId = null
                        fragment.chatDialog?.dismiss()
                        fragment.chatDialog = null
                        fragment.chatDialogBinding = null
                    }
    }
}
