/*
 * Supplies the host Activity's ViewModelStore, so ViewModels built through it share that
 * Activity's scope.
 */
package com.cytadex.androidapp.passenger.ui.trip

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** Store producer for a shared Activity-scoped ViewModel. */
class ActiveTripFragmentSpecialInlinedActivityViewModelsDefaultClosure(
        private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * Throws IllegalStateException when the fragment is detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
