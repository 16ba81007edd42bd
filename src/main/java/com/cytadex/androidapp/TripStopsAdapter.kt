/*
 * Lists the stops of a trip, one row each with a remove button. submit replaces the whole list and
 * rebinds every row. Tapping remove only reports the row's position to onRemove: the adapter never
 * changes its own list, so a removal shows only once the owner submits the new list.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytadex.androidapp.push.TripPoint

class TripStopsAdapter(
    private val onRemove: (index: Int) -> Unit,
) : RecyclerView.Adapter<TripStopsAdapter.ViewHolder>() {
    private val items = mutableListOf<TripPoint>()

    fun submit(stops: List<TripPoint>) {
        items.clear()
        items.addAll(stops)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_trip_stop, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position at bind time is the index later reported; because submit rebinds every row,
        // these indices are renewed whenever the list is replaced.
        holder.bind(items[position], position, onRemove)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.tvStopLabel)
        private val remove: ImageButton = itemView.findViewById(R.id.btnRemoveStop)

        fun bind(point: TripPoint, index: Int, onRemove: (Int) -> Unit) {
            // The label is 1-based: index 0 shows "Parada 1: …".
            label.text = "Parada ${index + 1}: ${point.address}"
            remove.setOnClickListener { onRemove(index) }
        }
    }
}
