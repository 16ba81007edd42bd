/*
 * Shows a full-screen trip offer in a window drawn over other apps and handles the driver's accept
 * or reject. show checks overlay permission and then posts attach to the main thread. attach
 * replaces any overlay for a different trip, adds the inflated view through WindowManager, plays
 * the offer sound, and starts loadOffer. The overlay view, window manager, current trip id and
 * controller are shared volatile fields; attach sets them and detach clears them on the main
 * thread, and background results are dropped if the trip changed in between. acceptTrip calls the
 * server on the IO thread, then removes the overlay and either opens DriverActivity or shows an
 * error toast.
 */
package com.cytadex.androidapp.driver

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import com.cytadex.androidapp.DriverActivity
import com.cytadex.androidapp.R
import com.cytadex.androidapp.audio.CytadexSoundManager
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.CytadexSessionApi
import java.util.concurrent.Executors

/**
 * Oferta de viaje sobre otras apps.
 */
object DriverOfferOverlayWindow {
  private const val TAG = "DriverOfferOverlay"
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * A single thread runs trip lookups and accept calls one at a time, in the order they were
   * submitted.
   */
  private val io = Executors.newSingleThreadExecutor()
  private val sessionApi = CytadexSessionApi()

  @Volatile private var overlayView: View? = null

  @Volatile private var windowManager: WindowManager? = null

  /**
   * Used by loadOffer's callback to tell whether its result still belongs to the overlay on
   * screen.
   */
  @Volatile private var currentTripId: String? = null

  @Volatile private var offerController: DriverOfferController? = null

  fun show(
    context: Context,
    tripId: String,
    fareAmount: Int? = null,
    etaMinutes: Int? = null,
    pickupAddress: String? = null,
    dropoffAddress: String? = null,
    currency: String? = null,
  ) {
    val app = context.applicationContext
    if (!Settings.canDrawOverlays(app)) {
      Log.w(TAG, "Sin permiso Mostrar sobre otras apps")
      return
    }
    mainHandler.post { attach(app, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency) }
  }

  fun dismiss(context: Context? = null) {
    // Posted rather than run directly, so it executes after any attach already queued on the main
    // thread.
    mainHandler.post { detach() }
  }

  private fun attach(
    app: Context,
    tripId: String,
    fareAmount: Int?,
    etaMinutes: Int?,
    pickupAddress: String?,
    dropoffAddress: String?,
    currency: String?,
  ) {
    // A repeated show for the trip already on screen is ignored. A different trip tears the old
    // overlay down first.
    if (overlayView != null && currentTripId == tripId) {
      Log.i(TAG, "Overlay ya visible para $tripId")
      return
    }
    // detach clears currentTripId, so the new id must be assigned after it.
    detach()
    currentTripId = tripId

    val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager = wm
    // The application context carries no activity theme, so the app theme is wrapped in before
    // inflating the layout without a parent.
    val root = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_CytadexAndroidApp)).inflate(R.layout.include_driver_offer_overlay, null) as FrameLayout
    root.visibility = View.VISIBLE
    root.isClickable = true
    root.isFocusable = true

    // API 26 and above only accept TYPE_APPLICATION_OVERLAY for apps drawing over others; older
    // releases use TYPE_PHONE.
    val layoutType =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
      } else {
        @Suppress("DEPRECATION")
        WindowManager.LayoutParams.TYPE_PHONE
      }

    // No NOT_FOCUSABLE or NOT_TOUCHABLE flag is set, so the full-screen window takes all touches
    // and key focus while shown, and it keeps the screen on.
    val params =
      WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT,
        layoutType,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
          WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
          WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
          WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        PixelFormat.TRANSLUCENT,
      ).apply {
        gravity = Gravity.TOP or Gravity.START
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
      }

    // The reject callback cancels the notification for the trip captured here and then removes the
    // overlay.
    offerController =
      DriverOfferController(root, { offer -> acceptTrip(app, offer.tripId) }, { _ ->
        CytadexNotificationHelper.cancel(app, tripId)
        detach()
      })
    try {
      wm.addView(root, params)
      overlayView = root
      Log.i(TAG, "Overlay visible trip=$tripId")
    } catch (e: Exception) {
      Log.e(TAG, "addView falló: ${e.message}", e)
      offerController = null
      currentTripId = null
      return
    }

    // Sound and data loading only start once the view has actually been added.
    CytadexSoundManager.playTripOffer(app, tripId)
    loadOffer(app, tripId, fareAmount, etaMinutes, pickupAddress, dropoffAddress, currency)
  }

  private fun loadOffer(
    app: Context,
    tripId: String,
    fareAmount: Int?,
    etaMinutes: Int?,
    pickupAddress: String?,
    dropoffAddress: String?,
    currency: String?,
  ) {
    io.execute {
      // A network error and a trip missing from the list both yield null and lead to the same
      // fallback.
      val trip = runCatching {
        sessionApi.listRequestedTrips().trips.find { it.id == tripId }
      }.getOrNull()
      mainHandler.post {
        // Drops the result if the overlay was dismissed or replaced by another trip while the
        // request ran.
        val controller = offerController ?: return@post
        if (currentTripId != tripId) return@post
        if (trip != null) {
          controller.showFromTrip(trip)
        } else {
          // The fallback offer is built from the fields passed to show. Currency defaults to
          // "USD", and the last value is the current time plus 180,000 ms, three minutes ahead.
          controller.show(
            DriverIncomingOffer(
              tripId,
              null,
              pickupAddress,
              null,
              null,
              dropoffAddress,
              null,
              null,
              null,
              etaMinutes,
              null,
              fareAmount,
              null,
              currency ?: "USD",
              null,
              null,
              null,
              System.currentTimeMillis() + 180_000L,
            ),
          )
        }
      }
    }
  }

  internal fun acceptTrip(app: Context, tripId: String) {
    // The notification is cancelled before the network call, so it disappears even if accepting
    // fails.
    CytadexNotificationHelper.cancel(app, tripId)
    io.execute {
      val result = sessionApi.acceptTrip(tripId)
      mainHandler.post {
        // The overlay is removed whatever the server answers.
        detach()
        if (result.ok) {
          // A failure to start DriverActivity is swallowed, leaving no overlay and no screen
          // change.
          runCatching {
            app.startActivity(
              Intent(app, DriverActivity::class.java).apply {
                addFlags(
                  Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP,
                )
                putExtra("trip_id", tripId)
              },
            )
          }
        } else {
          // Shows the server's error text, or a generic message when it supplied none.
          Toast.makeText(app, result.error ?: "No se pudo aceptar el viaje", Toast.LENGTH_LONG).show()
        }
      }
    }
  }

  internal fun detach() {
    // The fields are cleared before removal, so a second detach finds no view and does nothing.
    val view = overlayView
    overlayView = null
    currentTripId = null
    offerController?.release()
    offerController = null
    if (view != null) {
      try {
        // If the immediate removal throws, a normal removeView is tried, and a failure there is
        // ignored too.
        windowManager?.removeViewImmediate(view)
      } catch (_: Exception) {
        runCatching { windowManager?.removeView(view) }
      }
    }
    windowManager = null
  }
}
