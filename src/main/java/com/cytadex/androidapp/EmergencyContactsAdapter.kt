/*
 * Binds each emergency contact into the trip-history row layout, putting the name in the route
 * line and the phone in the meta line. It reads the caller's list directly and keeps no copy, so
 * the owner must call a notify method after changing it. A long press on a row passes its contact
 * straight to onDelete, with no confirmation step.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.EmergencyContact

/**
 * List of emergency contacts, deleted with a long press.
 */
class EmergencyContactsAdapter(
    private val contacts: List<EmergencyContact>,
    private val onDelete: (EmergencyContact) -> Unit,
) : RecyclerView.Adapter<EmergencyContactsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trip_history, parent, false)
        return ViewHolder(view, onDelete)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun getItemCount() = contacts.size

    class ViewHolder(
        itemView: View,
        private val onDelete: (EmergencyContact) -> Unit,
    ) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tvTripRoute)
        private val subtitle: TextView = itemView.findViewById(R.id.tvTripMeta)

        fun bind(contact: EmergencyContact) {
            title.text = contact.name
            subtitle.text = contact.phone
            // Set again on every bind so that a recycled row deletes the contact it now shows.
            // Returning true consumes the long press.
            itemView.setOnLongClickListener {
                onDelete(contact)
                true
            }
        }
    }
}
