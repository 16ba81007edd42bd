/*
 * Tracks whether any app activity is started, using the process lifecycle. isForeground stays
 * false until init registers the observer, and it is volatile so other threads see fresh values.
 */
package com.cytadex.androidapp

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppForegroundState {
    @Volatile
    var isForeground = false
        private set

    fun init() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                isForeground = true
            }

            override fun onStop(owner: LifecycleOwner) {
                isForeground = false
            }
        })
    }
}
