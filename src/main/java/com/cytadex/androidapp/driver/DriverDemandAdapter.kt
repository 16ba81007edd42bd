/*
 * Shows up to eight demand zones in a RecyclerView. Each row shows a zone label, a formatted surge
 * multiplier and a request count. Callers replace the whole list through submit, which trims it
 * and redraws every row. The framework then inflates rows and binds each position from that same
 * backing list.
 */
package com.cytadex.androidapp.driver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.DriverDemandZone

class DriverDemandAdapter : RecyclerView.Adapter<DriverDemandAdapter.ViewHolder>() {

    private val items = mutableListOf<DriverDemandZone>()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val zoneView: TextView = itemView.findViewById(R.id.tvDemandZone)
        private val surgeView: TextView = itemView.findViewById(R.id.tvDemandSurge)
        private val metaView: TextView = itemView.findViewById(R.id.tvDemandMeta)

        fun bind(zone: DriverDemandZone) {
            zoneView.text = zone.label
            // The surge and the count are passed as format arguments, so the string resources
            // decide how they print.
            surgeView.text = itemView.context.getString(R.string.driver_demand_surge, zone.surgeMultiplier)
            metaView.text = itemView.context.getString(R.string.driver_demand_requests, zone.requested)
        }
    }

    /**
     * Replaces the list rather than appending to it. A list of 12 zones keeps only its first 8,
     * and an empty list clears all rows.
     */
    fun submit(zones: List<DriverDemandZone>) {
        items.clear()
        items.addAll(
            zones
                .take(8)
        )
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_driver_demand_zone, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
