/*
 * Shows each payment card as a two-line RecyclerView row and routes taps to the set-default
 * callback and long presses to the delete callback, both passed in.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cytadex.androidapp.push.PaymentMethodCard

internal class PaymentMethodsAdapter(
    private val items: List<PaymentMethodCard>,
    private val onDelete: (PaymentMethodCard) -> Unit,
    private val onSetDefault: (PaymentMethodCard) -> Unit,
) : RecyclerView.Adapter<PaymentMethodsAdapter.VH>() {

    /**
     * Holds the two text views of the platform's simple_list_item_2 layout, looked up once for
     * each inflated row.
     */
    class VH(val root: View) : RecyclerView.ViewHolder(root) {
        val title: TextView = root.findViewById(android.R.id.text1)
        val subtitle: TextView = root.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val card = items[position]
        val defaultTag = if (card.isDefault) " · default" else ""
        // A default card labelled Work ending in 4242 shows as Work · **** 4242 · default.
        holder.title.text = "${card.label} · **** ${card.lastFour}$defaultTag"
        holder.subtitle.text = card.brand
        holder.root.setOnClickListener { onSetDefault(card) }
        // Returning true marks the long press as handled, so the release does not also trigger the
        // tap listener.
        holder.root.setOnLongClickListener { onDelete(card); true }
    }
}
