/*
 * Callback that copies the resolved route into the booking once card readiness reports success,
 * then starts the request with the captured options.
 */
package com.cytadex.androidapp.passenger

internal class PassengerTripRequesterRequestWithViewModelsProceedAfterCardReadyClosure(
    private val requester: PassengerTripRequester,
    private val isFreight: Boolean,
    private val negotiation: Boolean,
    private val offeredFare: Int?,
    private val requestServiceType: String,
    private val scheduledAtIso: String?,
    private val cargoDescription: String?,
    private val payMethod: String,
    private val amountLabel: String?,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // On false, nothing is applied and no request is started.
        if (!ok) return
        // Runs before startRequest, so anything startRequest reads from the booking already
        // carries the resolved route.
        requester.delegate.applyResolvedRouteToBooking()
        requester.startRequest(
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
}
