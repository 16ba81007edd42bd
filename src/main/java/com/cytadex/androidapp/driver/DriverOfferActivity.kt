/*
 * Shows a trip offer at full screen, including over the lock screen, using the shared
 * DriverOfferController card. The card is built first from the intent extras. The requested-trips
 * list is then fetched in the background, and the card is refreshed from the matching server trip.
 * tripId holds the offer on screen: it makes a repeated intent for the same trip a no-op and lets
 * a late fetch for an older trip be dropped. Accepting hands the trip to
 * DriverOfferOverlayWindow.acceptTrip. Declining cancels that trip's notification. Both close the
 * activity.
 */
package com.cytadex.androidapp.driver

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytadex.androidapp.databinding.LayoutDriverOfferFullscreenBinding
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.CytadexSessionApi
import java.util.concurrent.Executors

/**
 * Oferta de viaje a pantalla completa (intent de pantalla completa de la notificación), también sobre la pantalla
 * bloqueada.
 */
class DriverOfferActivity : AppCompatActivity() {
    private lateinit var binding: LayoutDriverOfferFullscreenBinding
    private lateinit var controller: DriverOfferController
    private val io = Executors.newSingleThreadExecutor()
    private val sessionApi = CytadexSessionApi()
    private var tripId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked and setTurnScreenOn need API 27 or later. Older devices get the plain
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        binding = LayoutDriverOfferFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        controller = DriverOfferController(
            binding.root,
            onAccept = {
                DriverOfferOverlayWindow.acceptTrip(applicationContext, it.tripId)
                finish()
            },
            onDecline = {
                tripId?.let { id -> CytadexNotificationHelper.cancel(this, id) }
                finish()
            },
        )
        showOffer(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent returning the latest offer.
        setIntent(intent)
        showOffer(intent)
    }

    private fun showOffer(intent: Intent) {
        val id = intent.getStringExtra("trip_id")
        // With no trip id there is nothing to show, so the activity closes.
        if (id == null) {
            finish()
            return
        }
        // If the same trip is delivered again, the current card and its countdown are kept.
        if (id == tripId) return
        tripId = id
        controller.show(
            DriverIncomingOffer.fromPush(
                id,
                fareAmount = if (intent.hasExtra("offer_fare")) intent.getIntExtra("offer_fare", 0) else null,
                etaMinutes = if (intent.hasExtra("offer_eta")) intent.getIntExtra("offer_eta", 0) else null,
                pickupAddress = intent.getStringExtra("offer_pickup"),
                dropoffAddress = intent.getStringExtra("offer_dropoff"),
                currency = intent.getStringExtra("offer_currency"),
            ),
        )
        // Como DriverOfferOverlayWindow.loadOffer: los datos del servidor completan los del push.
        io.execute {
            // A failed call or a trip missing from the list leaves the card built from the push.
            val trip = runCatching { sessionApi.listRequestedTrips().trips.find { it.id == id } }.getOrNull()
                ?: return@execute
            // Drops the result if another offer has replaced this one or the activity is
            // finishing.
            runOnUiThread { if (tripId == id && !isFinishing) controller.showFromTrip(trip) }
        }
    }

    override fun onDestroy() {
        controller.release()
        // shutdown accepts no new tasks but lets a running fetch finish.
        io.shutdown()
        super.onDestroy()
    }
}
