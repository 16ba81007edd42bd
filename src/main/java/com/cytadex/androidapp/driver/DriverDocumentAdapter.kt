/*
 * Lists a driver's onboarding documents, one row each. A row shows a label, a type-specific
 * description, a colored status and an upload or replace button. submit swaps in a full new list
 * and redraws it. requiredMissing reads the same list, so its answer reflects the last submit.
 * Button taps return the row's document to the caller through onUpload.
 */
package com.cytadex.androidapp.driver

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.ItemDriverDocumentBinding
import com.cytadex.androidapp.push.DriverOnboardingDocument

class DriverDocumentAdapter(
    private val onUpload: (DriverOnboardingDocument) -> Unit
) : RecyclerView.Adapter<DriverDocumentAdapter.Holder>() {

    private val items = ArrayList<DriverOnboardingDocument>()

    fun submit(docs: List<DriverOnboardingDocument>) {
        items.clear()
        items.addAll(docs)
        notifyDataSetChanged()
    }

    /**
     * Matches the raw status string exactly, and an empty list gives an empty result.
     */
    fun requiredMissing(): List<DriverOnboardingDocument> = items.filter { it.required && it.status == "missing" }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemDriverDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class Holder(private val binding: ItemDriverDocumentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(doc: DriverOnboardingDocument) {
            binding.tvDocLabel.text = doc.label
            binding.tvDocDescription.text = when (doc.type) {
                "national_id_front" -> binding.root.context.getString(R.string.driver_doc_national_id_front_desc)
                "driver_photo" -> binding.root.context.getString(R.string.driver_doc_driver_photo_desc)
                "driver_license_front" -> binding.root.context.getString(R.string.driver_doc_license_front_desc)
                else -> binding.root.context.getString(R.string.driver_doc_generic_desc)
            }
            // Only pending, approved and rejected get their own text and color. Any other status
            // falls through to the missing text in the soft ink color.
            val (statusText, colorRes) = when (doc.status) {
                "pending" -> Pair(binding.root.context.getString(R.string.driver_doc_status_pending), R.color.cytadex_brand)
                "approved" -> Pair(binding.root.context.getString(R.string.driver_doc_status_approved), R.color.cytadex_online)
                "rejected" -> Pair(binding.root.context.getString(R.string.driver_doc_status_rejected), R.color.cytadex_danger)
                else -> Pair(binding.root.context.getString(R.string.driver_doc_status_missing), R.color.cytadex_ink_soft)
            }
            // A review note is appended after a middle dot, for example the rejected text, a dot,
            // then "blurry". A null note leaves just the status.
            binding.tvDocStatus.text = doc.reviewNote?.let { "$statusText · $it" } ?: statusText
            binding.tvDocStatus.setTextColor(ContextCompat.getColor(binding.root.context, colorRes))
            // Only a status exactly equal to "missing" offers upload. Every other status offers
            // replace, including an unrecognised one that is shown as missing above.
            binding.btnUploadDoc.text = if (doc.status == "missing") {
                binding.root.context.getString(R.string.driver_doc_upload)
            } else {
                binding.root.context.getString(R.string.driver_doc_replace)
            }
            // The listener is set again on each bind, so a recycled row reports the document it
            // currently shows.
            binding.btnUploadDoc.setOnClickListener { onUpload(doc) }
        }
    }
}
