/*
 * Builds and sends a single trip request as a suspendable step. Invoking the closure reads the
 * requester's delegate and trip repository, then calls requestTrip once with the captured options
 * plus the current booking state. The fragmentFlow flag decides whether pickup, drop-off, trip
 * kind and rider name come from the booking and confirm-step view models or from the delegate's
 * own fields. Coupon, payment method id, stops and accessibility options come from the same
 * sources in both branches.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.push.TripRequestResult
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only the per-request options; everything else is read from the delegate when the closure
 * is invoked, not when it is constructed.
 */
internal class PassengerTripRequesterExecuteTripRequestResultClosure(
    private val requester: PassengerTripRequester,
    private val fragmentFlow: Boolean,
    private val negotiation: Boolean,
    private val offeredFare: Int?,
    private val requestServiceType: String?,
    private val scheduledAtIso: String?,
    private val cargoDescription: String?,
    private val payMethod: String?,
    private val idempotencyKey: String,
) : suspend (CoroutineScope) -> TripRequestResult {
    override suspend fun invoke(scope: CoroutineScope): TripRequestResult {
        val d = requester.delegate
        val repo = requester.tripRepository
        return if (fragmentFlow) {
            // The rider name is trimmed and a blank one becomes null, so "  Ana " sends "Ana" and
            // "   " sends none; stops are copied with toList.
            repo.requestTrip(
                pickup = d.bookingViewModel.pickup,
                dropoff = d.bookingViewModel.dropoff,
                bookingMode = if (negotiation) "negotiation" else "standard",
                offeredFare = offeredFare,
                riderName = d.confirmStepViewModel.uiState.value.riderName.trim().takeIf { it.isNotBlank() },
                idempotencyKey = idempotencyKey,
                serviceType = requestServiceType,
                tripKind = d.bookingViewModel.tripKind,
                scheduledAt = scheduledAtIso,
                cargoDescription = cargoDescription,
                paymentMethod = payMethod,
                couponCode = d.bookingViewModel.couponCode,
                paymentMethodId = d.bookingViewModel.selectedPaymentMethodId,
                stops = d.bookingViewModel.intermediateStops.toList(),
                accessibilityOptions = d.accessibilityOptions,
            )
        } else {
            // In the legacy branch, pickup, drop-off and trip kind come straight from the
            // delegate.
            repo.requestTrip(
                pickup = d.pickup,
                dropoff = d.dropoff,
                bookingMode = if (negotiation) "negotiation" else "standard",
                offeredFare = offeredFare,
                riderName = d.legacyRiderName(),
                idempotencyKey = idempotencyKey,
                serviceType = requestServiceType,
                tripKind = d.tripKind,
                scheduledAt = scheduledAtIso,
                cargoDescription = cargoDescription,
                paymentMethod = payMethod,
                couponCode = d.bookingViewModel.couponCode,
                paymentMethodId = d.bookingViewModel.selectedPaymentMethodId,
                stops = d.bookingViewModel.intermediateStops.toList(),
                accessibilityOptions = d.accessibilityOptions,
            )
        }
    }
}
