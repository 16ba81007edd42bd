/*
 * Submits a trip rating on the given executor, first adding a tip when the tip is positive.
 * onStart runs on the caller's thread before the work is queued, while onComplete runs on the
 * executor's thread with a success flag and a message for the user.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.push.CytadexSessionApi
import java.util.concurrent.Executor

/**
 * Envío de estrellas (y propina opcional, enviada primero).
 */
class PassengerTripRatingSubmitter(
    private val sessionApi: CytadexSessionApi,
    private val io: Executor,
) {
    fun submit(
        tripId: String,
        stars: Int,
        comment: String?,
        tags: List<String>,
        tipAmount: Int?,
        onStart: () -> Unit = {},
        onComplete: (ok: Boolean, message: String) -> Unit,
    ) {
        onStart()
        io.execute {
            // A null, zero or negative tip skips the tip call, and a failed tip ends the task
            // before the rating is sent.
            if (tipAmount != null && tipAmount > 0) {
                val tip = sessionApi.addTripTip(tripId, tipAmount)
                if (!tip.ok) {
                    onComplete(false, "No se pudo enviar la propina: ${tip.error ?: "error"}")
                    return@execute
                }
            }
            val rating = sessionApi.rateTrip(tripId, stars, comment, tags)
            val message = if (rating.ok) "¡Gracias por tu calificación!" else "Error: ${rating.error}"
            onComplete(rating.ok, message)
        }
    }
}
