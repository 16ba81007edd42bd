/*
 * Shows a driver's incoming trip requests and hands the tapped trip to onAccept. submitList
 * replaces the whole list and resets the highlight to the first item, and selectedTripId and
 * selectedTrip read that highlight back. Each bind dims every row except the selected one. Tapping
 * a row does not move the highlight.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.cytadex.androidapp.push.TripSummary
import com.cytadex.androidapp.util.asDisplayText
import com.cytadex.androidapp.util.asDisplayTextOr

class DriverRequestsAdapter(
    private val onAccept: (TripSummary) -> Unit
) : RecyclerView.Adapter<DriverRequestsAdapter.ViewHolder>() {
    private val trips = mutableListOf<TripSummary>()
    /**
     * Id of the highlighted trip. It is null after an empty submit, and only submitList changes
     * it.
     */
    private var selectedId: String? = null

    fun submitList(items: List<TripSummary>) {
        trips.clear()
        trips.addAll(items)
        selectedId = items.firstOrNull()?.id
        notifyDataSetChanged()
    }

    fun selectedTripId(): String? = selectedId

    /**
     * Looks the trip up by id, so it yields null when nothing is selected or no listed trip has
     * that id.
     */
    fun selectedTrip(): TripSummary? = trips.firstOrNull { it.id == selectedId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_driver_request, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val trip = trips[position]
        // The listener is set again on every bind so that a recycled view reports the trip now
        // shown at this position.
        holder.bind(trip, trip.id == selectedId)
        holder.itemView.setOnClickListener {
            onAccept(trip)
        }
    }

    override fun getItemCount(): Int = trips.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tripId: TextView = itemView.findViewById(R.id.tvTripId)
        private val fare: TextView = itemView.findViewById(R.id.tvFare)
        private val pickup: TextView = itemView.findViewById(R.id.tvPickup)
        private val dropoff: TextView = itemView.findViewById(R.id.tvDropoff)
        private val meta: TextView = itemView.findViewById(R.id.tvMeta)
        private val badge: TextView = itemView.findViewById(R.id.tvBadge)
        fun bind(trip: TripSummary, selected: Boolean) {
            tripId.text = if (trip.tripKind == "freight") {
                "${itemView.context.getString(R.string.freight_badge)} · ${trip.id.take(8)}"
            } else {
                "Viaje ${trip.id.take(8)}"
            }
            // In negotiation mode the offered fare wins and falls back to the listed fare. With
            // neither fare, the row shows a dash.
            val amount = if (trip.bookingMode == "negotiation") {
                trip.offeredFareAmount ?: trip.fareAmount
            } else {
                trip.fareAmount
            }
            fare.text = amount?.let { MoneyFormat.format(it, trip.currency) } ?: "—"
            pickup.text = itemView.context.getString(
                R.string.driver_request_pickup,
                trip.pickupAddress.asDisplayTextOr("—")
            )
            val dropoffText = trip.dropoffAddress.asDisplayText()
            dropoff.text = itemView.context.getString(
                R.string.driver_request_dropoff,
                dropoffText ?: "—"
            )
            // The dropoff line is hidden when there is no display text, though it still receives
            // the dash placeholder.
            dropoff.isVisible = dropoffText != null
            // Cuts a yyyy-MM-ddTHH:mm:ss value to its first 16 characters and swaps T for a space,
            // keeping date, hours and minutes.
            val whenHint = trip.scheduledAt.asDisplayText()?.take(16)?.replace('T', ' ')
            // Joins the negotiation label, time, cargo and passenger in that order, adding " · "
            // only once something is already written.
            val metaParts = buildString {
                if (trip.bookingMode == "negotiation") {
                    append(itemView.context.getString(R.string.negotiation_badge))
                }
                if (!whenHint.isNullOrBlank()) {
                    if (isNotEmpty()) append(" · ")
                    append(whenHint)
                }
                trip.cargoDescription.asDisplayText()?.let {
                    if (isNotEmpty()) append(" · ")
                    append(it)
                }
                trip.passengerName.asDisplayText()?.let {
                    if (isNotEmpty()) append(" · ")
                    append(it)
                }
            }
            meta.text = metaParts.ifBlank { " " }
            when {
                // Only one badge shows, picked in the order freight, scheduled, negotiation. Every
                // branch sets visibility because a recycled holder keeps the previous row's state.
                trip.tripKind == "freight" -> {
                    badge.isVisible = true
                    badge.text = itemView.context.getString(R.string.freight_badge)
                }
                !trip.scheduledAt.isNullOrBlank() -> {
                    badge.isVisible = true
                    badge.text = itemView.context.getString(R.string.scheduled_trips_title)
                }
                trip.bookingMode == "negotiation" -> {
                    badge.isVisible = true
                    badge.text = itemView.context.getString(R.string.negotiation_badge)
                }
                else -> badge.isVisible = false
            }
            // Unselected rows get 78% opacity and 98% scale. The selected row is set back to 1 so
            // that a recycled view loses old dimming.
            itemView.alpha = if (selected) 1f else 0.78f
            itemView.scaleX = if (selected) 1f else 0.98f
            itemView.scaleY = if (selected) 1f else 0.98f
        }
    }
}
