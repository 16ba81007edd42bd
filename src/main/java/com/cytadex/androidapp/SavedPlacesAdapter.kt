/*
 * Shows saved places as single-line rows, each reading a kind label, a colon and the address.
 * Tapping a row passes its place to onSelect, and a long press passes it to onDelete when one was
 * given. submit replaces the entire list and redraws every row.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.SavedPlace

class SavedPlacesAdapter(
    private val onSelect: (SavedPlace) -> Unit,
    private val onDelete: ((SavedPlace) -> Unit)? = null
) : RecyclerView.Adapter<SavedPlacesAdapter.ViewHolder>() {

    /**
     * Owned by the adapter; submit copies the entries in, so changes to the caller's list appear
     * only after the next submit.
     */
    private val items = ArrayList<SavedPlace>()

    fun submit(places: List<SavedPlace>) {
        items.clear()
        items.addAll(places)
        // Refreshes every row, with no per-item change animations.
        notifyDataSetChanged()
    }

    /**
     * Reuses the address-suggestion row, which must contain a tvSuggestion TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_address_suggestion,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], onSelect, onDelete)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.tvSuggestion)

        fun bind(
            place: SavedPlace,
            onSelect: (SavedPlace) -> Unit,
            onDelete: ((SavedPlace) -> Unit)?
        ) {
            // "home" and "work" get fixed prefixed labels; any other kind shows the place's own
            // label, e.g. label "Gimnasio" with address "Calle 1" renders "Gimnasio: Calle 1".
            val kindLabel = when (place.placeKind) {
                "home" -> "\uD83C\uDFE0 Casa"
                "work" -> "\uD83D\uDCBC Trabajo"
                else -> place.label
            }
            label.text = "$kindLabel: ${place.address}"
            itemView.setOnClickListener { onSelect(place) }
            itemView.setOnLongClickListener {
                onDelete?.invoke(place)
                // Reports the long press as consumed only when onDelete exists; otherwise it
                // returns false.
                onDelete != null
            }
        }
    }
}
