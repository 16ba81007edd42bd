/*
 * Shows vehicle service types as selectable cards and keeps one selected id. submit replaces the
 * list and picks a default selection. bind styles each card by comparing its type's id with
 * selectedId. A tap stores the new id, redraws every row and then reports the type to onSelected.
 * selectedType turns the stored id back into an item.
 */
package com.cytadex.androidapp.driver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.ItemDriverVehicleTypeBinding
import com.cytadex.androidapp.push.DriverServiceType

class DriverVehicleTypeAdapter(
    private val onSelected: (DriverServiceType) -> Unit,
) : RecyclerView.Adapter<DriverVehicleTypeAdapter.Holder>() {
    private val items = mutableListOf<DriverServiceType>()
    private var selectedId: String? = null

    fun submit(types: List<DriverServiceType>, selected: String? = null) {
        items.clear()
        items.addAll(types)
        // With no explicit selection the first type wins, and an empty list leaves selectedId
        // null. A selected id that is absent from types highlights no card, and selectedType then
        // returns null.
        selectedId = selected ?: types.firstOrNull()?.id
        notifyDataSetChanged()
    }

    /**
     * Returns the first item whose id matches, or null when nothing matches.
     */
    fun selectedType(): DriverServiceType? = items.find { it.id == selectedId }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemDriverVehicleTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(private val binding: ItemDriverVehicleTypeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(type: DriverServiceType) {
            binding.tvVehicleTypeLabel.text = type.label
            binding.tvVehicleTypeDescription.text = type.description
            binding.tvVehicleTypeMeta.text = binding.root.context.getString(
                R.string.driver_vehicle_type_meta,
                type.minYear,
                type.requiredDocuments,
            )
            val card: MaterialCardView = binding.root
            // Selection is compared by id, so items that share an id are all drawn as selected.
            val selected = type.id == selectedId
            card.strokeColor = ContextCompat.getColor(
                binding.root.context,
                if (selected) R.color.cytadex_brand else R.color.cytadex_border,
            )
            // The stroke widths are raw pixel values, not dp.
            card.strokeWidth = if (selected) 4 else 1
            card.setCardBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (selected) R.color.cytadex_chip_bg else R.color.cytadex_surface,
                ),
            )
            card.setOnClickListener {
                selectedId = type.id
                // A full refresh is needed so the card that was selected before also loses its
                // highlight. It runs before onSelected, so the callback already sees the new value
                // through selectedType.
                notifyDataSetChanged()
                onSelected(type)
            }
        }
    }
}
