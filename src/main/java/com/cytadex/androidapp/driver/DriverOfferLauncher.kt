/*
 * Brings a trip offer onto the driver's screen, either directly or through intents that open
 * DriverOfferActivity. launchOverApps posts two main-thread calls to present: one immediately and
 * one 500 ms later. The second is posted unconditionally, so present runs twice for each call.
 * present asks DriverOfferBridge.showOffer first and falls back to DriverLocationService.showOffer
 * only when that returns false. buildOfferIntent and pendingOfferIntent produce the activity
 * intent that notifications can fire, and the two overlay helpers check or request the "display
 * over other apps" permission.
 */
package com.cytadex.androidapp.driver

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.cytadex.androidapp.location.DriverLocationService
import com.cytadex.androidapp.push.CytadexNotificationHelper

/**
 * Muestra la oferta de viaje sobre otras apps o abre [DriverOfferActivity].
 */
object DriverOfferLauncher {
  private const val TAG = "DriverOfferLauncher"
  /**
   * Bound to the main looper, so present always runs on the UI thread even when launchOverApps is
   * called from a background or push thread.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  fun canDrawOverApps(context: Context): Boolean =
    Settings.canDrawOverlays(context.applicationContext)

  fun openOverlaySettings(context: Context) {
    val app = context.applicationContext
    val intent =
      Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:${app.packageName}"),
      ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // If no activity handles the settings screen, the failure is swallowed and the call simply
    // returns.
    runCatching { context.startActivity(intent) }
  }

  fun buildOfferIntent(
    context: Context,
    tripId: String,
    fareAmount: Int? = null,
    etaMinutes: Int? = null,
    pickupAddress: String? = null,
    dropoffAddress: String? = null,
    currency: String? = null,
  ): Intent =
    Intent(context.applicationContext, DriverOfferActivity::class.java).apply {
      // NEW_TASK is required because the intent targets the application context. SINGLE_TOP with
      // CLEAR_TOP makes an existing DriverOfferActivity receive the new intent instead of stacking
      // a second copy.
      flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or
          Intent.FLAG_ACTIVITY_SINGLE_TOP or
          Intent.FLAG_ACTIVITY_CLEAR_TOP or
          Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
      putExtra("trip_id", tripId)
      // Null arguments leave their extra out entirely, so the receiver sees the key as absent
      // rather than a default value.
      fareAmount?.let { putExtra("offer_fare", it) }
      etaMinutes?.let { putExtra("offer_eta", it) }
      pickupAddress?.let { putExtra("offer_pickup", it) }
      dropoffAddress?.let { putExtra("offer_dropoff", it) }
      currency?.let { putExtra("offer_currency", it) }
    }

  fun pendingOfferIntent(
    context: Context,
    tripId: String,
    fareAmount: Int? = null,
    etaMinutes: Int? = null,
    pickupAddress: String? = null,
    dropoffAddress: String? = null,
    currency: String? = null,
  ): PendingIntent {
    val app = context.applicationContext
    val intent =
      buildOfferIntent(
        app,
        tripId,
        fareAmount,
        etaMinutes,
        pickupAddress,
        dropoffAddress,
        currency,
      )
    // The request code is derived from the trip id, so each trip gets its own PendingIntent slot.
    // FLAG_UPDATE_CURRENT then replaces the extras when the same trip is offered again.
    val requestCode = CytadexNotificationHelper.notificationIdForTrip(tripId)
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // On API 34 and above, the options bundle explicitly allows the activity start when the
    // PendingIntent is sent from the background.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      val options =
        ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(
          ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED,
        )
      PendingIntent.getActivity(app, requestCode, intent, flags, options.toBundle())
    } else {
      PendingIntent.getActivity(app, requestCode, intent, flags)
    }
  }

  /**
   * Prioridad: [DriverOfferBridge], luego servicio ([DriverLocationService]).
   */
  fun launchOverApps(
    context: Context,
    tripId: String,
    title: String,
    body: String,
    fareAmount: Int? = null,
    etaMinutes: Int? = null,
    pickupAddress: String? = null,
    dropoffAddress: String? = null,
    currency: String? = null,
  ) {
    val app = context.applicationContext
    // Logs whether overlay permission is granted at the time of the call, for diagnosing why a
    // later fallback was taken.
    Log.i(TAG, "launchOverApps trip=$tripId overlay=${canDrawOverApps(app)}")
    // Intento inmediato.
    mainHandler.post {
      present(tripId, title, body, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency, app, "immediate")
    }
    // Segundo intento a los 500 ms.
    mainHandler.postDelayed(
      {
        // Runs whether or not the immediate attempt succeeded, so the offer targets receive
        // showOffer twice for the same trip.
        present(tripId, title, body, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency, app, "retry")
      },
      500L,
    )
  }

  private fun present(
    tripId: String,
    title: String,
    body: String,
    fareAmount: Int?,
    etaMinutes: Int?,
    pickupAddress: String?,
    dropoffAddress: String?,
    currency: String?,
    app: Context,
    reason: String,
  ) {
    Log.i(TAG, "present($reason)")
        val shown =
          com.cytadex.androidapp.driver.DriverOfferBridge.showOffer(
            tripId = tripId,
            title = title,
            body = body,
            fareAmount = fareAmount,
            etaMinutes = etaMinutes,
            pickupAddress = pickupAddress,
            dropoffAddress = dropoffAddress,
            currency = currency,
          )
        // A true result means the bridge handled the offer, and the service fallback is skipped.
        if (shown) return
        Log.w(TAG, "Bridge ausente — fallback LocationService.showOffer")
        DriverLocationService.showOffer(
          app.applicationContext,
          tripId,
          title,
          body,
          fareAmount,
          etaMinutes,
          pickupAddress,
          dropoffAddress,
          currency,
        )
  }
}
