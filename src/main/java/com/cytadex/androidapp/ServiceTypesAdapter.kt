/*
 * Shows service type options as fixed-width cards and tracks one selection by option id rather
 * than by position. submit replaces the list and repairs the selection, selectAt changes it from
 * code, and a card tap changes it from the user. Both paths redraw only the old and new cards.
 * bind reads the shared selectedId and cardWidthPx, so changing either needs a rebind of the
 * affected cards.
 */
package com.cytadex.androidapp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.databinding.ItemServiceTypeBinding

/** Service type cards; tap a card to select it. */
class ServiceTypesAdapter(
    private val onSelected: (ServiceTypeOption) -> Unit,
) : RecyclerView.Adapter<ServiceTypesAdapter.ViewHolder>() {

    private val items = mutableListOf<ServiceTypeOption>()
    /**
     * Starts as "economy" and may match no current item; submit falls back to the first item when
     * the list lacks it.
     */
    private var selectedId: String = "economy"
    /**
     * Zero means no explicit width, so bind uses the screen-based width.
     */
    private var cardWidthPx: Int = 0

    /**
     * A null or blank selected keeps the previous selectedId, and if no item has that id the first
     * item wins. Example: selectedId "economy" with ids "van" and "premium" gives "van". An empty
     * list leaves selectedId unchanged.
     */
    fun submit(options: List<ServiceTypeOption>, selected: String? = null) {
        items.clear()
        items.addAll(options)
        if (!selected.isNullOrBlank()) selectedId = selected
        if (items.isNotEmpty() && items.none { it.id == selectedId }) {
            selectedId = items.first().id
        }
        notifyDataSetChanged()
    }

    fun selectedOption(): ServiceTypeOption? =
        items.firstOrNull { it.id == selectedId }

    /**
     * indexOfFirst gives -1 when nothing matches; the coercion turns that into 0, so the result is
     * never negative, even for an empty list.
     */
    fun selectedIndex(): Int =
        items.indexOfFirst { it.id == selectedId }.coerceAtLeast(0)

    /**
     * Selects by position without calling onSelected. An out-of-range index returns null and
     * changes nothing, and reselecting the current item returns it without a redraw.
     */
    fun selectAt(index: Int): ServiceTypeOption? {
        val opt = items.getOrNull(index) ?: return null
        if (opt.id == selectedId) return opt
        val previous = selectedId
        selectedId = opt.id
        // Redraws the previously selected card, if it is still listed, so its highlight is
        // cleared.
        val prevIdx = items.indexOfFirst { it.id == previous }
        if (prevIdx >= 0) notifyItemChanged(prevIdx)
        notifyItemChanged(index)
        return opt
    }

    /** Sets an explicit card width (px); ignored when not positive or unchanged. */
    fun setCardWidth(widthPx: Int) {
        if (widthPx > 0 && widthPx != cardWidthPx) {
            cardWidthPx = widthPx
            // Every card reads cardWidthPx in bind, so all of them are rebound to pick up the new
            // width.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemServiceTypeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Declared inner so bind and the click listener can read and write the adapter's selectedId
     * and items.
     */
    inner class ViewHolder(
        private val binding: ItemServiceTypeBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(option: ServiceTypeOption) {
            val selected = option.id == selectedId
            // Card width: the explicit value if set, otherwise 78% of the screen width.
            val width = if (cardWidthPx > 0) cardWidthPx else {
                (binding.root.resources.displayMetrics.widthPixels * 0.78f).toInt()
            }
            (binding.root.layoutParams as RecyclerView.LayoutParams).also {
                // Set on each bind, so a recycled card gets the current width after setCardWidth;
                // the height fills the list.
                it.width = width
                it.height = RecyclerView.LayoutParams.MATCH_PARENT
            }.let { binding.root.layoutParams = it }

            binding.tvServiceIcon.text = iconFor(option.icon)
            binding.tvServiceLabel.text = option.label
            binding.tvServiceFare.text = MoneyFormat.format(option.fareAmount, option.currency)

            // Whitespace-only descriptions are dropped, e.g. eta 5 with description "  " shows "5
            // min".
            val desc = option.description.trim()
            binding.tvServiceEta.text = if (desc.isNotBlank()) {
                "${option.etaMinutes} min · $desc"
            } else {
                "${option.etaMinutes} min"
            }

            // Unselected cards get half the space_xs size; integer division rounds an odd pixel
            // size down.
            binding.root.strokeWidth = if (selected) {
                binding.root.resources.getDimensionPixelSize(R.dimen.service_card_stroke)
            } else {
                binding.root.resources.getDimensionPixelSize(R.dimen.space_xs) / 2
            }
            binding.root.setStrokeColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (selected) R.color.cytadex_brand else R.color.cytadex_border,
                ),
            )
            binding.root.setCardBackgroundColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (selected) R.color.cytadex_chip_bg else R.color.cytadex_surface_alt,
                ),
            )

            // Tapping the already selected card still redraws it and still calls onSelected.
            binding.root.setOnClickListener {
                val previous = selectedId
                selectedId = option.id
                val prevIdx = items.indexOfFirst { it.id == previous }
                if (prevIdx >= 0) notifyItemChanged(prevIdx)
                // NO_POSITION means the holder has no current position; only the redraw is skipped
                // then, and the selection and callback still happen.
                val idx = bindingAdapterPosition
                if (idx != RecyclerView.NO_POSITION) notifyItemChanged(idx)
                onSelected(option)
            }
        }
    }

    /**
     * Any unknown or empty key falls back to the car.
     */
    private fun iconFor(icon: String): String = when (icon) {
        "motorcycle" -> "🏍️"
        "van" -> "🚐"
        "comfort" -> "🚙"
        "premium" -> "✨"
        else -> "🚗"
    }
}
