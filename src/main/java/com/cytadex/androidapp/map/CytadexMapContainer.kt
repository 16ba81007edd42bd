/*
 * Hosts a map view and implements MapController by forwarding each call to webMap when it is
 * non-null, and otherwise drawing on an osmdroid MapView that is added as the only child and fills
 * the layout. Native route lines and markers are tracked in osmRouteLine and osmMarkers, so each
 * redraw first removes the overlay it replaces. Taps reach listener through MapTapOverlay, gated
 * by tapEnabled.
 */
package com.cytadex.androidapp.map

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/**
 * Uses the web map when available; falls back to a native OSM map.
 */
class CytadexMapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MapController {

    interface Listener {
        fun onMapTap(lat: Double, lng: Double)
    }

    var listener: Listener? = null
    private var tapEnabled = true

    private var osmRouteLine: Polyline? = null
    /**
     * Holds one marker per key ("pickup", "dropoff", "driver"). Placing a key again replaces its
     * overlay instead of stacking a second one.
     */
    private val osmMarkers = mutableMapOf<String, Marker>()

    // osmdroid must be configured before the map view is created
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this block
        // must stay above osmMap.
        Configuration.getInstance().userAgentValue = context.packageName
        Configuration.getInstance().osmdroidTileCache = context.cacheDir
    }

    private val webMap: CytadexMapView? = null
    private val osmMap: MapView = MapView(context).apply {
        setTileSource(CytadexStreetTileSource)
        setTilesScaledToDpi(false)
        setMultiTouchControls(true)
        setMinZoomLevel(3.0)
        setMaxZoomLevel(20.0)
        controller.setZoom(MapDefaults.DEFAULT_ZOOM.toDouble())
        controller.setCenter(GeoPoint(MapDefaults.DEFAULT_LAT, MapDefaults.DEFAULT_LNG))
        // tapEnabled is read on every tap, so setTapEnabled takes effect without rebuilding the
        // overlay.
        overlays.add(MapTapOverlay { lat, lng -> if (tapEnabled) listener?.onMapTap(lat, lng) })
    }

    init {
        addView(osmMap, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun showRoute(pickupLat: Double, pickupLng: Double, dropoffLat: Double, dropoffLng: Double) {
        if (webMap != null) {
            webMap.showRoute(pickupLat, pickupLng, dropoffLat, dropoffLng)
        } else {
            showOsmRoute(listOf(GeoPoint(pickupLat, pickupLng), GeoPoint(dropoffLat, dropoffLng)))
        }
    }

    override fun showRouteWithPolyline(
        pickupLat: Double,
        pickupLng: Double,
        dropoffLat: Double,
        dropoffLng: Double,
        encodedPolyline: String?
    ) {
        if (webMap != null) {
            webMap.showRouteWithPolyline(pickupLat, pickupLng, dropoffLat, dropoffLng, encodedPolyline)
        } else {
            // A null or blank polyline falls back to a straight line: for example, null gives
            // [pickup, dropoff]. Otherwise the decoded point pairs become GeoPoints.
            val points = if (!encodedPolyline.isNullOrBlank()) {
                PolylineDecoder.decode(encodedPolyline).map { GeoPoint(it.first, it.second) }
            } else {
                listOf(GeoPoint(pickupLat, pickupLng), GeoPoint(dropoffLat, dropoffLng))
            }
            showOsmRoute(points)
        }
    }

    override fun setPickup(lat: Double, lng: Double) {
        if (webMap != null) {
            webMap.setPickup(lat, lng)
        } else {
            placeOsmMarker("pickup", lat, lng, Color.parseColor("#0DBF6F"))
        }
    }

    override fun setDropoff(lat: Double, lng: Double) {
        if (webMap != null) {
            webMap.setDropoff(lat, lng)
        } else {
            placeOsmMarker("dropoff", lat, lng, Color.parseColor("#0B1F17"))
        }
    }

    override fun showDriverLocation(lat: Double, lng: Double, heading: Double?) {
        if (webMap != null) {
            webMap.showDriverLocation(lat, lng, heading)
        } else {
            // heading reaches only the web map. The native marker is placed without rotation.
            placeOsmMarker("driver", lat, lng, Color.parseColor("#1A8CFF"))
        }
    }

    override fun clearDriverMarker() {
        webMap?.clearDriverMarker()
        // Removing the marker from both the key map and the overlays keeps them in step. When
        // there is no driver marker, this does nothing.
        osmMarkers.remove("driver")?.let { osmMap.overlays.remove(it) }
    }

    override fun setCenter(lat: Double, lng: Double, zoom: Int) {
        webMap?.setCenter(lat, lng, zoom)
        // The native map is moved even when a web map exists.
        osmMap.controller.setCenter(GeoPoint(lat, lng))
        osmMap.controller.setZoom(zoom.toDouble())
    }

    override fun setTapEnabled(enabled: Boolean) {
        webMap?.setTapEnabled(enabled)
        tapEnabled = enabled
    }

    /**
     * The native map draws no nearby drivers, so only the web map has anything to clear.
     */
    override fun clearNearbyDrivers() {
        webMap?.clearNearbyDrivers()
    }

    override fun destroyMap() {
        webMap?.destroyMap()
        osmMap.onDetach()
    }

    private fun showOsmRoute(points: List<GeoPoint>) {
        // The previous line is dropped first, so at most one route polyline is shown.
        osmRouteLine?.let { osmMap.overlays.remove(it) }
        osmRouteLine = Polyline().apply {
            setPoints(points)
            outlinePaint.color = Color.parseColor("#0DBF6F")
            outlinePaint.strokeWidth = 8f
        }
        osmMap.overlays.add(osmRouteLine)
        osmMap.invalidate()
    }

    private fun placeOsmMarker(key: String, lat: Double, lng: Double, color: Int) {
        osmMarkers[key]?.let { osmMap.overlays.remove(it) }
        val marker = Marker(osmMap).apply {
            position = GeoPoint(lat, lng)
            setAnchor(0.5f, 0.5f)
            // The default icon is copied and mutated so that tinting this marker does not recolor
            // the drawable shared with other markers.
            icon = icon?.constantState?.newDrawable()?.mutate()
            icon?.setTint(color)
        }
        osmMarkers[key] = marker
        osmMap.overlays.add(marker)
        osmMap.invalidate()
    }
}
