/*
 * Returns the activity's default ViewModel factory, reading it from the activity on each call
 * rather than capturing it once.
 */
package com.cytadex.androidapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class PassengerActivitySpecialInlinedViewModelsDefaultClosure(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
