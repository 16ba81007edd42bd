/*
 * Turns Firebase Cloud Messaging token refreshes and incoming messages into app behaviour. A new
 * token is stored in SessionStore, then registered through CytadexSessionApi on a private
 * single-thread executor, but only while a user is logged in. An incoming message is normalised
 * into a title, a body and optional trip and promo fields. It then takes one of three paths: a
 * driver trip offer, nothing in the foreground, or a standard notification through
 * CytadexNotificationHelper. Every message is then handed to TripPushEvents, whichever path was
 * taken.
 */
package com.cytadex.androidapp.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.cytadex.androidapp.AppForegroundState
import java.util.concurrent.Executors

class CytadexFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "CytadexFCM"

        /**
         * Events in this set still get a system notification while the app is in the foreground,
         * because the second branch of the `when` below excludes them.
         */
        private val accountStatusEvents = setOf(
            "driver.suspended",
            "driver.approved",
            "passenger.suspended",
            "passenger.reactivated"
        )

        private fun isAccountStatusEvent(event: String): Boolean = event in accountStatusEvents
    }

    /**
     * A single thread runs registrations one at a time and off the main thread. It is shut down in
     * onDestroy, and after that the executor accepts no new tasks.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val sessionApi = CytadexSessionApi()

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is saved before the login check, so it is kept even when no registration
        // happens now.
        SessionStore.currentFcmToken = token
        Log.i(TAG, "Nuevo token FCM disponible")

        if (!SessionStore.isLoggedIn()) return

        io.execute {
            val result = sessionApi.registerPushToken(
                fcmToken = token,
                deviceId = SessionStore.deviceId
            )
            // A failed registration is only logged. Nothing here retries it.
            if (!result.ok) {
                Log.e(TAG, "Registro fallido: ${result.statusCode} ${result.error}")
            }
        }
    }

    override fun onDestroy() {
        io.shutdown()
        super.onDestroy()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        // With no "event" key, the message is handled as "system.unknown". That value is never an
        // offer, a campaign or an account-status event.
        val event = data["event"] ?: "system.unknown"
        // The notification payload wins over the data keys, and the constant is used only when
        // both are missing.
        val title = message.notification?.title ?: data["title"] ?: "Cytadex"
        val body = message.notification?.body ?: data["body"] ?: "Nueva notificación"
        // takeIf turns a blank value such as "  " into null, so later code treats empty strings
        // and absent keys the same way.
        val tripId = data["tripId"]?.takeIf { it.isNotBlank() }
        val promoImageUrl = data["imageUrl"]?.takeIf { it.isNotBlank() }
        val promoHighlight = data["highlight"]?.takeIf { it.isNotBlank() }
        val promoCtaLabel = data["ctaLabel"]?.takeIf { it.isNotBlank() }
        val promoCtaUrl = data["ctaUrl"]?.takeIf { it.isNotBlank() }
        val promoDeepLink = data["deepLink"]?.takeIf { it.isNotBlank() }

        Log.i(TAG, "Push recibido: $event · $title · foreground=${AppForegroundState.isForeground}")

        // All three conditions must hold. The blank check on tripId is what makes the `!!` below
        // non-throwing.
        val shouldShowDriverOffer = event == "trip.offer" &&
            SessionStore.userRole == "driver" &&
            !tripId.isNullOrBlank()

        // A driver offer that arrives in the foreground falls into the `when`. There the second
        // branch matches, so no notification is posted and only the emit below reaches the app.
        if (shouldShowDriverOffer && !AppForegroundState.isForeground) {
            // Oferta de viaje para conductor con la app en segundo plano.
            CytadexNotificationHelper.showDriverTripOffer(
                context = this,
                tripId = tripId!!,
                title = title,
                body = body,
                fareAmount = data["fareAmount"]?.toIntOrNull() ?: data["fare"]?.toIntOrNull(),
                etaMinutes = data["etaMinutes"]?.toIntOrNull(),
                pickupAddress = data["pickupAddress"] ?: data["pickup"],
                dropoffAddress = data["dropoffAddress"] ?: data["dropoff"],
                currency = data["currency"]
            )
        } else {
            // The first matching branch wins. For example, "driver.suspended" in the foreground
            // skips both empty branches and shows a notification. "system.campaign" in the
            // foreground with no listeners also shows one, because the second branch excludes
            // campaigns.
            when {
                event == "system.campaign" && AppForegroundState.isForeground && TripPushEvents.hasListeners() -> {
                    // App en primer plano: mostrar pop-up in-app (sin notificación del sistema).
                }
                AppForegroundState.isForeground && !isAccountStatusEvent(event) && event != "system.campaign" -> {
                    // App en primer plano: solo pop-up dentro de la app (no notificación del sistema).
                }
                else -> {
                    CytadexNotificationHelper.show(
                        context = this,
                        title = title,
                        body = body,
                        tripId = tripId,
                        targetRole = SessionStore.userRole,
                        event = event,
                        imageUrl = promoImageUrl,
                        highlight = promoHighlight,
                        ctaLabel = promoCtaLabel,
                        ctaUrl = promoCtaUrl,
                        deepLink = promoDeepLink
                    )
                }
            }
        }

        // Emit runs after every branch, including the silent ones and the offer path, so in-app
        // listeners see each message.
        TripPushEvents.emit(
            TripPushEvents.PushEvent(
                event = event,
                tripId = tripId,
                title = title,
                body = body,
                imageUrl = promoImageUrl,
                highlight = promoHighlight,
                ctaLabel = promoCtaLabel,
                ctaUrl = promoCtaUrl,
                deepLink = promoDeepLink
            )
        )
    }
}
