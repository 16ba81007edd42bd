/*
 * Lists trip chat messages and labels each one by who sent it, relative to the viewer's role.
 * submit replaces the whole list, while append adds one message at the end and redraws only that
 * row.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.push.TripChatMessage

class TripChatAdapter(
    private val viewerRole: String = "passenger",
) : RecyclerView.Adapter<TripChatAdapter.ViewHolder>() {

    private val items = mutableListOf<TripChatMessage>()

    fun submit(messages: List<TripChatMessage>) {
        items.clear()
        items.addAll(messages)
        notifyDataSetChanged()
    }

    fun append(message: TripChatMessage) {
        // A message whose non-blank id is already listed is dropped, so a repeated delivery shows
        // once; messages with blank ids are never deduplicated.
        if (message.id.isNotBlank() && items.any { it.id == message.id }) return
        items += message
        notifyItemInserted(items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trip_chat_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], viewerRole)
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val body: TextView = itemView.findViewById(R.id.tvChatBody)
        private val meta: TextView = itemView.findViewById(R.id.tvChatMeta)

        fun bind(message: TripChatMessage, viewerRole: String) {
            body.text = message.body
            // The viewer's own role is checked first, so with the default "passenger" viewer,
            // passenger messages show as "Tú". Any role other than the viewer's and "passenger"
            // shows as "Conductor". Example: viewer "driver" with sender "passenger" gives
            // "Pasajero".
            val who = when (message.senderRole) {
                viewerRole -> "Tú"
                "passenger" -> "Pasajero"
                else -> "Conductor"
            }
            meta.text = who
        }
    }
}
