/*
 * Shows one trip's detail screen in either passenger or driver mode, chosen by an intent flag, and
 * runs every network call on one background executor. onCreate reads the trip id and mode, wires
 * the buttons and starts loadTripDetail. That load fills the text views, then queues the route
 * map, the receipt and, for finished trips, the rating state. The detail load writes the passenger
 * name and the last pickup and dropoff points on the UI thread, and the driver receipt later reads
 * them.
 */
package com.cytadex.androidapp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytadex.androidapp.databinding.ActivityTripDetailBinding
import com.cytadex.androidapp.driver.DriverPostTripSummaryFormatter
import com.cytadex.androidapp.location.RouteHelper
import com.cytadex.androidapp.map.CytadexMapView
import com.cytadex.androidapp.passenger.PassengerRepository
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.trip.TripLifecycle
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class TripDetailActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any loader is started, so every later callback can use it.
     */
    private lateinit var binding: ActivityTripDetailBinding
    private val repository = PassengerRepository()
    private val sessionApi = CytadexSessionApi()
    /**
     * Stays null when the intent carries no trip id; every loader and action then returns without
     * doing anything.
     */
    private var tripId: String? = null
    private var forDriver: Boolean = false
    private var lifecycleStatus: String? = null
    /**
     * Set by the detail load and read by both bindDetail and the driver receipt formatter.
     */
    private var passengerName: String? = null
    private var lastPickup: TripPoint? = null
    private var lastDropoff: TripPoint? = null

    /**
     * With a single thread, background tasks run one at a time in the order they were queued, so a
     * slow route fetch delays the receipt or rating calls queued after it.
     */
    private val io: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTripDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra means passenger mode.
        forDriver = intent.getBooleanExtra(EXTRA_FOR_DRIVER, false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(
            if (forDriver) R.string.driver_trip_history_title else R.string.trip_detail_title
        )
        tripId = intent.getStringExtra(EXTRA_TRIP_ID)
        // Only passengers can retry a trip, so the button is hidden in driver mode.
        binding.btnRetryTripDetail.visibility = if (forDriver) View.GONE else View.VISIBLE
        if (forDriver) {
            binding.tvRateTitleDetail.setText(R.string.rate_passenger_title_optional)
        }

        binding.btnRetryTripDetail.setOnClickListener { retryTrip() }
        binding.btnViewReceipt.setOnClickListener { loadReceipt() }
        binding.btnSubmitRatingDetail.setOnClickListener { submitRating() }
        loadTripDetail()
    }

    private fun loadTripDetail() {
        val id = tripId ?: return
        io.execute {
            val result = repository.getTripDetail(id)
            // Read on the background thread so the FINISHED check below does not depend on the UI
            // callback having run yet.
            val status = result.lifecycleStatus
            runOnUiThread {
                if (!result.ok) {
                    // On failure only the status line changes, using the server error or a
                    // fallback text.
                    binding.tvTripDetailStatus.text = result.error ?: getString(R.string.trip_detail_not_found)
                    return@runOnUiThread
                }
                lifecycleStatus = status
                // The passenger name falls back to riderName when the server leaves passengerName
                // null.
                passengerName = result.passengerName ?: result.riderName
                lastPickup = result.pickup
                lastDropoff = result.dropoff
                // Runs after passengerName is assigned, because the driver-mode text in bindDetail
                // reads that field.
                bindDetail(result)
                showRouteMap(result.pickup, result.dropoff, result.stops)
            }
            // Runs whether or not the detail load succeeded, and auto mode keeps failures silent.
            // This task is queued after the current one finishes, so its UI callback is posted
            // after the one above and the driver formatter sees the stored pickup and dropoff.
            loadReceipt(auto = true)
            // Any status other than FINISHED after normalizing leaves the rating views as the
            // layout defines them.
            if (TripLifecycle.normalize(status) == "FINISHED") {
                loadRatingState(id)
            }
        }
    }

    private fun bindDetail(result: TripDetailResult) {
        val fare = MoneyFormat.format(result.fareAmount, result.currency)
        // The same lifecycle status gets a driver-facing or passenger-facing label depending on
        // the mode.
        val status = if (forDriver) {
            TripLifecycle.driverLabel(result.lifecycleStatus)
        } else {
            TripLifecycle.label(result.lifecycleStatus)
        }
        binding.tvTripDetailStatus.text = getString(
            R.string.trip_detail_status_value,
            status,
            fare
        )
        binding.tvTripDetailRoute.text = getString(
            R.string.trip_detail_route_value,
            result.pickup?.address ?: "—",
            result.dropoff?.address ?: "—"
        )
        if (forDriver) {
            binding.tvTripDetailDriver.text = getString(
                R.string.trip_detail_passenger_value,
                passengerName ?: "—"
            )
        } else {
            binding.tvTripDetailDriver.text = getString(
                R.string.trip_detail_driver_value,
                result.driverName ?: "—",
                result.driverPhone ?: "—",
                result.plateNumber ?: "—"
            )
        }
    }

    private fun showRouteMap(pickup: TripPoint?, dropoff: TripPoint?, stops: List<TripPoint>) {
        // Both ends are needed to draw a route, so the whole map frame is hidden if either is
        // missing.
        if (pickup == null || dropoff == null) {
            binding.tripDetailMapFrame.visibility = View.GONE
            return
        }
        binding.tripDetailMapFrame.visibility = View.VISIBLE
        val map: CytadexMapView = binding.tripDetailMap
        map.showRoute(pickup.lat, pickup.lng, dropoff.lat, dropoff.lng)
        // Straight-line route first, then replace it with the fetched polyline if one arrives
        io.execute {
            // Blocks the executor thread until the fetch returns, with any stops passed along.
            val preview = RouteHelper.fetchRouteBlocking(pickup, dropoff, stops)
            runOnUiThread {
                // The activity may be gone by the time this callback runs, because shutting down
                // the executor does not remove callbacks that were already posted.
                if (isDestroyed) return@runOnUiThread
                // A null preview or a blank polyline keeps the straight line, and the non-null
                // assertions below rely on this check.
                if (!preview?.polyline.isNullOrBlank()) {
                    map.showRouteWithPolyline(
                        pickup.lat,
                        pickup.lng,
                        dropoff.lat,
                        dropoff.lng,
                        preview!!.polyline!!
                    )
                }
            }
        }
    }

    private fun loadRatingState(id: String) {
        // Drivers always get the rating panel without asking the server. The visibility change is
        // posted because this method is called from the executor thread.
        if (forDriver) {
            runOnUiThread {
                binding.ratingPanel.visibility = View.VISIBLE
                binding.tvRatingDone.visibility = View.GONE
            }
            return
        }
        io.execute {
            val rating = repository.getTripRating(id)
            runOnUiThread {
                // A failed lookup, or 0 or null stars, counts as not rated. For example, ok with 4
                // stars hides the panel, but ok with 0 stars shows it.
                val alreadyRated = rating.ok && (rating.stars ?: 0) > 0
                if (alreadyRated) {
                    binding.ratingPanel.visibility = View.GONE
                    binding.tvRatingDone.visibility = View.VISIBLE
                    binding.tvRatingDone.text = getString(
                        R.string.rating_already_submitted,
                        rating.stars ?: 0
                    )
                } else {
                    binding.ratingPanel.visibility = View.VISIBLE
                    binding.tvRatingDone.visibility = View.GONE
                }
            }
        }
    }

    /**
     * auto is true only for the call from the detail load. A button press uses false, so its
     * failures show a toast.
     */
    private fun loadReceipt(auto: Boolean = false) {
        val id = tripId ?: return
        io.execute {
            val receipt = repository.getTripReceipt(id)
            runOnUiThread {
                if (!receipt.ok) {
                    if (!auto) {
                        Toast.makeText(
                            this,
                            receipt.error ?: getString(R.string.trip_receipt_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return@runOnUiThread
                }
                if (forDriver) {
                    // Builds the driver summary from the receipt plus the pickup, dropoff and
                    // passenger name stored by the detail load.
                    binding.tvTripDetailReceipt.text = DriverPostTripSummaryFormatter.format(
                        this@TripDetailActivity,
                        receipt,
                        lastPickup,
                        lastDropoff,
                        passengerName
                    )
                } else {
                    val fare = MoneyFormat.format(receipt.fareAmount, receipt.currency)
                    val base = receipt.baseFare?.let { MoneyFormat.format(it, receipt.currency) } ?: "—"
                    // Surge and discount values of zero or less, as well as null, show as a dash.
                    // For example, a surge of 0.0 prints as "—".
                    val surge = receipt.surgeAmount?.takeIf { it > 0 }
                        ?.let { MoneyFormat.format(it, receipt.currency) } ?: "—"
                    val discount = receipt.discountAmount?.takeIf { it > 0 }
                        ?.let { MoneyFormat.format(it, receipt.currency) } ?: "—"
                    // The payment text prefers the payment field, then paymentMethod, then a dash.
                    val payment = receipt.payment ?: receipt.paymentMethod ?: "—"
                    val lines = mutableListOf(
                        getString(
                            R.string.trip_detail_receipt_full,
                            fare,
                            base,
                            surge,
                            discount,
                            receipt.serviceLabel ?: "—",
                            payment
                        )
                    )
                    // A payment line mentioning "fail" means the charge did not go through
                    if (payment.contains("fail", ignoreCase = true)) {
                        lines.add(getString(R.string.payment_failed_message))
                    }
                    binding.tvTripDetailReceipt.text = lines.joinToString("\n")
                }
            }
        }
    }

    private fun submitRating() {
        val id = tripId ?: return
        // The rating bar value is truncated, so 3.5 stars is sent as 3.
        val stars = binding.ratingBarDetail.rating.toInt()
        // A zero rating is rejected before any network call.
        if (stars < 1) {
            Toast.makeText(this, getString(R.string.rating_required), Toast.LENGTH_SHORT).show()
            return
        }
        // The comment may be null or an empty string after trimming, and it is passed on
        // unchanged.
        val comment = binding.etRatingCommentDetail.text?.toString()?.trim()
        // Each checked chip adds a fixed tag string, in the order listed here.
        val tags = buildList {
            if (binding.chipTagAmableDetail.isChecked) add("amable")
            if (binding.chipTagPuntualDetail.isChecked) add("puntual")
            if (binding.chipTagConduccionDetail.isChecked) add("conduccion_segura")
            if (binding.chipTagVehiculoDetail.isChecked) add("vehiculo_limpio")
        }
        io.execute {
            // Drivers rate the passenger and passengers rate the trip. Both results are reduced to
            // an ok and error pair so one UI callback handles either mode.
            val (ok, error) = if (forDriver) {
                val r = sessionApi.ratePassenger(id, stars, comment, tags)
                r.ok to r.error
            } else {
                val r = sessionApi.rateTrip(id, stars, comment, tags)
                r.ok to r.error
            }
            runOnUiThread {
                if (ok) {
                    binding.ratingPanel.visibility = View.GONE
                    binding.tvRatingDone.visibility = View.VISIBLE
                    // Shows the star count that was just sent, without reloading from the server.
                    binding.tvRatingDone.text = getString(R.string.rating_already_submitted, stars)
                    Toast.makeText(this, getString(R.string.rating_thanks), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        this,
                        error ?: getString(R.string.rating_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun retryTrip() {
        val id = tripId ?: return
        io.execute {
            // The result is only shown as a toast; the trip details are not reloaded afterward.
            val result = repository.retryTrip(id)
            runOnUiThread {
                Toast.makeText(
                    this,
                    if (result.ok) getString(R.string.retry_trip_success)
                    else result.error ?: getString(R.string.retry_trip_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Interrupts the running task and drops queued ones before the activity itself is torn
        // down.
        io.shutdownNow()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys that callers use to pass the trip id and the driver-mode flag.
         */
        const val EXTRA_TRIP_ID = "extra_trip_id"
        const val EXTRA_FOR_DRIVER = "extra_for_driver"
    }
}
