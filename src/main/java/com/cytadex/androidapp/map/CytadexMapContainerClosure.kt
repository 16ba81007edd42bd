package com.cytadex.androidapp.map

/** Forwards taps to the web map's own listener. */
class CytadexMapContainerClosure internal constructor(private val webMap: CytadexMapView) : CytadexMapView.Listener {
    /**
     * Does nothing while the web map has no listener set.
     */
    override fun onMapTap(lat: Double, lng: Double) {
        webMap.listener?.onMapTap(lat, lng)
    }
}
