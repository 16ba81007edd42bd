/*
 * Continues a two-step geocode once the pickup text has been resolved. It then resolves the
 * dropoff text through the activity. Only when both points are found does it store them, with the
 * typed texts as their addresses and geocode keys, and draw the route.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

internal class PassengerActivityGeocodeAddressesAndDrawRouteClosure(
    private val activity: PassengerActivity,
    private val dropoffText: String,
    private val pickupText: String
) : (TripPoint?) -> Unit {
    override fun invoke(resolvedPickup: TripPoint?) {
        // A null pickup result ends the chain, and nothing is stored or drawn.
        resolvedPickup?.let { pickupPoint ->
            activity.resolvePoint(
                address = dropoffText,
                fallback = activity.dropoff,
                existingGeocodeKey = activity.dropoffGeocodeKey,
                onResolved = { resolvedDropoff: TripPoint? ->
                    if (resolvedDropoff != null) {
                        // The writes and drawing are posted to the UI thread because this callback
                        // is not guaranteed to run there.
                        activity.runOnUiThread {
                            // The typed text replaces any address returned by geocoding, so each
                            // point keeps what the user entered.
                            activity.pickup = pickupPoint.copy(address = pickupText)
                            activity.dropoff = resolvedDropoff.copy(address = dropoffText)
                            activity.pickupGeocodeKey = pickupText
                            activity.dropoffGeocodeKey = dropoffText
                            // The route is drawn only if the activity accepts both endpoints.
                            if (activity.hasValidRouteEndpoints()) {
                                activity.drawRouteOnMap()
                            }
                        }
                    }
                },
            )
        }
    }
}
