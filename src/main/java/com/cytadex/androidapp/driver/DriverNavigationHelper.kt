/*
 * Starts turn-by-turn driving navigation to a TripPoint, in either Google Maps or Waze. Each entry
 * point tries the app-specific intent first, then a generic fallback intent. A long toast appears
 * only when every attempt fails. tryStart makes this chaining possible by turning launch failures
 * into a false return.
 */
package com.cytadex.androidapp.driver

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.TripPoint

object DriverNavigationHelper {

    /**
     * Pinning the intent to this package makes a missing app raise ActivityNotFoundException,
     * which triggers the fallback, rather than opening a chooser.
     */
    private const val PACKAGE_GOOGLE_MAPS = "com.google.android.apps.maps"
    private const val PACKAGE_WAZE = "com.waze"

    fun openGoogleMaps(context: Context, point: TripPoint) {
        val navUri = Uri.parse("google.navigation:q=${point.lat},${point.lng}&mode=d")
        val mapsIntent = Intent(Intent.ACTION_VIEW, navUri).apply {
            setPackage(PACKAGE_GOOGLE_MAPS)
            // NEW_TASK lets the launch work when the context is not an Activity, for example an
            // application or service context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (tryStart(context, mapsIntent)) {
            return
        }

        // The generic geo URI lets any installed map app open the point. The address is
        // URI-encoded as the marker label, and a null address gives an empty label.
        val geo = Uri.parse(
            "geo:${point.lat},${point.lng}?q=${point.lat},${point.lng}(${Uri.encode(point.address ?: "")})",
        )
        val fallback = Intent(Intent.ACTION_VIEW, geo).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (!tryStart(context, fallback)) {
            Toast.makeText(context, R.string.driver_navigate_maps_missing, Toast.LENGTH_LONG).show()
        }
    }

    fun openWaze(context: Context, point: TripPoint) {
        val uri = Uri.parse("waze://?ll=${point.lat},${point.lng}&navigate=yes")
        val wazeIntent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(PACKAGE_WAZE)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (tryStart(context, wazeIntent)) {
            return
        }

        // The comma between latitude and longitude is percent-encoded as %2C, so the link can be
        // opened by a browser or by Waze's own link handler.
        val webUri = Uri.parse(
            "https://waze.com/ul?ll=${point.lat}%2C${point.lng}&navigate=yes",
        )
        val webIntent = Intent(Intent.ACTION_VIEW, webUri).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        if (tryStart(context, webIntent)) {
            return
        }

        Toast.makeText(context, R.string.driver_navigate_waze_missing, Toast.LENGTH_LONG).show()
    }

    /**
     * Both "no app can handle this" and a refused launch count as failure, so callers can move on
     * to their next fallback instead of crashing.
     */
    private fun tryStart(context: Context, intent: Intent): Boolean =
        try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
}
