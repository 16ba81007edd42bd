/*
 * Pickup and dropoff are resolved one after the other through this callback. Every outcome clears
 * isGeocoding in _uiState and emits exactly one ResolveResult on _events. On success it also
 * writes both points to bookingViewModel and both geocode keys on viewModel.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.TripPoint
import kotlinx.coroutines.flow.update
import kotlin.math.abs

/**
 * Runs once the pickup lookup finishes: resolves the dropoff next, rejects missing or
 * identical points, otherwise stores both points, draws the route and reports success.
 */
internal class RouteStepViewModelResolveForContinueClosure(
    private val viewModel: RouteStepViewModel,
    private val dropoff: TripPoint,
    private val bookingViewModel: BookingViewModel,
    private val pickup: TripPoint,
) : ((TripPoint?) -> Unit) {
    override fun invoke(resolvedPickup: TripPoint?) {
        // A null pickup stops the chain here, so the dropoff is never looked up.
        if (resolvedPickup == null) {
            viewModel._uiState.update { it.copy(isGeocoding = false, statusMessage = "No se encontró la dirección") }
            viewModel._events.tryEmit(RouteStepEvent.ResolveResult(success = false))
            return
        }
        // The current dropoffGeocodeKey goes in before the success branch below overwrites it.
        viewModel.resolvePoint(
            dropoff.address,
            dropoff,
            viewModel.dropoffGeocodeKey,
        ) { resolvedDropoff ->
            if (resolvedDropoff == null) {
                viewModel._uiState.update { it.copy(isGeocoding = false, statusMessage = "No se encontró la dirección") }
                viewModel._events.tryEmit(RouteStepEvent.ResolveResult(success = false))
                return@resolvePoint
            }
            // Pickup and dropoff closer than ~0.0001° count as the same place.
            if (abs(resolvedPickup.lat - resolvedDropoff.lat) < 0.0001 &&
                abs(resolvedPickup.lng - resolvedDropoff.lng) < 0.0001
            ) {
                // For example, points differing by 0.00005 in both lat and lng are rejected, while
                // a 0.0002 lat difference passes.
                viewModel._uiState.update { it.copy(isGeocoding = false, statusMessage = "Origen y destino deben ser distintos") }
                viewModel._events.tryEmit(RouteStepEvent.ResolveResult(success = false))
                return@resolvePoint
            }
            // Copying keeps the coordinates from the lookup but the address as the user typed it.
            bookingViewModel.setPickup(resolvedPickup.copy(address = pickup.address))
            bookingViewModel.setDropoff(resolvedDropoff.copy(address = dropoff.address))
            viewModel.pickupGeocodeKey = pickup.address
            viewModel.dropoffGeocodeKey = dropoff.address
            viewModel._uiState.update { it.copy(isGeocoding = false, statusMessage = "") }
            viewModel.emitRouteDraw(bookingViewModel)
            // Success is reported only after both points and keys are stored and the route draw is
            // emitted.
            viewModel._events.tryEmit(RouteStepEvent.ResolveResult(success = true))
        }
    }
}
