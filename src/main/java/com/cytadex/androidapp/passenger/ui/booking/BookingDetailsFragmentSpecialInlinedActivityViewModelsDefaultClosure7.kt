/*
 * Returns the hosting activity's ViewModelStore, so view models kept there are scoped to the
 * activity rather than this fragment.
 */
package com.cytadex.androidapp.passenger.ui.booking

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class BookingDetailsFragmentSpecialInlinedActivityViewModelsDefaultClosure7(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
