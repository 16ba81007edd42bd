/*
 * Lists what a trip-request flow needs from the screen that hosts it. That covers the booking view
 * models, an executor and session API for background work, mutable trip state (pickup, dropoff,
 * service type, kind, payment, quoted fare, request-in-progress flag) and the UI hooks it calls
 * back into. The executor and runOnUiThread let background calls and UI updates run on separate
 * threads. The legacy-prefixed methods supply values for the older request form.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.ServiceTypeOption
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.booking.ConfirmStepViewModel
import com.cytadex.androidapp.booking.DetailsStepViewModel
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripRequestResult
import java.util.concurrent.Executor

interface TripRequestDelegate {
    val bookingViewModel: BookingViewModel
    val detailsStepViewModel: DetailsStepViewModel
    val confirmStepViewModel: ConfirmStepViewModel
    val io: Executor
    val sessionApi: CytadexSessionApi

    var pickup: TripPoint
    var dropoff: TripPoint
    var selectedServiceType: String
    var tripKind: String
    var paymentMethod: String
    var quotedFare: Int?
    var isRequestingTrip: Boolean

    val isActivityAlive: Boolean
    val accessibilityOptions: List<String>

    fun getString(resId: Int): String
    fun getString(resId: Int, vararg args: Any): String

    fun runOnUiThread(action: Runnable)
    fun setStatus(message: String)
    fun syncActiveSearchContext(serviceType: String, kind: String)
    fun onLegacyRequestStarted(
        isFreight: Boolean,
        negotiation: Boolean,
        scheduledAtIso: String?,
    )
    fun onLegacyRequestFinished()
    /**
     * Gets the same freight, negotiation and schedule arguments as onLegacyRequestStarted, so the
     * result can be handled with the request's own settings.
     */
    fun onTripRequestResult(
        result: TripRequestResult,
        isFreight: Boolean,
        negotiation: Boolean,
        scheduledAtIso: String?,
    )
    fun applyResolvedRouteToBooking()
    fun computeScheduledAtMillis(): Long?
    fun buildScheduledAtIso(): String?
    fun syncFromBookingViewModel()
    /**
     * Reports readiness through a callback rather than a return value, so it may finish after the
     * call returns.
     */
    fun ensureCardReady(onReady: (Boolean) -> Unit)
    fun ensureCardSelected()
    fun showCardPicker()
    fun hasValidRouteEndpoints(): Boolean
    fun displaySnackbar(message: String)
    fun showPaymentValidating(amountLabel: String?)
    fun showPaymentApproved(amountLabel: String?, onContinue: () -> Unit)
    fun showPaymentFailed(message: String?)
    /**
     * Takes a nullable amount, so the implementation must give a label even when there is no
     * amount.
     */
    fun formatMoneyLabel(amountCents: Int?): String
    fun selectedLegacyServiceOption(): ServiceTypeOption?
    fun resolveAddresses(onResult: (Boolean) -> Unit)

    fun legacyRiderName(): String
    fun legacyPayMethod(): String
    fun legacyOfferedFare(): Int?
    fun legacyScheduleRideEnabled(): Boolean
    fun legacyCargoDescription(): String
    fun legacyNegotiationEnabled(): Boolean
}
