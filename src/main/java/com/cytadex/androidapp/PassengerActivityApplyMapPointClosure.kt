/*
 * Takes a reverse-geocoded address and, on the UI thread, writes it into either the pickup or the
 * dropoff point (chosen at construction), records it as that point's geocode key and refreshes the
 * route fields.
 */
package com.cytadex.androidapp

internal class PassengerActivityApplyMapPointClosure(
    private val activity: PassengerActivity,
    private val isPickup: Boolean
) : (String?) -> Unit {
    override fun invoke(address: String?) {
        activity.runOnUiThread {
            // A null or blank result leaves the stored point and the UI unchanged.
            if (address.isNullOrBlank()) return@runOnUiThread
            if (isPickup) {
                activity.pickup = activity.pickup.copy(address = address)
                activity.pickupGeocodeKey = address
            } else {
                activity.dropoff = activity.dropoff.copy(address = address)
                activity.dropoffGeocodeKey = address
            }
            activity.syncRouteFieldsToUi()
        }
    }
}
