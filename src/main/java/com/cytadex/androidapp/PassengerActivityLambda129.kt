package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

class PassengerActivityLambda129(
    private val activity: PassengerActivity,
    private val index: Int,
    private val pickup: TripPoint,
    private val dropoff: TripPoint,
    private val list: List<*>,
    private val pickupText: String,
    private val dropoffText: String,
    private val flag: Boolean,
    private val statusText: String,
    private val amount: Double?,
    private val feeText: String?
) : Runnable {
    override fun run() {
        activity.applyTripSelection(
            index = index,
            pickup = pickup,
            dropoff = dropoff,
            list = list,
            pickupText = pickupText,
            dropoffText = dropoffText,
            flag = flag,
            statusText = statusText,
            amount = amount,
            feeText = feeText,
        )
    }
}
