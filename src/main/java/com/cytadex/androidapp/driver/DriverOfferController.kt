/*
 * Binds one trip offer to a card view whose ids the in-app panel, the overlay window and the
 * full-screen layout all share. show fills the views. For a trip not already on the card, it also
 * starts a once-per-second countdown on the main thread, which declines by itself at zero.
 * showFromTrip turns a server TripSummary into an offer, keeps the push-only fields of the same
 * trip, and shows it again without restarting the countdown. accept and decline stop the tick and
 * clear the offer before calling back, so a second accept does nothing. The host calls release
 * when the card goes away.
 */
package com.cytadex.androidapp.driver

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.TripSummary
import java.util.Locale

/**
 * Tarjeta de oferta de viaje (panel en la app, ventana sobre otras apps y pantalla completa): mismos ids en
 * `include_driver_offer_overlay` y `layout_driver_offer_fullscreen`.
 */
class DriverOfferController(
    private val root: View,
    private val onAccept: (DriverIncomingOffer) -> Unit,
    private val onDecline: (DriverIncomingOffer?) -> Unit,
) {
    /**
     * The main looper makes the tick run on the UI thread, where the views can be touched.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val btnAccept: Button = root.findViewById(R.id.btnOfferAccept)
    private val btnDecline: View = root.findViewById(R.id.btnOfferDecline)
    private val tapZone: View = root.findViewById(R.id.offerTapZone)
    private val tvCountdown: TextView = root.findViewById(R.id.tvOfferCountdown)
    private val tvFare: TextView = root.findViewById(R.id.tvOfferFare)
    private val tvSurge: TextView = root.findViewById(R.id.tvOfferSurge)
    private val tvPickup: TextView = root.findViewById(R.id.tvOfferPickup)
    private val tvDropoff: TextView = root.findViewById(R.id.tvOfferDropoff)
    private val tvPassenger: TextView = root.findViewById(R.id.tvOfferPassenger)
    private val tvMeta: TextView = root.findViewById(R.id.tvOfferMeta)

    private var offer: DriverIncomingOffer? = null
    /**
     * The value shown on the next tick; it goes down after each display.
     */
    private var secondsLeft = 0

    private val tick = object : Runnable {
        override fun run() {
            // Stops the chain once accept, decline or release has cleared the offer.
            if (offer == null) return
            tvCountdown.text = root.context.getString(R.string.driver_offer_countdown, secondsLeft)
            // With 3 seconds left, the ticks show 3, 2, 1 and 0 one second apart, and decline on
            // the tick that shows 0.
            if (secondsLeft <= 0) {
                decline()
                return
            }
            secondsLeft--
            handler.postDelayed(this, 1000L)
        }
    }

    fun show(offer: DriverIncomingOffer) {
        // Compared before the field is overwritten. It decides later whether the countdown
        // restarts.
        val sameTrip = this.offer?.tripId == offer.tripId
        this.offer = offer
        val ctx = root.context
        tvFare.text = MoneyFormat.format(offer.displayFare(), offer.currency)
        tvPickup.text = offer.pickupAddress ?: ctx.getString(R.string.driver_offer_pickup_unknown)
        tvDropoff.text = offer.dropoffAddress.orEmpty()
        tvPassenger.text = offer.passengerName ?: ctx.getString(R.string.driver_offer_passenger_unknown)
        // The trip distance is preferred over distanceMeters.
        val distance = offer.tripDistanceMeters ?: offer.distanceMeters
        tvMeta.text = listOfNotNull(
            offer.etaMinutes?.let { ctx.getString(R.string.driver_offer_eta_min, it) },
            distance?.let { String.format(Locale.US, "%.1f km", it / 1000.0) },
        ).joinToString(" · ")
        val surge = offer.surgeMultiplier
        // A surge of 1.0 or less, or none, hides the label.
        if (surge != null && surge > 1.0) {
            tvSurge.text = ctx.getString(R.string.driver_offer_surge, surge)
            tvSurge.visibility = View.VISIBLE
        } else {
            tvSurge.visibility = View.GONE
        }
        // The listeners are set again on each show, and release clears them.
        btnAccept.setOnClickListener { accept() }
        tapZone.setOnClickListener { accept() }
        btnDecline.setOnClickListener { decline() }
        // Los datos del servidor del mismo viaje no reinician la cuenta atrás.
        if (sameTrip) return
        // Removing a pending tick first stops two countdown chains from running at once.
        handler.removeCallbacks(tick)
        val seconds = offer.secondsRemaining()
        // Without an expiry the countdown is blank and nothing auto-declines.
        if (seconds == null) {
            tvCountdown.text = ""
        } else {
            secondsLeft = seconds
            tick.run()
        }
    }

    fun showFromTrip(trip: TripSummary) {
        // Push-only fields such as ETA and surge are carried over only from the same trip.
        val prior = offer?.takeIf { it.tripId == trip.id }
        show(
            DriverIncomingOffer(
                tripId = trip.id,
                passengerName = trip.passengerName,
                pickupAddress = trip.pickupAddress,
                pickupLat = null,
                pickupLng = null,
                dropoffAddress = trip.dropoffAddress,
                dropoffLat = null,
                dropoffLng = null,
                distanceMeters = prior?.distanceMeters,
                etaMinutes = prior?.etaMinutes,
                tripDistanceMeters = prior?.tripDistanceMeters,
                fareAmount = trip.fareAmount,
                offeredFareAmount = trip.offeredFareAmount,
                currency = trip.currency ?: "USD",
                surgeMultiplier = prior?.surgeMultiplier,
                bookingMode = trip.bookingMode,
                zoneLabel = null,
                searchExpiresAt = System.currentTimeMillis() + 180_000L,
            ),
        )
    }

    /**
     * Stops the tick and detaches the listeners. Clearing the offer also ends a tick that was
     * already posted.
     */
    fun release() {
        handler.removeCallbacks(tick)
        offer = null
        btnAccept.setOnClickListener(null)
        tapZone.setOnClickListener(null)
        btnDecline.setOnClickListener(null)
    }

    private fun accept() {
        val current = offer ?: return
        handler.removeCallbacks(tick)
        offer = null
        onAccept(current)
    }

    /**
     * Unlike accept, decline still calls onDecline when no offer is current, and passes null.
     */
    private fun decline() {
        val current = offer
        handler.removeCallbacks(tick)
        offer = null
        onDecline(current)
    }
}
