/*
 * Shows the trips from two server listings in one list, fetched once when the screen is created.
 * loadTrips runs both requests in turn on a background thread, merges them, and hands the result
 * to the adapter on the UI thread.
 */
package com.cytadex.androidapp

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.databinding.ActivityScheduledTripsBinding
import com.cytadex.androidapp.push.CytadexSessionApi
import java.util.concurrent.Executors

/** Scheduled trips still waiting for a driver and upcoming ones a driver has taken. */
class ScheduledTripsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityScheduledTripsBinding
    private val io = Executors.newSingleThreadExecutor()
    private val sessionApi = CytadexSessionApi()
    private val adapter = DriverScheduledTripsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduledTripsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.scheduled_trips_title)

        binding.rvScheduledTrips.layoutManager = LinearLayoutManager(this)
        binding.rvScheduledTrips.adapter = adapter
        loadTrips()
    }

    private fun loadTrips() {
        io.execute {
            val scheduled = sessionApi.listScheduledTrips()
            val upcoming = sessionApi.listUpcomingScheduledTrips()
            // Scheduled trips come first. distinctBy keeps the first trip seen for each id, so a
            // trip found in both listings appears only once, at its place among the scheduled
            // ones.
            val trips = (scheduled.trips + upcoming.trips).distinctBy { it.id }
            runOnUiThread {
                // The activity can be destroyed while the requests run, and this check stops its
                // views being updated afterwards.
                if (isDestroyed) return@runOnUiThread
                // The empty message is shown only when the merged list has no trips at all.
                binding.tvScheduledEmpty.visibility = if (trips.isEmpty()) View.VISIBLE else View.GONE
                adapter.submit(trips)
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        io.shutdownNow()
        super.onDestroy()
    }
}
