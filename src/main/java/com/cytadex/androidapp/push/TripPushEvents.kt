package com.cytadex.androidapp.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytadex.androidapp.audio.CytadexSoundManager

/**
 * In-process pub/sub for trip push events.
 *
 * Listeners registered here receive every emitted [PushEvent] on the main
 * thread; [hasListeners] tells whether anyone is currently subscribed.
 */
object TripPushEvents {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion order is delivery order; subscribing the same lambda instance twice keeps one
     * entry.
     */
    private val listeners = LinkedHashSet<(PushEvent) -> Unit>()

    /**
     * Application context used by [emit] to play the event's sound.
     */
    var appContext: Context? = null

    fun subscribe(listener: (PushEvent) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unsubscribe(listener: (PushEvent) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun hasListeners(): Boolean = synchronized(listeners) { listeners.isNotEmpty() }

    fun emit(event: PushEvent) {
        // Snapshot to avoid concurrent modification if a listener unregisters
        // itself from inside its callback.
        val snapshot = synchronized(listeners) { listeners.toList() }
        // Play the sound only when the event will actually be delivered to
        // an active listener.
        if (snapshot.isNotEmpty()) {
            // The sound plays on the caller's thread before delivery and is skipped while
            // appContext is unset.
            appContext?.let { ctx ->
                CytadexSoundManager.playForPushEvent(ctx, event.event, event.tripId)
            }
        }
        // Delivery runs later on the main thread from the snapshot, so a listener removed after
        // emit still receives this event.
        mainHandler.post {
            for (listener in snapshot) listener(event)
        }
    }

    /**
     * Payload of a trip push event.
     */
    data class PushEvent(
        val event: String,
        val tripId: String?,
        val title: String,
        val body: String,
        val imageUrl: String? = null,
        val highlight: String? = null,
        val ctaLabel: String? = null,
        val ctaUrl: String? = null,
        val deepLink: String? = null,
    )
}
