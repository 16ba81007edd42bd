/*
 * Resolves address text to coordinates, suggests addresses while the user types, and turns
 * coordinates back into an address. Each public call with usable input queues its work on one
 * shared background thread. That work first tries the app's backend through CytadexApi when
 * SessionStore holds an access token. It falls back to the public Nominatim service when there is
 * no token or the backend fails or returns nothing usable. Results reach the caller only through
 * the onResult callback.
 */
package com.cytadex.androidapp.location

import android.util.Log
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPoint
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors

object GeocodingHelper {
    private const val TAG = "Geocoding"
    /**
     * One client is reused by every Nominatim request, so connections can be pooled across
     * lookups.
     */
    private val client = OkHttpClient()
    /**
     * A single worker thread runs lookups one at a time in submission order, so a slow request
     * delays every lookup queued behind it.
     */
    private val io = Executors.newSingleThreadExecutor()

    // User-Agent para Nominatim
    private const val USER_AGENT = "CytadexAndroid/1.0"

    /**
     * Convierte un texto a (lat,lng) usando el backend si hay token; si falla, Nominatim directo.
     */
    fun geocodeAddress(address: String, onResult: (TripPoint?) -> Unit) {
        val q = address.trim()
        // Blank input answers null at once on the caller's thread with no network call; every
        // other answer arrives on the io thread.
        if (q.isBlank()) {
            onResult(null)
            return
        }

        io.execute {
            // The token is read when the task runs, not when it was queued, so a login or logout
            // in between is seen.
            val token = SessionStore.accessToken
            if (!token.isNullOrBlank()) {
                val api = CytadexApi(SessionStore.baseUrl)
                val r = api.geocodeSearch(token, q)
                // A backend reply counts only if it is ok and carries a point; anything else falls
                // through to Nominatim.
                if (r.ok && r.point != null) {
                    onResult(r.point)
                    return@execute
                }
            }
            // Only the first Nominatim hit is used, and an empty list becomes null.
            onResult(geocodeWithNominatim(q, limit = 1).firstOrNull())
        }
    }

    /**
     * Sugerencias mientras tipea (backend → Nominatim).
     */
    fun suggestAddresses(query: String, limit: Int = 5, onResult: (List<TripPoint>) -> Unit) {
        val q = query.trim()
        // Queries shorter than two characters, such as "a", get an empty list immediately on the
        // caller's thread.
        if (q.length < 2) {
            onResult(emptyList())
            return
        }
        io.execute {
            val token = SessionStore.accessToken
            if (!token.isNullOrBlank()) {
                val api = CytadexApi(SessionStore.baseUrl)
                val r = api.geocodeSuggest(token, q, limit)
                // An empty backend suggestion list also triggers the Nominatim fallback.
                if (r.ok && r.suggestions.isNotEmpty()) {
                    onResult(r.suggestions)
                    return@execute
                }
            }
            onResult(geocodeWithNominatim(q, limit))
        }
    }

    /**
     * Delivers null only when both the backend and Nominatim give no usable address.
     */
    fun reverseGeocode(lat: Double, lng: Double, onResult: (String?) -> Unit) {
        io.execute {
            val token = SessionStore.accessToken
            if (!token.isNullOrBlank()) {
                val api = CytadexApi(SessionStore.baseUrl)
                val r = api.geocodeReverse(token, lat, lng)
                if (r.ok && !r.address.isNullOrBlank()) {
                    onResult(r.address)
                    return@execute
                }
            }
            onResult(reverseWithNominatim(lat, lng))
        }
    }

    /**
     * Añade el sufijo regional a la búsqueda si el texto no menciona ya una región.
     */
    private fun buildSearchQuery(query: String): String {
        val bbox = "".trim()
        // The suffix is appended only when it is non-empty and the text names no known region.
        if (bbox.isNotEmpty() && !hasRegionHint(query)) {
            return "$query, $bbox"
        }
        return query
    }

    private fun hasRegionHint(query: String): Boolean {
        val q = query.lowercase()
        val hints = listOf(
            "caracas", "venezuela", "miranda", "distrito capital",
            "argentina", "bolivia", "brasil", "brazil", "chile", "colombia", "ecuador",
            "guyana", "paraguay", "peru", "perú", "suriname", "uruguay",
            "buenos aires", "santiago", "bogota", "bogotá", "lima", "quito", "la paz",
            "asuncion", "asunción", "montevideo", "sao paulo", "são paulo", "rio de janeiro",
            "medellin", "medellín"
        )
        // This is a plain substring test on lowercased text, so "Calle Limas" counts as a hint
        // because it contains "lima".
        return hints.any { q.contains(it) }
    }

    private fun geocodeWithNominatim(query: String, limit: Int): List<TripPoint> {
        val searchQ = buildSearchQuery(query)
        val first = geocodeWithNominatimRaw(searchQ, limit)
        // If the suffixed search finds nothing, the bare query is retried; when no suffix was
        // added, the retry is skipped to avoid a duplicate request.
        if (first.isEmpty() && searchQ != query) {
            return geocodeWithNominatimRaw(query, limit)
        }
        return first
    }

    private fun geocodeWithNominatimRaw(query: String, limit: Int): List<TripPoint> {
        return try {
            // The query is encoded as UTF-8 so spaces and accented letters survive in the URL.
            val encoded = URLEncoder.encode(query, StandardCharsets.UTF_8.toString())
            val bbox = "".trim()
            val url = buildString {
                append("https://nominatim.openstreetmap.org/search")
                append("?q=").append(encoded)
                append("&format=json&limit=").append(limit)
                append("&addressdetails=1")
                // Results are restricted to the listed country codes.
                append("&countrycodes=ar,bo,br,cl,co,ec,gf,gy,py,pe,sr,uy,ve")
                if (bbox.isNotEmpty()) {
                    append("&viewbox=" + bbox)
                }
            }

            val req = Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .get()
                .build()

            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return emptyList()
                val body = resp.body?.string().orEmpty()
                val arr = JSONArray(body)
                buildList {
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        // Latitude and longitude arrive as strings; a missing key or bad number
                        // throws, and the catch below discards the entire batch.
                        val lat = o.getString("lat").toDouble()
                        val lng = o.getString("lon").toDouble()
                        // The label falls back to the searched text when display_name is absent or
                        // blank.
                        val label = o.optString("display_name").ifBlank { query }
                        add(TripPoint(lat, lng, label))
                    }
                }
            }
        } catch (e: Exception) {
            // Any network or JSON error is logged and becomes an empty list, which lets callers
            // fall through to their own null or empty result.
            Log.w(TAG, "geocode falló: ${e.message}")
            emptyList()
        }
    }

    private fun reverseWithNominatim(lat: Double, lng: Double): String? {
        return try {
            val url = "https://nominatim.openstreetmap.org/reverse?lat=$lat&lon=$lng&format=json&addressdetails=1"
            val req = Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                .get()
                .build()
            client.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val body = resp.body?.string().orEmpty()
                val o = JSONObject(body)
                // A blank or missing display_name becomes null.
                o.optString("display_name").takeIf { it.isNotBlank() }
            }
        } catch (e: Exception) {
            Log.w(TAG, "reverse geocode falló: ${e.message}")
            null
        }
    }
}
