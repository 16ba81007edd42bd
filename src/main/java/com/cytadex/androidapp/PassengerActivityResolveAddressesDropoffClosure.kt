/*
 * Dropoff half of a paired address resolution. It stores the resolved dropoff point, which may be
 * null, in the shared one-slot holder. It then passes all the shared state to finishResolveOne,
 * which the pickup counterpart also calls.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint
import java.util.concurrent.atomic.AtomicReference

internal class PassengerActivityResolveAddressesDropoffClosure(
    private val dropoffHolder: Array<TripPoint?>,
    private val lock: Any,
    private val pickupHolder: Array<TripPoint?>,
    private val activity: PassengerActivity,
    private val pending: AtomicReference<Int?>,
    private val onReady: (Boolean) -> Unit,
    private val pickupText: String,
    private val dropoffText: String
) : (TripPoint?) -> Unit {
    override fun invoke(point: TripPoint?) {
        // The slot is written before finishResolveOne runs, so that call can read this result
        // alongside the pickup slot.
        dropoffHolder[0] = point
        activity.finishResolveOne(
            lock = lock,
            pickupHolder = pickupHolder,
            dropoffHolder = dropoffHolder,
            pending = pending,
            onReady = onReady,
            pickupText = pickupText,
            dropoffText = dropoffText,
        )
    }
}
