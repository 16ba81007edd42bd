/*
 * Builds and posts the app's system notifications. ensureChannel lazily creates three channels:
 * general alerts, driver offers and quiet location. Both posting methods call it before building
 * anything. show() sends a tap either to PromoCampaignActivity for campaigns or to the role's home
 * activity. showDriverTripOffer() posts a full-screen, timed offer with accept and decline
 * broadcasts to DriverTripOfferReceiver, and then also asks DriverOfferLauncher to show it over
 * other apps. The offer's notification id is derived from the tripId, which lets cancel() later
 * remove that notification and the related offer UI. The helper also exposes permission checks and
 * settings shortcuts for full-screen intents and overlays.
 */
package com.cytadex.androidapp.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cytadex.androidapp.DriverActivity
import com.cytadex.androidapp.PassengerActivity
import com.cytadex.androidapp.R
import com.cytadex.androidapp.audio.CytadexSoundManager
import com.cytadex.androidapp.driver.DriverOfferAlertService
import com.cytadex.androidapp.driver.DriverOfferLauncher
import com.cytadex.androidapp.driver.DriverOfferOverlayWindow
import com.cytadex.androidapp.driver.DriverTripOfferReceiver
import com.cytadex.androidapp.location.DriverLocationService

object CytadexNotificationHelper {
    /**
     * Once Android creates a channel, its sound, vibration and importance stay fixed for the app.
     * Changing those settings below therefore only takes effect under a new id.
     */
    const val CHANNEL_ID = "cytadex_alerts_v2"
    const val CHANNEL_OFFERS_ID = "cytadex_trip_offers_v3"
    const val CHANNEL_GPS_ID = "cytadex_gps_quiet_v1"
    /**
     * These keys are read back by the components that receive these intents, so renaming one
     * requires changing both sides.
     */
    const val EXTRA_TRIP_ID = "trip_id"
    const val EXTRA_EVENT = "notification_event"
    const val EXTRA_ACTION = "notification_action"
    const val EXTRA_PROMO_TITLE = "promo_title"
    const val EXTRA_PROMO_BODY = "promo_body"
    const val EXTRA_PROMO_IMAGE = "promo_image_url"
    const val EXTRA_PROMO_HIGHLIGHT = "promo_highlight"
    const val EXTRA_PROMO_CTA_LABEL = "promo_cta_label"
    const val EXTRA_PROMO_CTA_URL = "promo_cta_url"
    const val EXTRA_PROMO_DEEP_LINK = "promo_deep_link"

    const val ACTION_ACCEPT = "accept_trip"
    const val ACTION_DECLINE = "decline_trip"

    /**
     * This action is set on the explicit intent sent to DriverTripOfferReceiver for both buttons.
     */
    private const val RECEIVER_ACTION = "com.cytadex.androidapp.DRIVER_TRIP_OFFER_ACTION"

    /**
     * Channels exist only from API 26 (O) onward. Each one is created only when missing, so
     * calling this repeatedly is cheap and never updates an existing channel.
     */
    fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val alertsSound = soundUri(context, CytadexSoundManager.Cue.TRIP_UPDATE)
        val offersSound = soundUri(context, CytadexSoundManager.Cue.TRIP_OFFER)
        val alertsAudioAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        val offersAudioAttrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Cytadex alertas",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notificaciones de viajes y alertas"
                setSound(alertsSound, alertsAudioAttrs)
                enableVibration(true)
            }
            manager.createNotificationChannel(channel)
        }

        if (manager.getNotificationChannel(CHANNEL_OFFERS_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_OFFERS_ID,
                "Solicitudes de viaje",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Ofertas de viaje a pantalla completa para conductores"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                setSound(offersSound, offersAudioAttrs)
                enableVibration(true)
                // The pattern alternates pause and vibrate in milliseconds: no delay, then three
                // 180 ms pulses separated by 120 ms gaps.
                vibrationPattern = longArrayOf(0, 180, 120, 180, 120, 180)
                setShowBadge(true)
            }
            manager.createNotificationChannel(channel)
        }

        if (manager.getNotificationChannel(CHANNEL_GPS_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_GPS_ID,
                "Ubicación en segundo plano",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Indicador discreto mientras compartes ubicación como conductor"
                // Passing null removes the channel sound, and together with IMPORTANCE_LOW this
                // keeps the location indicator silent.
                setSound(null, null)
                enableVibration(false)
                setShowBadge(false)
                lockscreenVisibility = Notification.VISIBILITY_SECRET
            }
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * Below API 34 (UPSIDE_DOWN_CAKE), and whenever the manager is unavailable, full-screen
     * intents are reported as allowed.
     */
    fun canUseFullScreenIntent(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return true
        val manager = context.getSystemService(NotificationManager::class.java)
        return manager?.canUseFullScreenIntent() ?: true
    }

    fun canDrawOverApps(context: Context): Boolean = DriverOfferLauncher.canDrawOverApps(context)

    fun openFullScreenIntentSettings(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return
        val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
            data = Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // runCatching swallows the failure when no activity handles this settings screen.
        runCatching { context.startActivity(intent) }
    }

    fun openOverlaySettings(context: Context) {
        DriverOfferLauncher.openOverlaySettings(context)
    }

    fun show(
        context: Context,
        title: String,
        body: String,
        tripId: String? = null,
        targetRole: String? = SessionStore.userRole,
        event: String? = null,
        imageUrl: String? = null,
        highlight: String? = null,
        ctaLabel: String? = null,
        ctaUrl: String? = null,
        deepLink: String? = null
    ) {
        ensureChannel(context)
        // Campaigns open the promo screen. Every other event opens the home screen for targetRole,
        // carrying the trip id and event as extras.
        val intent = if (event == "system.campaign") {
            PromoCampaignActivity.intent(
                context = context,
                title = title,
                body = body,
                imageUrl = imageUrl,
                highlight = highlight,
                ctaLabel = ctaLabel,
                ctaUrl = ctaUrl,
                deepLink = deepLink
            )
        } else {
            homeIntent(context, targetRole).apply {
                // CLEAR_TOP with SINGLE_TOP sends the intent to an existing home activity instead
                // of stacking a new one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                tripId?.let { putExtra(EXTRA_TRIP_ID, it) }
                event?.let { putExtra(EXTRA_EVENT, it) }
            }
        }
        // The request code comes from the tripId, or from the title when tripId is null. With
        // FLAG_UPDATE_CURRENT, two notifications for trip "T1" share one PendingIntent, and the
        // later one's extras replace the earlier ones.
        val pendingIntent = PendingIntent.getActivity(
            context,
            (tripId ?: title).hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Only "trip.offer" lands on the offers channel here. This path still has no full-screen
        // intent or action buttons.
        val notification = NotificationCompat.Builder(context, channelForEvent(event))
            .setSmallIcon(R.drawable.ic_cytadex_notification)
            .setColor(context.getColor(R.color.cytadex_brand))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        // The id is based on the clock, so successive calls normally post separate notifications
        // instead of replacing one another.
        NotificationManagerCompat.from(context).notify((System.currentTimeMillis() % Int.MAX_VALUE).toInt(), notification)
    }

    fun showDriverTripOffer(
        context: Context,
        tripId: String,
        title: String,
        body: String,
        fareAmount: Int? = null,
        etaMinutes: Int? = null,
        pickupAddress: String? = null,
        dropoffAddress: String? = null,
        currency: String? = null,
        expiresAtMs: Long? = null
    ) {
        ensureChannel(context)
        val appContext = context.applicationContext
        val notificationId = notificationIdForTrip(tripId)
        // The remaining time is clamped to 5 s–3 min. An expiry 10 s ahead gives 10000, one
        // already past gives 5000, ten minutes ahead gives 180000, and no expiry also gives
        // 180000.
        val timeoutMs = expiresAtMs?.let { expiresAt ->
            (expiresAt - System.currentTimeMillis()).coerceIn(5_000L, 180_000L)
        } ?: 180_000L

        val fullScreenIntent = DriverOfferLauncher.pendingOfferIntent(
            context = appContext,
            tripId = tripId,
            fareAmount = fareAmount,
            etaMinutes = etaMinutes,
            pickupAddress = pickupAddress,
            dropoffAddress = dropoffAddress,
            currency = currency
        )

        val acceptIntent = offerActionIntent(appContext, tripId, ACTION_ACCEPT)
        val declineIntent = offerActionIntent(appContext, tripId, ACTION_DECLINE)
        // The two intents differ only in their extras, which do not make PendingIntents distinct.
        // The offsets +1 and +2 keep them separate; with a shared code, FLAG_UPDATE_CURRENT would
        // make both buttons carry the same action.
        val acceptPending = PendingIntent.getBroadcast(
            appContext,
            notificationId + 1,
            acceptIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val declinePending = PendingIntent.getBroadcast(
            appContext,
            notificationId + 2,
            declineIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(appContext, CHANNEL_OFFERS_ID)
            .setSmallIcon(R.drawable.ic_cytadex_notification)
            .setColor(appContext.getColor(R.color.cytadex_brand))
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory("call")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setOngoing(true)
            .setTimeoutAfter(timeoutMs)
            .setContentIntent(fullScreenIntent)
            .setFullScreenIntent(fullScreenIntent, true)
            .addAction(0, appContext.getString(R.string.driver_offer_accept), acceptPending)
            .addAction(0, appContext.getString(R.string.driver_offer_decline), declinePending)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .build()

        // Posting under the trip-derived id means a repeated offer for the same trip replaces the
        // earlier notification, and cancel() can find it.
        NotificationManagerCompat.from(appContext).notify(notificationId, notification)

        // The over-apps launch is attempted in addition to the notification, not instead of it.
        DriverOfferLauncher.launchOverApps(
            context = appContext,
            tripId = tripId,
            title = title,
            body = body,
            fareAmount = fareAmount,
            etaMinutes = etaMinutes,
            pickupAddress = pickupAddress,
            dropoffAddress = dropoffAddress,
            currency = currency
        )
    }

    /**
     * The notification, the overlay window, the alert service and the location service's offer are
     * each dismissed. Only the alert-service call is wrapped, so a failure there still lets
     * hideOffer run.
     */
    fun cancel(context: Context, tripId: String) {
        NotificationManagerCompat.from(context).cancel(notificationIdForTrip(tripId))
        DriverOfferOverlayWindow.dismiss(context)
        runCatching { DriverOfferAlertService.dismiss(context) }
        DriverLocationService.hideOffer(context)
    }

    /**
     * String.hashCode is defined by the string's content, so the same tripId always maps to the
     * same id across calls and processes. Different trips can still share an id.
     */
    fun notificationIdForTrip(tripId: String): Int = tripId.hashCode()

    private fun channelForEvent(event: String?): String = when (event) {
        "trip.offer" -> CHANNEL_OFFERS_ID
        else -> CHANNEL_ID
    }

    /**
     * The URI points at the cue's raw resource inside this app's package, which lets channels play
     * a bundled sound.
     */
    private fun soundUri(context: Context, cue: CytadexSoundManager.Cue): Uri {
        return Uri.parse("android.resource://${context.packageName}/${cue.resId}")
    }

    private fun offerActionIntent(context: Context, tripId: String, action: String): Intent {
        return Intent(context, DriverTripOfferReceiver::class.java).apply {
            this.action = RECEIVER_ACTION
            putExtra(EXTRA_TRIP_ID, tripId)
            putExtra(EXTRA_ACTION, action)
        }
    }

    /**
     * Any role other than "driver", including null, opens PassengerActivity.
     */
    private fun homeIntent(context: Context, role: String?): Intent {
        return when (role) {
            "driver" -> Intent(context, DriverActivity::class.java)
            else -> Intent(context, PassengerActivity::class.java)
        }
    }
}
