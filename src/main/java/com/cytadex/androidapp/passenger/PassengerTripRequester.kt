/*
 * Validates a passenger's ride or freight request, sends it to the network on a background
 * executor and routes the result back to the UI. request picks one of two input sources: the
 * booking, details and confirm view models, or the delegate's legacy accessors. Both paths run the
 * same checks (cargo text, schedule time, offer, fare availability). For card payments, both wait
 * for delegate.ensureCardReady before continuing. Both end in executeTripRequest, directly or
 * through a closure passed to delegate.resolveAddresses. delegate.isRequestingTrip is the shared
 * busy flag: it is set before the network call and cleared on the UI thread when the result
 * arrives.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.R
import com.cytadex.androidapp.network.NetworkTripRepository
import com.cytadex.androidapp.push.TripRequestResult
import kotlinx.coroutines.runBlocking
import java.util.UUID

internal class PassengerTripRequester(
    internal val delegate: TripRequestDelegate,
    internal val tripRepository: NetworkTripRepository = NetworkTripRepository(),
) {

    /**
     * fragmentFlow true reads input from the view models; false reads it from the delegate's
     * legacy accessors.
     */
    fun request(fragmentFlow: Boolean) {
        if (fragmentFlow) requestWithViewModels() else requestLegacy()
    }

    private fun requestWithViewModels() {
        // Returns while a request is in flight; executeTripRequest checks the flag again because
        // the card path reaches it only later, from a callback.
        if (delegate.isRequestingTrip) return
        delegate.syncFromBookingViewModel()
        // Negotiation is never enabled for freight, so offeredFare stays null for freight trips.
        val isFreight = delegate.bookingViewModel.tripKind == "freight"
        val detailsState = delegate.detailsStepViewModel.uiState.value
        val negotiation = !isFreight && detailsState.negotiationEnabled
        // Trimmed, and an empty result becomes null, so an input of "   " fails the check below as
        // blank.
        val cargoDescription = if (isFreight) detailsState.cargoDescription.trim().takeIf(String::isNotEmpty) else null
        // Cargo text must be at least 3 characters after trimming: "ab" is rejected and "box"
        // passes.
        if (isFreight && (cargoDescription.isNullOrBlank() || cargoDescription.length < 3)) {
            delegate.setStatus(delegate.getString(R.string.cargo_required))
            return
        }
        // Only a ride with scheduling switched on needs a computable time; freight skips this
        // check.
        if (delegate.bookingViewModel.tripKind == "ride" &&
            detailsState.scheduleRideEnabled &&
            delegate.computeScheduledAtMillis() == null
        ) {
            delegate.setStatus("Selecciona fecha y hora para programar el viaje")
            return
        }
        val selected = delegate.detailsStepViewModel.selectedOption()
        // The typed offer wins if it parses as an Int; otherwise the selected option's fare is
        // used, then the quoted fare. For example, typed "" with a selected fare of 50 gives 50.
        val offeredFare = if (negotiation) {
            detailsState.offeredFare.toIntOrNull()
                ?: selected?.fareAmount
                ?: delegate.bookingViewModel.uiState.value.quotedFare
        } else {
            null
        }
        // Reached only when all three fare sources are null.
        if (negotiation && offeredFare == null) {
            delegate.setStatus("Ingresa tu oferta o espera las tarifas")
            return
        }
        // Applies whether or not negotiation is on: without a selected option or a quoted fare
        // there is no price to request.
        if (selected == null && delegate.bookingViewModel.uiState.value.quotedFare == null) {
            delegate.setStatus("Espera las tarifas por tipo de servicio")
            return
        }
        val payMethod = delegate.bookingViewModel.uiState.value.paymentMethod
        // The payment method is pushed to the confirm step and to delegate.paymentMethod before
        // the request starts.
        delegate.confirmStepViewModel.setPaymentMethod(payMethod)
        val scheduledAtIso = delegate.buildScheduledAtIso()
        // Freight always requests the "van" service type, whatever service is selected.
        val requestServiceType = if (isFreight) "van" else delegate.bookingViewModel.selectedServiceType
        delegate.syncActiveSearchContext(requestServiceType, delegate.bookingViewModel.tripKind)
        delegate.paymentMethod = payMethod
        // Same fallback order as the offer, but offeredFare is non-null only under negotiation.
        // The amount is used only for the card label.
        val chargeAmount = offeredFare ?: selected?.fareAmount ?: delegate.bookingViewModel.uiState.value.quotedFare
        val amountLabel = if (payMethod == "card") delegate.formatMoneyLabel(chargeAmount) else null
        if (payMethod == "card") {
            // If the card is not ready the callback returns and this method sets no status.
            delegate.ensureCardReady { ready ->
                if (!ready) return@ensureCardReady
                proceedAfterCardReady(
                    isFreight = isFreight,
                    negotiation = negotiation,
                    offeredFare = offeredFare,
                    requestServiceType = requestServiceType,
                    scheduledAtIso = scheduledAtIso,
                    cargoDescription = cargoDescription,
                    payMethod = payMethod,
                    amountLabel = amountLabel,
                )
            }
            // Keeps the card path from also running the direct call below.
            return
        }
        proceedAfterCardReady(
            isFreight = isFreight,
            negotiation = negotiation,
            offeredFare = offeredFare,
            requestServiceType = requestServiceType,
            scheduledAtIso = scheduledAtIso,
            cargoDescription = cargoDescription,
            payMethod = payMethod,
            amountLabel = amountLabel,
        )
    }

    private fun proceedAfterCardReady(
        isFreight: Boolean,
        negotiation: Boolean,
        offeredFare: Int?,
        requestServiceType: String,
        scheduledAtIso: String?,
        cargoDescription: String?,
        payMethod: String,
        amountLabel: String?,
    ) {
        // With valid endpoints the request starts at once; otherwise addresses are resolved first.
        if (delegate.hasValidRouteEndpoints()) {
            startRequest(
                isFreight = isFreight,
                negotiation = negotiation,
                offeredFare = offeredFare,
                requestServiceType = requestServiceType,
                scheduledAtIso = scheduledAtIso,
                cargoDescription = cargoDescription,
                payMethod = payMethod,
                amountLabel = amountLabel,
            )
        } else {
            // Route endpoints are resolved first; the closure continues the request afterwards.
            delegate.resolveAddresses(
                PassengerTripRequesterRequestWithViewModelsProceedAfterCardReadyClosure(
                    this,
                    isFreight,
                    negotiation,
                    offeredFare,
                    requestServiceType,
                    scheduledAtIso,
                    cargoDescription,
                    payMethod,
                    amountLabel,
                ),
            )
        }
    }

    /**
     * Mirrors requestWithViewModels with legacy accessors, without the view-model sync or the
     * confirm-step payment update. The cargo text is checked as returned, without trimming here.
     */
    private fun requestLegacy() {
        if (delegate.isRequestingTrip) return
        val isFreight = delegate.tripKind == "freight"
        val negotiation = !isFreight && delegate.legacyNegotiationEnabled()
        val cargoDescription = if (isFreight) delegate.legacyCargoDescription() else null
        if (isFreight && (cargoDescription.isNullOrBlank() || cargoDescription.length < 3)) {
            delegate.setStatus(delegate.getString(R.string.cargo_required))
            return
        }
        if (delegate.tripKind == "ride" &&
            delegate.legacyScheduleRideEnabled() &&
            delegate.computeScheduledAtMillis() == null
        ) {
            delegate.setStatus("Selecciona fecha y hora para programar el viaje")
            return
        }
        val selected = delegate.selectedLegacyServiceOption()
        // Fallback order: the legacy offer, then the selected option's fare, then the delegate's
        // quoted fare.
        val offeredFare = if (negotiation) {
            delegate.legacyOfferedFare()
                ?: selected?.fareAmount
                ?: delegate.quotedFare
        } else {
            null
        }
        if (negotiation && offeredFare == null) {
            delegate.setStatus("Ingresa tu oferta o espera las tarifas")
            return
        }
        if (selected == null && delegate.quotedFare == null) {
            delegate.setStatus("Espera las tarifas por tipo de servicio")
            return
        }
        // From here it matches the view-model path, except that a non-card request goes through
        // startLegacy.
        val scheduledAtIso = delegate.buildScheduledAtIso()
        val requestServiceType = if (isFreight) "van" else delegate.selectedServiceType
        val payMethod = delegate.legacyPayMethod()
        delegate.syncActiveSearchContext(requestServiceType, delegate.tripKind)
        val chargeAmount = offeredFare ?: selected?.fareAmount ?: delegate.quotedFare
        val amountLabel = if (payMethod == "card") delegate.formatMoneyLabel(chargeAmount) else null
        if (payMethod == "card") {
            delegate.ensureCardReady { ready ->
                if (!ready) return@ensureCardReady
                startLegacy(
                    isFreight = isFreight,
                    negotiation = negotiation,
                    offeredFare = offeredFare,
                    requestServiceType = requestServiceType,
                    scheduledAtIso = scheduledAtIso,
                    cargoDescription = cargoDescription,
                    payMethod = payMethod,
                    amountLabel = amountLabel,
                )
            }
            return
        }
        startLegacy(
            isFreight = isFreight,
            negotiation = negotiation,
            offeredFare = offeredFare,
            requestServiceType = requestServiceType,
            scheduledAtIso = scheduledAtIso,
            cargoDescription = cargoDescription,
            payMethod = payMethod,
            amountLabel = amountLabel,
        )
    }

    /**
     * View-model entry point; card validation is required exactly when payMethod is "card".
     */
    internal fun startRequest(
        isFreight: Boolean,
        negotiation: Boolean,
        offeredFare: Int?,
        requestServiceType: String,
        scheduledAtIso: String?,
        cargoDescription: String?,
        payMethod: String,
        amountLabel: String?,
    ) {
        executeTripRequest(
            isFreight = isFreight,
            negotiation = negotiation,
            offeredFare = offeredFare,
            requestServiceType = requestServiceType,
            scheduledAtIso = scheduledAtIso,
            cargoDescription = cargoDescription,
            payMethod = payMethod,
            amountLabel = amountLabel,
            requiresCardValidation = payMethod == "card",
            fragmentFlow = true,
        )
    }

    /**
     * Unlike the view-model path, the legacy path always resolves addresses first, even when the
     * endpoints may already be valid.
     */
    private fun startLegacy(
        isFreight: Boolean,
        negotiation: Boolean,
        offeredFare: Int?,
        requestServiceType: String,
        scheduledAtIso: String?,
        cargoDescription: String?,
        payMethod: String,
        amountLabel: String?,
    ) {
        delegate.resolveAddresses(
            PassengerTripRequesterRequestLegacyStartLegacyClosure(
                this,
                isFreight,
                negotiation,
                offeredFare,
                requestServiceType,
                scheduledAtIso,
                cargoDescription,
                payMethod,
                amountLabel,
            ),
        )
    }

    internal fun executeTripRequest(
        isFreight: Boolean,
        negotiation: Boolean,
        offeredFare: Int?,
        requestServiceType: String,
        scheduledAtIso: String?,
        cargoDescription: String?,
        payMethod: String,
        amountLabel: String?,
        requiresCardValidation: Boolean,
        fragmentFlow: Boolean,
    ) {
        // Second guard: a card-ready callback may fire after another request has already set the
        // flag.
        if (delegate.isRequestingTrip) return
        // Set before the background work, so repeated calls return early until the UI-thread
        // handler clears it.
        delegate.isRequestingTrip = true
        // A card payment shows the validating screen and title. Otherwise the view-model flow
        // shows a trip-specific message, and the legacy flow hands off to onLegacyRequestStarted.
        if (requiresCardValidation) {
            delegate.showPaymentValidating(amountLabel)
            if (fragmentFlow) {
                delegate.confirmStepViewModel.setStatus(
                    delegate.getString(R.string.payment_validating_title),
                )
            }
            delegate.setStatus(delegate.getString(R.string.payment_validating_title))
        } else if (fragmentFlow) {
            delegate.confirmStepViewModel.setStatus(
                when {
                    // Freight is tested first, so a scheduled freight shows "Agendando flete…"
                    // even if negotiation were true. A plain ride falls through to "Solicitando
                    // viaje…".
                    isFreight && scheduledAtIso != null -> "Agendando flete…"
                    isFreight -> "Solicitando flete…"
                    negotiation -> "Solicitando viaje con negociación…"
                    else -> "Solicitando viaje…"
                },
            )
            // Copies the confirm step's message into the delegate's own status.
            delegate.setStatus(delegate.confirmStepViewModel.uiState.value.statusMessage)
        } else {
            delegate.onLegacyRequestStarted(isFreight, negotiation, scheduledAtIso)
        }
        // The request blocks on the io executor; the result is handed back on the UI thread.
        delegate.io.execute {
            // A new random key is made for each executeTripRequest call and passed into the
            // request closure.
            val idempotencyKey = UUID.randomUUID().toString()
            // runBlocking holds the io thread until the closure returns its TripRequestResult.
            val result = runBlocking(
                block = PassengerTripRequesterExecuteTripRequestResultClosure(
                    this,
                    fragmentFlow,
                    negotiation,
                    offeredFare,
                    requestServiceType,
                    scheduledAtIso,
                    cargoDescription,
                    payMethod,
                    idempotencyKey,
                ),
            )
            delegate.runOnUiThread {
                // If the activity is gone, the result is dropped before any UI update.
                if (!delegate.isActivityAlive) return@runOnUiThread
                delegate.isRequestingTrip = false
                if (fragmentFlow) {
                    // Clears the in-progress message set before the request.
                    delegate.confirmStepViewModel.setStatus("")
                } else {
                    delegate.onLegacyRequestFinished()
                }
                // legacyFailureStatus is true only for the legacy flow, where it changes how a
                // non-card failure is shown.
                deliverTripResult(
                    result = result,
                    isFreight = isFreight,
                    negotiation = negotiation,
                    scheduledAtIso = scheduledAtIso,
                    requiresCardValidation = requiresCardValidation,
                    amountLabel = amountLabel,
                    legacyFailureStatus = !fragmentFlow,
                )
            }
        }
    }

    private fun deliverTripResult(
        result: TripRequestResult,
        isFreight: Boolean,
        negotiation: Boolean,
        scheduledAtIso: String?,
        requiresCardValidation: Boolean,
        amountLabel: String?,
        legacyFailureStatus: Boolean,
    ) {
        // Without card validation, success always goes to onTripRequestResult. A legacy failure
        // only sets "Solicitud fallida: <error>", while a view-model failure is also passed to
        // onTripRequestResult.
        if (!requiresCardValidation) {
            when {
                result.ok -> delegate.onTripRequestResult(
                    result,
                    isFreight,
                    negotiation,
                    scheduledAtIso,
                )
                legacyFailureStatus -> delegate.setStatus("Solicitud fallida: ${result.error}")
                else -> delegate.onTripRequestResult(result, isFreight, negotiation, scheduledAtIso)
            }
            return
        }
        // With a card, success is forwarded and the approval is shown with an empty completion
        // callback. Failure shows the payment-failed screen and a status message, and skips
        // onTripRequestResult.
        if (result.ok) {
            delegate.onTripRequestResult(result, isFreight, negotiation, scheduledAtIso)
            delegate.showPaymentApproved(amountLabel) { }
        } else {
            delegate.showPaymentFailed(result.error)
            delegate.setStatus("Solicitud fallida: ${result.error}")
        }
    }
}
