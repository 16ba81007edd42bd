/*
 * Supplies CreationExtras for a ViewModel request, using the given producer when present and
 * otherwise the host Activity's default extras.
 */
package com.cytadex.androidapp.passenger.ui.trip

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/** CreationExtras producer falling back to the Activity's default extras. */
class ActiveTripFragmentSpecialInlinedActivityViewModelsDefaultClosure2(
        private val extrasProducer: (() -> CreationExtras)?,
        private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The Activity fallback applies only when extrasProducer itself is null.
     */
    override fun invoke(): CreationExtras =
            extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
