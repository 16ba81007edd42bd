/*
 * Shows a map that lives in a local HTML page inside a WebView and drives it by building
 * JavaScript call strings, while taps on the page come back through a bridge object. Every public
 * method funnels into evaluate, which queues scripts until the page reports it has finished
 * loading and then replays them in order after the default centering. Driver and navigation
 * positions take a separate path: scheduleDriverUpdate keeps only the newest fix, a delayed
 * runnable sends it at most once per DRIVER_UPDATE_MS, and very small moves are dropped.
 * destroyMap ends use of the view and its queued work.
 */
package com.cytadex.androidapp.map

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.cytadex.androidapp.push.TripPoint
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs

/**
 * Mapa vía WebView (HTML local).
 */
class CytadexMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Receives tap coordinates from the page; MapBridge delivers them on the main thread, and only
     * while a listener is set.
     */
    interface Listener {
        fun onMapTap(lat: Double, lng: Double)
    }

    /**
     * Built from the application context and sized to fill this layout; its settings and clients
     * are attached before the page is loaded in init.
     */
    private val webView: WebView = WebView(context.applicationContext).also { view ->
        setupWebView(view)
        addView(
            view,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
            ),
        )
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Turns true in onPageFinished and back to false in destroyMap; while false, evaluate queues
     * scripts instead of running them.
     */
    private var pageReady = false

    /**
     * Scripts waiting for the page, replayed in insertion order; evaluate keeps at most one driver
     * or navigation position in here.
     */
    private val pendingScripts = mutableListOf<String>()

    /**
     * Newest position not yet sent, overwritten by each scheduleDriverUpdate call until the
     * runnable consumes it; the lastFlushed values hold what was actually sent and feed the
     * small-move filter.
     */
    private var driverFlushScheduled = false
    private var pendingDriverLat: Double? = null
    private var pendingDriverLng: Double? = null
    private var pendingDriverHeading: Double? = null
    private var pendingNavUpdate = false
    private var lastFlushedLat: Double? = null
    private var lastFlushedLng: Double? = null
    private var lastFlushedHeading: Double? = null
    /**
     * Runs once per throttle window and takes and clears the pending fix, so a fix already cleared
     * by clearDriverMarker makes it return without sending anything.
     */
    private val flushDriverLocationRunnable = Runnable {
        driverFlushScheduled = false
        val lat = pendingDriverLat ?: return@Runnable
        val lng = pendingDriverLng ?: return@Runnable
        val heading = pendingDriverHeading
        val isNav = pendingNavUpdate
        pendingDriverLat = null
        pendingDriverLng = null
        pendingDriverHeading = null
        pendingNavUpdate = false

        val prevLat = lastFlushedLat
        val prevLng = lastFlushedLng
        val prevHeading = lastFlushedHeading
        // The send is skipped only when the move is under 0.8 m and the heading changed under 5
        // degrees, so 0.5 m with 90 to 93 degrees is dropped; a missing heading on either side
        // sets the delta to 999, so that fix is sent, and the first fix with no previous point is
        // always sent.
        if (prevLat != null && prevLng != null) {
            val moveMeters = FloatArray(1)
            Location.distanceBetween(prevLat, prevLng, lat, lng, moveMeters)
            val headingDelta = if (heading != null && prevHeading != null) {
                abs(heading - prevHeading)
            } else {
                999.0
            }
            if (moveMeters[0] < 0.8f && headingDelta < 5.0) return@Runnable
        }
        // Recorded only for fixes that are sent, so a run of tiny moves is measured from the last
        // sent point and eventually passes 0.8 m.
        lastFlushedLat = lat
        lastFlushedLng = lng
        lastFlushedHeading = heading

        // The mode of the last call in the window wins: a navigation update after a plain one
        // sends updateNavigationPosition.
        if (isNav) {
            if (heading != null) {
                evaluate("updateNavigationPosition($lat, $lng, $heading)")
            } else {
                evaluate("updateNavigationPosition($lat, $lng, null)")
            }
        } else {
            if (heading != null) {
                evaluate("setDriverLocation($lat, $lng, $heading)")
            } else {
                evaluate("setDriverLocation($lat, $lng, null)")
            }
        }
    }

    var listener: Listener? = null

    /**
     * Runs after the property initializers above, so the queue and flags exist before any page
     * callback.
     */
    init {
        webView.loadUrl("file:///android_asset/map.html")
    }

    private fun setupWebView(view: WebView) {
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        // Page taps reach Kotlin through this name; only the methods in MapBridge marked
        // JavascriptInterface are exposed.
        view.addJavascriptInterface(MapBridge(), "CytadexMapBridge")
        view.webChromeClient = WebChromeClient()
        view.webViewClient = object : WebViewClient() {
            // Marks the page ready before calling setCenter so that call runs at once, putting the
            // default center ahead of every queued script; a queued setCenter therefore still
            // takes effect. The queue is copied and cleared before replay.
            override fun onPageFinished(view: WebView?, url: String?) {
                pageReady = true
                setCenter(MapDefaults.DEFAULT_LAT, MapDefaults.DEFAULT_LNG, zoom = MapDefaults.DEFAULT_ZOOM)
                val scripts = pendingScripts.toList()
                pendingScripts.clear()
                scripts.forEach { script -> view?.evaluateJavascript(script, null) }
            }
        }
    }

    fun showRoute(
        pickupLat: Double,
        pickupLng: Double,
        dropoffLat: Double,
        dropoffLng: Double,
        etaLabel: String? = null,
    ) {
        // Null or blank labels become JavaScript null; others are turned by JSONObject.quote into
        // an escaped string literal.
        val etaJs = etaLabel?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        evaluate("setRoute($pickupLat, $pickupLng, $dropoffLat, $dropoffLng, $etaJs)")
    }

    fun showRouteWithPolyline(
        pickupLat: Double,
        pickupLng: Double,
        dropoffLat: Double,
        dropoffLng: Double,
        encodedPolyline: String?,
        etaLabel: String? = null,
    ) {
        // Without a polyline, this falls back to the plain pickup-to-dropoff route.
        if (encodedPolyline.isNullOrBlank()) {
            showRoute(pickupLat, pickupLng, dropoffLat, dropoffLng, etaLabel)
            return
        }
        val polyJs = JSONObject.quote(encodedPolyline)
        val etaJs = etaLabel?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        evaluate(
            "setRouteWithPolyline($pickupLat, $pickupLng, $dropoffLat, $dropoffLng, $polyJs, $etaJs)",
        )
    }

    fun setRouteWithStops(
        pickup: TripPoint,
        stops: List<TripPoint>,
        dropoff: TripPoint,
        polyline: String? = null,
        etaLabel: String? = null,
    ) {
        // Stops are serialized to JSON and then quoted again, so the page receives one string it
        // must parse rather than an array literal; an empty list gives the string [].
        val stopsJson = JSONArray().apply {
            stops.forEach {
                put(JSONObject().put("lat", it.lat).put("lng", it.lng).put("address", it.address))
            }
        }.toString()
        val stopsJs = JSONObject.quote(stopsJson)
        val polyJs = polyline?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        val etaJs = etaLabel?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        evaluate(
            "setRouteWithStops(${pickup.lat}, ${pickup.lng}, $stopsJs, ${dropoff.lat}, ${dropoff.lng}, $polyJs, $etaJs)",
        )
    }

    fun setPickup(lat: Double, lng: Double) {
        evaluate("setPickup($lat, $lng)")
    }

    fun setDropoff(lat: Double, lng: Double) {
        evaluate("setDropoff($lat, $lng)")
    }

    fun showDriverLocation(lat: Double, lng: Double, heading: Double? = null) {
        scheduleDriverUpdate(lat, lng, heading, isNavigation = false)
    }

    /**
     * Clearing the pending fix and the last sent point stops a queued flush and makes the next fix
     * go out without the small-move check.
     */
    fun clearDriverMarker() {
        mainHandler.removeCallbacks(flushDriverLocationRunnable)
        driverFlushScheduled = false
        pendingDriverLat = null
        pendingDriverLng = null
        lastFlushedLat = null
        lastFlushedLng = null
        evaluate("clearDriverMarker()")
    }

    /**
     * Null or blank clears the driver route on the page by passing null.
     */
    fun showDriverRoutePolyline(encodedPolyline: String?) {
        if (encodedPolyline.isNullOrBlank()) {
            evaluate("setDriverRoutePolyline(null)")
            return
        }
        evaluate("setDriverRoutePolyline(${JSONObject.quote(encodedPolyline)})")
    }

    fun clearTripRoute() {
        evaluate("clearTripRoute()")
    }

    fun setNavigationRoute(
        encodedPolyline: String?,
        destLat: Double,
        destLng: Double,
        destLabel: String? = null,
        etaLabel: String? = null,
    ) {
        val polyJs = encodedPolyline?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        val labelJs = destLabel?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        val etaJs = etaLabel?.takeIf { it.isNotBlank() }?.let { JSONObject.quote(it) } ?: "null"
        evaluate(
            "setNavigationRoute($polyJs, $destLat, $destLng, $labelJs, $etaJs)",
        )
    }

    fun updateNavigationPosition(lat: Double, lng: Double, heading: Double? = null) {
        scheduleDriverUpdate(lat, lng, heading, isNavigation = true)
    }

    /**
     * Trailing throttle: calls at 0, 50 and 100 ms post one flush at 120 ms that sends only the
     * 100 ms values, and the next call after that starts a new window.
     */
    private fun scheduleDriverUpdate(
        latitude: Double,
        longitude: Double,
        headingDegrees: Double?,
        isNavigation: Boolean,
    ) {
        pendingDriverLat = latitude
        pendingDriverLng = longitude
        pendingDriverHeading = headingDegrees
        pendingNavUpdate = isNavigation
        if (driverFlushScheduled) return
        driverFlushScheduled = true
        mainHandler.postDelayed(flushDriverLocationRunnable, DRIVER_UPDATE_MS)
    }

    fun clearNavigation() {
        evaluate("clearNavigation()")
    }

    fun setNavigationFollow(enabled: Boolean) {
        evaluate("setNavigationFollow(${if (enabled) "true" else "false"})")
    }

    fun removeNearbyDriver(driverId: String) {
        evaluate("removeNearbyDriver(${JSONObject.quote(driverId)})")
    }

    fun showNearbyDrivers(drivers: List<MapDriverMarker>) {
        val arr = JSONArray()
        drivers.forEach { driver ->
            arr.put(
                JSONObject().apply {
                    // A missing id is sent as an empty string, and heading is left out of the
                    // object when null.
                    put("driverId", driver.driverId ?: "")
                    put("lat", driver.lat)
                    put("lng", driver.lng)
                    driver.heading?.let { put("heading", it) }
                },
            )
        }
        // The array goes over as a quoted JSON string, as with the stops in setRouteWithStops.
        evaluate("setNearbyDrivers(${JSONObject.quote(arr.toString())})")
    }

    fun clearNearbyDrivers() {
        // Sends an empty array as a string, in the same form showNearbyDrivers uses.
        evaluate("setNearbyDrivers('[]')")
    }

    fun setCenter(lat: Double, lng: Double, zoom: Int = 14) {
        evaluate("setCenter($lat, $lng, $zoom)")
    }

    fun setTapEnabled(enabled: Boolean) {
        evaluate("setTapEnabled($enabled)")
    }

    /**
     * Before the page is ready, a new driver or navigation position replaces any queued one, so
     * replay shows only the latest; every other script is appended.
     */
    private fun evaluate(script: String) {
        if (!pageReady) {
            if (script.startsWith("setDriverLocation") || script.startsWith("updateNavigationPosition")) {
                pendingScripts.removeAll {
                    it.startsWith("setDriverLocation") || it.startsWith("updateNavigationPosition")
                }
            }
            pendingScripts.add(script)
            return
        }
        evaluateNow(script)
    }

    private fun evaluateNow(script: String) {
        webView.evaluateJavascript(script, null)
    }

    /**
     * Resetting pageReady after destroy makes later calls queue instead of reaching the destroyed
     * WebView; the cancelled runnable and null listener stop pending flushes and taps.
     */
    fun destroyMap() {
        listener = null
        mainHandler.removeCallbacks(flushDriverLocationRunnable)
        removeView(webView)
        webView.destroy()
        pageReady = false
        pendingScripts.clear()
    }

    /**
     * WebView calls bridge methods off the main thread, so the tap is posted to mainHandler and
     * the listener is read there.
     */
    private inner class MapBridge {
        @JavascriptInterface
        fun onMapTap(latitude: Double, longitude: Double) {
            mainHandler.post {
                listener?.onMapTap(latitude, longitude)
            }
        }
    }

    companion object {
        /** Intervalo mínimo entre envíos de la posición del conductor al mapa. */
        private const val DRIVER_UPDATE_MS = 120L
    }
}
