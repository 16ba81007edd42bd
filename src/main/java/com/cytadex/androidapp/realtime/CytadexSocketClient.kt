/*
 * Keeps at most one OkHttp WebSocket per instance and turns each incoming text frame into a call
 * to the constructor callback chosen by its event name. The webSocket field is shared between
 * callers and OkHttp's listener threads and changes only under this instance's monitor. connect
 * registers with SocketReconnect, so a reconnect signal closes the socket and opens a new one, and
 * disconnect removes that registration.
 */
package com.cytadex.androidapp.realtime

import android.util.Log
import com.cytadex.androidapp.push.SessionStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Canal en tiempo real con el backend: un WebSocket de OkHttp a `<base>/api/v1/realtime`
 * con el token de acceso; cada evento es un mensaje JSON `{"event": nombre, "data": {...}}`.
 */
class CytadexSocketClient(
    private val onTripUpdated: (JSONObject) -> Unit = {},
    private val onDriverLocation: (JSONObject) -> Unit = {},
    private val onCounterOffer: (JSONObject) -> Unit = {},
    private val onSearchWave: (JSONObject) -> Unit = {},
    private val onNearbyDrivers: (JSONObject) -> Unit = {},
    private val onDriverOffline: (JSONObject) -> Unit = {},
    private val onPaymentFailed: (JSONObject) -> Unit = {},
    private val onCashCollection: (JSONObject) -> Unit = {},
    private val onCashCollectionPending: (JSONObject) -> Unit = {},
    private val onDriverOnlineChanged: (JSONObject) -> Unit = {},
    private val onChatMessage: (JSONObject) -> Unit = {},
    private val onAccountStatus: (JSONObject) -> Unit = {},
    private val onTripOffer: (JSONObject) -> Unit = {},
    private val onConnected: () -> Unit = {},
    private val onDisconnected: () -> Unit = {},
) {
    // Null means no socket is open or opening; closedBy clears it only when the socket that closed
    // is still the one held here.
    private var webSocket: WebSocket? = null
    // Kept as one object so that disconnect hands unsubscribe the same listener instance that
    // connect handed subscribe.
    private val reconnectListener: () -> Unit = { reconnect() }

    fun connect() {
        synchronized(this) {
            // The return leaves connect itself, so an existing socket or a missing token also
            // skips the SocketReconnect subscription below.
            if (webSocket != null) return
            val token = SessionStore.accessToken ?: return
            val base = SessionStore.baseUrl.trimEnd('/')
            // A base ending in "/api/v1/" is trimmed and kept, and a bare host gets "/api/v1"
            // appended, so the path never doubles.
            val apiBase = if (base.endsWith("/api/v1")) base else "$base/api/v1"
            val request = Request.Builder()
                .url("$apiBase/realtime")
                .header("Authorization", "Bearer $token")
                .build()
            // newWebSocket returns at once; opening, messages and closing arrive later through
            // Listener on OkHttp's threads.
            webSocket = httpClient.newWebSocket(request, Listener())
        }
        SocketReconnect.subscribe(reconnectListener)
    }

    fun disconnect() {
        SocketReconnect.unsubscribe(reconnectListener)
        // The field is taken and cleared in one locked step, so the later onClosed for this socket
        // finds it no longer held; close code 1000 is a normal closure.
        val socket = synchronized(this) { webSocket.also { webSocket = null } }
        socket?.close(1000, null)
    }

    fun reconnect() {
        disconnect()
        connect()
    }

    // With no socket held, the location is dropped without error; a null heading is simply left
    // out of data.
    fun emitDriverLocation(lat: Double, lng: Double, heading: Float?) {
        val data = JSONObject().put("lat", lat).put("lng", lng)
        if (heading != null) data.put("heading", heading.toDouble())
        webSocket?.send(JSONObject().put("event", "driver:location").put("data", data).toString())
    }

    private fun dispatch(text: String) {
        // Text that is not a JSON object is ignored.
        val message = try { JSONObject(text) } catch (_: Exception) { return }
        // A missing or non-object data becomes an empty object, so handlers never receive null;
        // unknown event names match no branch and are dropped.
        val data = message.optJSONObject("data") ?: JSONObject()
        when (message.optString("event")) {
            "trip:updated" -> onTripUpdated(data)
            "driver:location" -> onDriverLocation(data)
            "trip:counter_offer" -> onCounterOffer(data)
            "trip:search_wave" -> onSearchWave(data)
            "drivers:nearby" -> onNearbyDrivers(data)
            "driver:offline" -> onDriverOffline(data)
            "trip:payment_failed" -> onPaymentFailed(data)
            "trip:cash_collection" -> onCashCollection(data)
            "trip:cash_collection_pending" -> onCashCollectionPending(data)
            "driver:online_changed" -> onDriverOnlineChanged(data)
            "trip:message" -> onChatMessage(data)
            "account:status" -> onAccountStatus(data)
            "trip:offer" -> onTripOffer(data)
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            onConnected()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            dispatch(text)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            closedBy(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "socket falló: ${t.message}")
            closedBy(webSocket)
        }

        private fun closedBy(socket: WebSocket) {
            synchronized(this@CytadexSocketClient) {
                // After reconnect, the old socket's late onClosed must not clear the new socket;
                // onDisconnected still fires for it.
                if (webSocket === socket) webSocket = null
            }
            onDisconnected()
        }
    }

    companion object {
        private const val TAG = "CytadexSocket"
        /**
         * One client for every instance; a ping every 20 seconds that gets no pong makes OkHttp
         * fail the socket, which reaches onFailure.
         */
        private val httpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .pingInterval(20, TimeUnit.SECONDS)
            .build()
    }
}
