package com.cytadex.androidapp.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** The driver's plate, written as a plate: upper case, with the country when it isn't Venezuela. */
class VenezuelaPlateView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun setPlate(plate: String?, country: String?) {
        val foreign = country?.trim()?.uppercase()?.takeIf { it.isNotEmpty() && it != "VE" }
        text = listOfNotNull(plate?.trim()?.uppercase(), foreign).joinToString(" · ")
    }
}
