/*
 * Lists a driver's scheduled trips with start time, route, lifecycle label and fare. submit
 * replaces the whole list, and every bind formats the time with one formatter that the adapter
 * shares across rows.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytadex.androidapp.push.TripSummary
import com.cytadex.androidapp.trip.TripLifecycle

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class DriverScheduledTripsAdapter : RecyclerView.Adapter<DriverScheduledTripsAdapter.ViewHolder>() {
    private val items = mutableListOf<TripSummary>()
    /**
     * Output uses Spanish (Venezuela) day and month names in Caracas local time, so a parsed UTC
     * instant is shifted into that zone when formatted.
     */
    private val whenFormat = SimpleDateFormat("EEE d MMM, HH:mm", Locale("es", "VE")).apply {
        timeZone = TimeZone.getTimeZone("America/Caracas")
    }

    fun submit(trips: List<TripSummary>) {
        items.clear()
        items.addAll(trips)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_scheduled_trip, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], whenFormat)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val whenView: TextView = itemView.findViewById(R.id.tvScheduledWhen)
        private val routeView: TextView = itemView.findViewById(R.id.tvScheduledRoute)
        private val metaView: TextView = itemView.findViewById(R.id.tvScheduledMeta)

        fun bind(trip: TripSummary, whenFormat: SimpleDateFormat) {
            // Scheduled time is read as UTC; unparseable values fall back to the raw text.
            val whenText = trip.scheduledAt?.let { raw ->
                runCatching {
                    // take(19) limits parsing to the yyyy-MM-ddTHH:mm:ss part, so fractions or
                    // zone suffixes are never read. A null parse result and an exception both fall
                    // back to the first 16 characters with T replaced by a space.
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }.parse(raw.take(19))?.let { whenFormat.format(it) } ?: raw.take(16).replace('T', ' ')
                }.getOrElse { raw.take(16).replace('T', ' ') }
            }
            // A trip with no scheduled time shows a dash.
            whenView.text = itemView.context.getString(R.string.scheduled_trip_when, whenText ?: "—")
            val route = itemView.context.getString(
                R.string.scheduled_trip_route,
                trip.pickupAddress ?: "—",
                trip.dropoffAddress ?: "—"
            )
            routeView.text = route
            // This row always shows the listed fare, joined by " · " to the status label from
            // TripLifecycle.
            val fare = MoneyFormat.format(trip.fareAmount, trip.currency)
            val status = TripLifecycle.label(trip.lifecycleStatus)
            metaView.text = "$status · $fare"
        }
    }
}
