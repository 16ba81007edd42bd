/*
 * Keeps the driver's location tracker running inside a foreground service with an ongoing
 * notification. The companion's static helpers start or stop the service and show or hide a trip
 * offer. Each start() delivers an intent to onStartCommand, which posts the foreground
 * notification again, starts the tracker if needed, and sets its mode from the on_trip extra. The
 * tracker is created once per service instance and released in onDestroy. The offer helpers work
 * through the overlay window or an activity and never touch the service.
 */
package com.cytadex.androidapp.location

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.driver.DriverOfferLauncher
import com.cytadex.androidapp.driver.DriverOfferOverlayWindow
import com.cytadex.androidapp.push.CytadexNotificationHelper

/**
 * Servicio en primer plano del chofer: mantiene el GPS (que envía la posición al servidor) mientras está
 * disponible, y presenta y oculta la oferta de viaje.
 */
class DriverLocationService : Service() {

    /**
     * Null until the first start command and again after onDestroy; startTracking reuses an
     * existing tracker instead of creating a second one.
     */
    private var tracker: DriverLocationTracker? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        CytadexNotificationHelper.ensureChannel(this)
        val notification = NotificationCompat.Builder(this, CytadexNotificationHelper.CHANNEL_GPS_ID)
            .setSmallIcon(R.drawable.ic_cytadex_notification)
            .setContentTitle(getString(R.string.gps_service_title))
            .setContentText(getString(R.string.gps_service_body))
            .setOngoing(true)
            .build()
        // From Android 10 onward the foreground type is passed as well, marking the service as a
        // location service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        startTracking()
        // A null intent, as after a system restart under START_STICKY, reads as not on a trip, so
        // tracking falls back to the normal mode.
        tracker?.setTrackingMode(intent?.getBooleanExtra(EXTRA_ON_TRIP, false) == true)
        // Asks the system to recreate the service after it is killed, calling onStartCommand again
        // with a null intent.
        return START_STICKY
    }

    private fun startTracking() {
        if (tracker == null) {
            tracker = DriverLocationTracker(this, emitEvents = true, onLocation = DriverLocationServiceStartTrackingClosure)
        }
        tracker?.start()
    }

    override fun onDestroy() {
        tracker?.stop()
        tracker = null
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 4711
        private const val EXTRA_ON_TRIP = "on_trip"

        /** Arranca (o actualiza) el seguimiento; [onTrip] pide lecturas más frecuentes. */
        fun start(context: Context, onTrip: Boolean = false) {
            // startForegroundService requires the service to call startForeground soon after,
            // which onStartCommand does before anything else.
            ContextCompat.startForegroundService(
                context,
                Intent(context, DriverLocationService::class.java).putExtra(EXTRA_ON_TRIP, onTrip),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, DriverLocationService::class.java))
        }

        fun showOffer(
            context: Context,
            tripId: String,
            title: String,
            body: String,
            fareAmount: Int?,
            etaMinutes: Int?,
            pickupAddress: String?,
            dropoffAddress: String?,
            currency: String?,
        ) {
            // Without overlay permission the offer opens as an activity instead. runCatching drops
            // any exception from startActivity, and the offer is then simply not shown.
            if (Settings.canDrawOverlays(context)) {
                DriverOfferOverlayWindow.show(context, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency)
            } else {
                runCatching {
                    context.startActivity(
                        DriverOfferLauncher.buildOfferIntent(
                            context, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency,
                        ),
                    )
                }
            }
        }

        /** Solo oculta la oferta; no arranca el servicio. */
        fun hideOffer(context: Context) {
            DriverOfferOverlayWindow.dismiss(context)
        }
    }
}
