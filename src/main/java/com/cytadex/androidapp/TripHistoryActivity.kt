/*
 * Lists the trips returned by listMyTrips(100) and opens the detail screen for a tapped trip.
 * onCreate sets up the list and starts loadTrips. loadTrips runs the suspend fetch on a private
 * single-thread executor and posts the outcome back to the UI thread. onDestroy stops that
 * executor.
 */
package com.cytadex.androidapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.databinding.ActivityTripHistoryBinding
import com.cytadex.androidapp.network.NetworkTripRepository
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

class TripHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityTripHistoryBinding
    /**
     * A single background thread runs fetches one at a time; it is shut down in onDestroy.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val tripRepository = NetworkTripRepository()
    private lateinit var adapter: TripHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTripHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.trip_history_title)

        // The same driver flag sets the adapter's mode and is forwarded to the detail screen, so
        // both receive the same value.
        val forDriver = intent.getBooleanExtra(TripDetailActivity.EXTRA_FOR_DRIVER, false)
        adapter = TripHistoryAdapter(forDriver) { trip ->
            startActivity(
                Intent(this, TripDetailActivity::class.java).putExtra(
                    "extra_trip_id",
                    trip.id,
                ).putExtra(TripDetailActivity.EXTRA_FOR_DRIVER, forDriver),
            )
        }
        binding.rvTripHistory.layoutManager = LinearLayoutManager(this)
        binding.rvTripHistory.adapter = adapter
        loadTrips()
    }

    private fun loadTrips() {
        io.execute {
            // runBlocking holds the executor thread until the suspend call returns, which keeps
            // the UI thread free.
            val result = runBlocking { tripRepository.listMyTrips(100) }
            runOnUiThread {
                // The activity may already be destroyed when the result arrives, and its views are
                // then left alone.
                if (isDestroyed) return@runOnUiThread
                // A failed request and an empty list both show the empty message; on failure the
                // adapter keeps whatever it already held.
                if (!result.ok || result.trips.isEmpty()) {
                    binding.tvTripHistoryEmpty.visibility = View.VISIBLE
                } else {
                    binding.tvTripHistoryEmpty.visibility = View.GONE
                    adapter.submit(result.trips)
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // shutdownNow tries to interrupt a running fetch and drops queued ones before the activity
        // is torn down.
        io.shutdownNow()
        super.onDestroy()
    }
}
