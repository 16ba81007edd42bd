/*
 * Supplies the host Activity's default ViewModelProvider.Factory for building Activity-scoped
 * ViewModels.
 */
package com.cytadex.androidapp.passenger.ui.trip

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** Factory producer for an Activity-scoped ViewModel. */
class ActiveTripFragmentSpecialInlinedActivityViewModelsDefaultClosure3(
        private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    /**
     * Resolved on each call, so the fragment must be attached at that moment.
     */
    override fun invoke(): ViewModelProvider.Factory =
            fragment.requireActivity().defaultViewModelProviderFactory
}
