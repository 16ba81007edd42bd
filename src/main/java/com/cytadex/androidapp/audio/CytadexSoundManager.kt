/*
 * Plays short notification sounds for app events through one shared SoundPool held in a singleton.
 * init builds the pool once and starts loading every Cue's raw resource. play calls init itself,
 * so callers need not call it first. A request must pass several checks before it sounds: the
 * ringer must not be silent and the same cue must not have played in the last 1.5 s. Trip offers
 * also pass a per-trip 2.5 s check first. playForPushEvent maps push event names onto cues.
 */
package com.cytadex.androidapp.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.util.Log
import com.cytadex.androidapp.R

object CytadexSoundManager {
    private const val TAG = "CytadexSound"

    /**
     * Each cue names a raw sound resource, and init stores its SoundPool load id in loadedIds.
     */
    enum class Cue(val resId: Int) {
        TRIP_OFFER(R.raw.sound_trip_offer),
        TRIP_ACCEPTED(R.raw.sound_trip_accepted),
        TRIP_UPDATE(R.raw.sound_trip_update),
        COUNTER_OFFER(R.raw.sound_counter_offer),
        MESSAGE(R.raw.sound_message),
        ALERT(R.raw.sound_alert),
        SUCCESS(R.raw.sound_success),
        ERROR(R.raw.sound_error),
    }

    private var soundPool: SoundPool? = null
    private val loadedIds = mutableMapOf<Cue, Int>()
    /**
     * Time of the last accepted play for each cue, recorded before playback is attempted.
     */
    private val lastCuePlayedAt = mutableMapOf<Cue, Long>()
    /**
     * Trip id and time of the last offer, read only by playTripOffer.
     */
    private var lastOfferTripId: String? = null
    private var lastOfferPlayedAt = 0L

    private const val CUE_DEBOUNCE_MS = 1_500L
    private const val OFFER_DEBOUNCE_MS = 2_500L

    fun init(context: Context) {
        // Returns once the pool exists, so the init call inside each play reuses the pool and the
        // loaded ids.
        if (soundPool != null) return

        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // At most four cues can sound at the same time.
        soundPool = SoundPool.Builder()
            .setMaxStreams(4)
            .setAudioAttributes(attrs)
            .build()

        val app = context.applicationContext
        Cue.entries.forEach { cue ->
            val soundId = soundPool?.load(app, cue.resId, 1) ?: return@forEach
            loadedIds[cue] = soundId
        }
    }

    fun play(context: Context, cue: Cue) {
        if (!shouldPlay(context)) return
        val now = System.currentTimeMillis()
        // A cue that has never played reads 0 and passes; one played at 1000 ms is skipped at 2200
        // ms (1200 < 1500) and plays again at 2600 ms.
        if (now - (lastCuePlayedAt[cue] ?: 0L) < CUE_DEBOUNCE_MS) return
        lastCuePlayedAt[cue] = now
        init(context)
        val pool = soundPool ?: return
        val soundId = loadedIds[cue] ?: return
        // Offer and alert play at full volume, accepted and success at 0.9, and every other cue at
        // 0.75.
        val volume = when (cue) {
            Cue.TRIP_OFFER, Cue.ALERT -> 1f
            Cue.TRIP_ACCEPTED, Cue.SUCCESS -> 0.9f
            else -> 0.75f
        }
        // Same volume on both channels, priority 1, loop 0 so it plays once, and rate 1f for
        // normal speed.
        val streamId = pool.play(soundId, volume, volume, 1, 0, 1f)
        if (streamId == 0) {
            Log.w(TAG, "No se pudo reproducir sonido: $cue")
        }
    }

    fun playTripOffer(context: Context, tripId: String? = null) {
        val now = System.currentTimeMillis()
        // The same non-blank trip id at 0 ms and again at 2000 ms skips the second call; a
        // different, null or blank id passes, though play's 1500 ms cue debounce still applies.
        if (!tripId.isNullOrBlank() && tripId == lastOfferTripId && now - lastOfferPlayedAt < OFFER_DEBOUNCE_MS) {
            return
        }
        lastOfferTripId = tripId
        lastOfferPlayedAt = now
        play(context, Cue.TRIP_OFFER)
    }

    fun playForPushEvent(context: Context, event: String, tripId: String? = null) {
        // Event names that match no branch play nothing.
        when (event) {
            "trip.offer" -> playTripOffer(context, tripId)
            "trip.accepted" -> play(context, Cue.TRIP_ACCEPTED)
            "trip.driver_arrived", "trip.started", "trip.completed", "trip.updated",
            "trip.scheduled_dispatch" -> play(context, Cue.TRIP_UPDATE)
            "trip.counter_offer" -> play(context, Cue.COUNTER_OFFER)
            "trip.counter_offer.accepted" -> play(context, Cue.TRIP_ACCEPTED)
            "driver.approved", "passenger.reactivated" -> play(context, Cue.SUCCESS)
            "trip.no_driver", "trip.driver_offline", "trip.payment_failed" -> play(context, Cue.ERROR)
            "driver.suspended", "driver.rejected", "driver.documents_required",
            "passenger.suspended", "sos.created", "sos.ack" -> play(context, Cue.ALERT)
        }
    }

    private fun shouldPlay(context: Context): Boolean {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only silent mode blocks sounds, so vibrate and normal modes both play.
        return am.ringerMode != AudioManager.RINGER_MODE_SILENT
    }

    fun rawResForCue(cue: Cue): Int = cue.resId
}
