/*
 * On the UI thread, copies a resolved address into the captured pickup point and pushes it to the
 * activity fields and booking model. It then refreshes the route fields and redraws the route when
 * the endpoints are valid.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

internal class PassengerActivityUseMyLocationClosure(
    private val activity: PassengerActivity,
    private val point: TripPoint,
) : (String?) -> Unit {
    override fun invoke(address: String?) {
        activity.runOnUiThread {
            // A null or blank address leaves all pickup state untouched.
            if (address.isNullOrBlank()) return@runOnUiThread
            val updated = point.copy(address = address)
            activity.pickup = updated
            activity.pickupGeocodeKey = address
            activity.bookingViewModel.setPickup(updated)
            activity.syncRouteFieldsToUi()
            if (activity.hasValidRouteEndpoints()) {
                activity.fetchAndDrawLiveRoute()
            }
        }
    }
}
