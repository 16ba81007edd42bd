/*
 * Returns the hosting activity's default ViewModel factory, looking it up on each call rather than
 * when the object is built.
 */
package com.cytadex.androidapp.passenger.ui.booking

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class BookingDetailsFragmentSpecialInlinedActivityViewModelsDefaultClosure6(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
