/*
 * Turns osmdroid confirmed single taps into latitude/longitude callbacks. A null point is skipped,
 * every single tap is reported as consumed, and long presses are left unhandled.
 */
package com.cytadex.androidapp.map

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.MapEventsOverlay

class MapTapOverlay(private val onTap: (lat: Double, lng: Double) -> Unit) : MapEventsOverlay(
    object : MapEventsReceiver {
        override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
            p?.let { onTap(it.latitude, it.longitude) }
            return true
        }

        override fun longPressHelper(p: GeoPoint?): Boolean = false
    }
)
