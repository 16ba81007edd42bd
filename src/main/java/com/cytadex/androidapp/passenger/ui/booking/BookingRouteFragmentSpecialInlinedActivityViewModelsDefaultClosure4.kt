/*
 * Returns the activity-level ViewModelStore, which outlives this fragment and is shared with the
 * activity's other fragments.
 */
package com.cytadex.androidapp.passenger.ui.booking

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class BookingRouteFragmentSpecialInlinedActivityViewModelsDefaultClosure4(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
