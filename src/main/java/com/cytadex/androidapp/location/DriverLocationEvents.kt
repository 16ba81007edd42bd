/*
 * Fans driver locations out to registered listeners. emit copies the set under its lock and posts
 * delivery to the main looper, so listeners always run on the main thread in the order they
 * subscribed.
 */
package com.cytadex.androidapp.location

import android.location.Location
import android.os.Handler
import android.os.Looper

/** Difunde ubicación del chofer a los suscriptores en el hilo principal. */
object DriverLocationEvents {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = LinkedHashSet<(Location) -> Unit>()

    fun subscribe(listener: (Location) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unsubscribe(listener: (Location) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    internal fun emit(location: Location) {
        // Because of the copy, a listener may unsubscribe during delivery without a
        // concurrent-modification error, but a listener removed after the copy still receives this
        // location.
        val snapshot = synchronized(listeners) { listeners.toList() }
        mainHandler.post {
            snapshot.forEach { it(location) }
        }
    }
}
