/*
 * Prefers the optional producer's extras and falls back to the activity's defaults when the
 * producer is null or returns null.
 */
package com.cytadex.androidapp.passenger.ui.booking

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class BookingRouteFragmentSpecialInlinedActivityViewModelsDefaultClosure5(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
