/*
 * Keeps a set of no-argument callbacks and runs all of them on the main thread each time
 * notifyReconnect is called, from any thread. subscribe and unsubscribe lock the set, so callers
 * on any thread can change it.
 */
package com.cytadex.androidapp.realtime

import android.os.Handler
import android.os.Looper

object SocketReconnect {
    private val listeners = mutableSetOf<() -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun subscribe(listener: () -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unsubscribe(listener: () -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun notifyReconnect() {
        // Copying under the lock lets listeners subscribe or unsubscribe while the callbacks run;
        // a listener added after this copy is skipped for this round.
        val snapshot = synchronized(listeners) { listeners.toList() }
        mainHandler.post {
            snapshot.forEach { listener -> listener() }
        }
    }
}
