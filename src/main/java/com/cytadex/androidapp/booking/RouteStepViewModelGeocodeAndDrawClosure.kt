package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.TripPoint

/**
 * Runs once the pickup is resolved: resolves the dropoff next, then stores both points
 * with the typed addresses and draws the route.
 */
internal class RouteStepViewModelGeocodeAndDrawClosure(
    private val viewModel: RouteStepViewModel,
    private val dropoff: TripPoint,
    private val bookingViewModel: BookingViewModel,
    private val pickup: TripPoint,
) : ((TripPoint?) -> Unit) {
    override fun invoke(resolvedPickup: TripPoint?) {
        // If the pickup lookup fails, the chain stops here: the dropoff is never looked up and
        // nothing is stored or drawn.
        if (resolvedPickup == null) return
        viewModel.resolvePoint(
            dropoff.address,
            dropoff,
            viewModel.dropoffGeocodeKey,
        ) { resolvedDropoff ->
            if (resolvedDropoff == null) return@resolvePoint
            // The stored points keep the looked-up coordinates but take the addresses as typed, so
            // the shown text matches the user's input.
            bookingViewModel.setPickup(resolvedPickup.copy(address = pickup.address))
            bookingViewModel.setDropoff(resolvedDropoff.copy(address = dropoff.address))
            // The keys are updated only after both lookups succeed, so one failed lookup leaves
            // both keys as they were.
            viewModel.pickupGeocodeKey = pickup.address
            viewModel.dropoffGeocodeKey = dropoff.address
            viewModel.emitRouteDraw(bookingViewModel)
        }
    }
}
