/*
 * Stores each non-null location fix as the activity's last known position, then posts latitude,
 * longitude and accuracy to the session API on the io executor.
 */
package com.cytadex.androidapp

import android.location.Location

internal class PassengerActivityPassengerLocationRunnableRunClosure(
    private val activity: PassengerActivity
) : (Location?) -> Unit {
    override fun invoke(loc: Location?) {
        if (loc == null) return
        activity.lastKnownLat = loc.latitude
        activity.lastKnownLng = loc.longitude
        // The cached coordinates are set synchronously, while the network post runs off the
        // calling thread.
        activity.io.execute {
            activity.sessionApi.postPassengerLocation(loc.latitude, loc.longitude, loc.accuracy)
        }
    }
}
