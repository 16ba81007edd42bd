/*
 * Shows trip point suggestions in a RecyclerView, each row displaying the point's address and
 * passing the tapped point to onSelect. submit replaces the whole list and redraws every row, so
 * callers pass the full current set each time.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.TripPoint

class AddressSuggestionsAdapter(
    private val onSelect: (TripPoint) -> Unit,
) : RecyclerView.Adapter<AddressSuggestionsAdapter.ViewHolder>() {

    private val items = mutableListOf<TripPoint>()

    fun submit(points: List<TripPoint>) {
        items.clear()
        items.addAll(points)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_address_suggestion, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], onSelect)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.tvSuggestion)

        fun bind(point: TripPoint, onSelect: (TripPoint) -> Unit) {
            label.text = point.address
            // The listener is set again on every bind because a recycled row still holds the
            // previous point's listener.
            itemView.setOnClickListener { onSelect(point) }
        }
    }
}
