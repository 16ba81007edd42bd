/*
 * Handles taps on the action buttons of a trip offer notification, which arrive as intent extras.
 * Accept passes the trip to the overlay window's acceptTrip, and decline cancels that trip's
 * notification. An intent with no trip id, or with any other action, does nothing.
 */
package com.cytadex.androidapp.driver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytadex.androidapp.push.CytadexNotificationHelper

/**
 * Botones Aceptar / Rechazar de la notificación de oferta de viaje.
 */
class DriverTripOfferReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val tripId = intent.getStringExtra(CytadexNotificationHelper.EXTRA_TRIP_ID) ?: return
        when (intent.getStringExtra(CytadexNotificationHelper.EXTRA_ACTION)) {
            CytadexNotificationHelper.ACTION_ACCEPT ->
                DriverOfferOverlayWindow.acceptTrip(context.applicationContext, tripId)
            CytadexNotificationHelper.ACTION_DECLINE ->
                CytadexNotificationHelper.cancel(context, tripId)
        }
    }
}
