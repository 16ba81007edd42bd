/*
 * Hands back the activity's ViewModelStore on each call; ViewModels created against it live there.
 */
package com.cytadex.androidapp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class PassengerActivitySpecialInlinedViewModelsDefaultClosure14(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
