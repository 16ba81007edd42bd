/*
 * Shows past trips in a RecyclerView, one row per TripSummary with a route line and a status/fare
 * line. The owner passes a full list to submit, and each bind hands the row its trip together with
 * the adapter's forDriver flag and click callback. That flag picks the driver or rider status
 * label and adds the passenger name to driver rows only.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytadex.androidapp.push.TripSummary
import com.cytadex.androidapp.trip.TripLifecycle

class TripHistoryAdapter(
    private val forDriver: Boolean = false,
    private val onTripClick: (TripSummary) -> Unit,
) : RecyclerView.Adapter<TripHistoryAdapter.ViewHolder>() {
    private val items = mutableListOf<TripSummary>()

    /**
     * Copies the given trips into the adapter's own list, so later changes to the caller's list
     * only show after the next submit; notifyDataSetChanged redraws every row, with no per-item
     * diffing.
     */
    fun submit(trips: List<TripSummary>) {
        items.clear()
        items.addAll(trips)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_trip_history, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], forDriver, onTripClick)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val route: TextView = itemView.findViewById(R.id.tvTripRoute)
        private val meta: TextView = itemView.findViewById(R.id.tvTripMeta)

        fun bind(trip: TripSummary, forDriver: Boolean, onTripClick: (TripSummary) -> Unit) {
            // A null or blank pickup shows "—"; a missing dropoff drops the arrow, so pickup "A"
            // with no dropoff gives just "A".
            val pickup = trip.pickupAddress?.takeIf { it.isNotBlank() } ?: "—"
            val dropoff = trip.dropoffAddress?.takeIf { it.isNotBlank() }
            val routeText = if (dropoff != null) "$pickup → $dropoff" else pickup
            route.text = routeText

            val status = if (forDriver) {
                TripLifecycle.driverLabel(trip.lifecycleStatus)
            } else {
                TripLifecycle.label(trip.lifecycleStatus)
            }
            val fare = MoneyFormat.format(trip.fareAmount, trip.currency)
            // listOfNotNull leaves out a null or blank passenger name instead of leaving an empty
            // slot: "status · name · fare" becomes "status · fare".
            val metaText = if (forDriver) {
                val passenger = trip.passengerName?.takeIf { it.isNotBlank() }
                listOfNotNull(
                    status,
                    passenger,
                    fare,
                ).joinToString(" · ")
            } else {
                "$status · $fare"
            }
            meta.text = metaText

            // The listener is set again on every bind so a recycled row reports the trip it
            // currently shows, not an earlier one.
            itemView.setOnClickListener { onTripClick(trip) }
        }
    }
}
