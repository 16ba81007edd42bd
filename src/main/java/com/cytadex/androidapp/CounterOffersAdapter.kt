/*
 * Lists drivers' counter offers with accept and reject buttons, and counts down each offer's
 * remaining seconds once per second on the main thread. submitList resets the list only when the
 * offer ids change, and it drops offers already at zero. A repeating runnable then lowers every
 * positive countdown, redraws, and reschedules itself while any countdown is above zero. Offers
 * with no countdown are kept and never expire.
 */
package com.cytadex.androidapp

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.CounterOffer

class CounterOffersAdapter(
    private val onAccept: (CounterOffer) -> Unit,
    private val onReject: (CounterOffer) -> Unit,
) : RecyclerView.Adapter<CounterOffersAdapter.ViewHolder>() {

    private val offers = mutableListOf<CounterOffer>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each tick lowers every positive countdown by one and stops rescheduling once none is
     * positive. For example, offers at 2 and 1 seconds become 1 and 0, then 0 and 0, and the
     * ticker stops.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            var changed = false
            for (index in offers.indices) {
                val offer = offers[index]
                val remaining = offer.secondsRemaining
                if (remaining != null && remaining > 0) {
                    offers[index] = offer.copy(secondsRemaining = remaining - 1)
                    changed = true
                }
            }
            if (changed) {
                notifyDataSetChanged()
            }
            if (offers.any { (it.secondsRemaining ?: 0) > 0 }) {
                handler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * This is null until the first submit, so the first list is always taken, even an empty one.
     */
    private var submittedIds: List<String>? = null

    fun submitList(items: List<CounterOffer>) {
        // The same offers again (any other state change): keep counting down.
        if (items.map { it.id } == submittedIds) return
        submittedIds = items.map { it.id }
        offers.clear()
        // A null countdown counts as 1 here, so offers without a timer are kept. Only offers at
        // zero or below are dropped.
        offers += items.filter { (it.secondsRemaining ?: 1) > 0 }
        // Removing the pending tick first keeps a single ticker running, so no countdown drops two
        // seconds in one second.
        handler.removeCallbacks(tickRunnable)
        notifyDataSetChanged()
        if (offers.any { (it.secondsRemaining ?: 0) > 0 }) {
            handler.postDelayed(tickRunnable, 1000L)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_counter_offer, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(offers[position], onAccept, onReject)
    }

    override fun getItemCount(): Int = offers.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val driverName: TextView = itemView.findViewById(R.id.tvDriverName)
        private val offerMeta: TextView = itemView.findViewById(R.id.tvOfferMeta)
        private val acceptButton: View = itemView.findViewById(R.id.btnAcceptOffer)
        private val rejectButton: View = itemView.findViewById(R.id.btnRejectOffer)

        fun bind(
            offer: CounterOffer,
            onAccept: (CounterOffer) -> Unit,
            onReject: (CounterOffer) -> Unit,
        ) {
            driverName.text = offer.driverName ?: "Conductor"
            offerMeta.text = MoneyFormat.format(offer.fareAmount) +
                offer.secondsRemaining?.let {
                    if (it > 0) " · ${it}s" else " · expirada"
                }.orEmpty()
            // A null countdown counts as not expired. Only a value at zero or below disables both
            // buttons.
            val expired = (offer.secondsRemaining ?: 1) <= 0
            acceptButton.isEnabled = !expired
            rejectButton.isEnabled = !expired
            acceptButton.setOnClickListener { onAccept(offer) }
            rejectButton.setOnClickListener { onReject(offer) }
        }
    }
}
