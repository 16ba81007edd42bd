/*
 * Wires the registration form's document-type dropdown to its ID field and phone field. setup
 * fills the dropdown with one label per NationalIdValidator.Type and applies the detector's
 * default type. It then listens for manual picks and for phone text that reveals a region. The
 * chosen type lives in the dropdown's tag, which selectedType reads first, falling back to keyword
 * matching on the visible label. A flag shared by both listeners records a manual pick, so only an
 * international-prefix phone match can replace it. Auto-applied types also refresh the phone
 * helper, while manual picks change only the document hint and helper.
 */
package com.cytadex.androidapp

import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cytadex.androidapp.security.NationalIdValidator
import com.cytadex.androidapp.security.PhoneRegionDetector

object RegisterDocumentUi {
    /**
     * Enum order fixes the dropdown order; labels is built in the same order, so an index in
     * labels maps straight back into this list.
     */
    private val allTypes = NationalIdValidator.Type.entries

    fun setup(
        documentTypeField: AutoCompleteTextView,
        documentInputLayout: TextInputLayout,
        phoneField: TextInputEditText,
        phoneInputLayout: TextInputLayout
    ) {
        val labels = allTypes.map { typeLabel(documentTypeField, it) }
        documentTypeField.setAdapter(
            ArrayAdapter(documentTypeField.context, android.R.layout.simple_dropdown_item_1line, labels)
        )
        // Mutable local captured by both listeners: set true by a manual pick and cleared again
        // whenever a detected type is applied.
        var userPickedDocumentType = false

        val defaultType = PhoneRegionDetector.defaultDocumentType()
        // autoDetected is false here so the helper shows the type's format hint instead of the
        // auto-detected notice.
        applyType(documentTypeField, documentInputLayout, defaultType, autoDetected = false)
        updatePhoneHelper(phoneInputLayout, defaultType)

        documentTypeField.setOnItemClickListener { _, _, position, _ ->
            userPickedDocumentType = true
            // Maps the clicked row back to its type by label text, relying on labels and allTypes
            // sharing one order.
            val selected = allTypes[labels.indexOf(documentTypeField.adapter.getItem(position) as String)]
            // Storing the type in the tag lets selectedType return it directly, without parsing
            // the label.
            documentTypeField.tag = selected
            updateDocumentHint(documentInputLayout, selected)
            documentInputLayout.helperText = documentHint(documentInputLayout, selected)
        }

        phoneField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Blank or unrecognised phone text returns early and keeps whatever type is
                // currently set.
                val match = PhoneRegionDetector.detect(s?.toString().orEmpty()) ?: return
                // A local-format match does not override a type the user picked by hand.
                val shouldApply = when (match.source) {
                    PhoneRegionDetector.MatchSource.INTERNATIONAL_PREFIX -> true
                    PhoneRegionDetector.MatchSource.LOCAL_PATTERN -> !userPickedDocumentType
                }
                if (!shouldApply) return
                // Cleared so that, after any auto-apply, later local-format matches may switch the
                // type again.
                userPickedDocumentType = false
                applyType(documentTypeField, documentInputLayout, match.type, autoDetected = true)
                updatePhoneHelper(phoneInputLayout, match.type)
            }
        })
    }

    private fun applyType(
        documentTypeField: AutoCompleteTextView,
        documentInputLayout: TextInputLayout,
        type: NationalIdValidator.Type,
        autoDetected: Boolean
    ) {
        documentTypeField.tag = type
        // Passing false as the filter flag sets the label without filtering the dropdown's
        // suggestions.
        documentTypeField.setText(typeLabel(documentTypeField, type), false)
        updateDocumentHint(documentInputLayout, type)
        if (autoDetected) {
            documentInputLayout.helperText =
                documentTypeField.context.getString(R.string.register_document_auto_detected)
        } else {
            documentInputLayout.helperText = documentHint(documentInputLayout, type)
        }
    }

    /**
     * Returns the type set by applyType or the item click; only when the tag holds no Type does it
     * lowercase the label and test keywords top to bottom, first hit winning. For example, "cedula
     * venezuela" yields VE_CEDULA before any later check runs, and text matching nothing falls
     * back to the detector's default type.
     */
    fun selectedType(documentTypeField: AutoCompleteTextView): NationalIdValidator.Type =
        (documentTypeField.tag as? NationalIdValidator.Type) ?: run {
            val text = documentTypeField.text?.toString().orEmpty().lowercase()
            when {
                text.contains("venezuela") -> NationalIdValidator.Type.VE_CEDULA
                text.contains("chile") || text.contains("rut") -> NationalIdValidator.Type.CL_RUT
                text.contains("argentin") || (text.contains("dni") && text.contains("ar")) ->
                    NationalIdValidator.Type.AR_DNI
                text.contains("colombia") -> NationalIdValidator.Type.CO_CC
                text.contains("peru") -> NationalIdValidator.Type.PE_DNI
                text.contains("brasil") || text.contains("cpf") -> NationalIdValidator.Type.BR_CPF
                text.contains("ecuador") -> NationalIdValidator.Type.EC_CI
                text.contains("uruguay") -> NationalIdValidator.Type.UY_CI
                text.contains("paraguay") -> NationalIdValidator.Type.PY_CI
                text.contains("bolivia") -> NationalIdValidator.Type.BO_CI
                else -> PhoneRegionDetector.defaultDocumentType()
            }
        }

    /**
     * Exhaustive when with no else branch, so a new Type entry fails to compile until it gets a
     * label here.
     */
    private fun typeLabel(field: AutoCompleteTextView, type: NationalIdValidator.Type): String =
        when (type) {
            NationalIdValidator.Type.CL_RUT -> field.context.getString(R.string.register_doc_cl_rut)
            NationalIdValidator.Type.VE_CEDULA -> field.context.getString(R.string.register_doc_ve_cedula)
            NationalIdValidator.Type.AR_DNI -> field.context.getString(R.string.register_doc_ar_dni)
            NationalIdValidator.Type.CO_CC -> field.context.getString(R.string.register_doc_co_cc)
            NationalIdValidator.Type.PE_DNI -> field.context.getString(R.string.register_doc_pe_dni)
            NationalIdValidator.Type.BR_CPF -> field.context.getString(R.string.register_doc_br_cpf)
            NationalIdValidator.Type.EC_CI -> field.context.getString(R.string.register_doc_ec_ci)
            NationalIdValidator.Type.UY_CI -> field.context.getString(R.string.register_doc_uy_ci)
            NationalIdValidator.Type.PY_CI -> field.context.getString(R.string.register_doc_py_ci)
            NationalIdValidator.Type.BO_CI -> field.context.getString(R.string.register_doc_bo_ci)
        }

    /**
     * Only CL_RUT and VE_CEDULA get their own field hint; every other type shares the generic
     * national-ID hint.
     */
    private fun updateDocumentHint(layout: TextInputLayout, type: NationalIdValidator.Type) {
        layout.hint = when (type) {
            NationalIdValidator.Type.CL_RUT -> layout.context.getString(R.string.register_rut)
            NationalIdValidator.Type.VE_CEDULA -> layout.context.getString(R.string.register_cedula)
            else -> layout.context.getString(R.string.register_national_id)
        }
    }

    /**
     * Returns null for types without a format helper, which clears any helper text left by a
     * previous type.
     */
    private fun documentHint(layout: TextInputLayout, type: NationalIdValidator.Type): String? =
        when (type) {
            NationalIdValidator.Type.VE_CEDULA ->
                layout.context.getString(R.string.register_cedula_helper)
            NationalIdValidator.Type.BR_CPF ->
                layout.context.getString(R.string.register_cpf_helper)
            else -> null
        }

    /**
     * Public so it can be called outside setup; types other than CL_RUT and VE_CEDULA all share
     * one regional helper string.
     */
    fun updatePhoneHelper(layout: TextInputLayout, type: NationalIdValidator.Type) {
        layout.helperText = when (type) {
            NationalIdValidator.Type.CL_RUT ->
                layout.context.getString(R.string.register_phone_helper_cl)
            NationalIdValidator.Type.VE_CEDULA ->
                layout.context.getString(R.string.register_phone_helper_ve)
            else -> layout.context.getString(R.string.register_phone_helper_sa)
        }
    }
}
