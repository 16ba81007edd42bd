package com.cytadex.androidapp.driver

import android.view.View
import com.cytadex.androidapp.push.TripSummary

class DriverOfferController(
    private val root: View,
    private val onAccept: (DriverIncomingOffer) -> Unit,
    private val onDecline: (DriverIncomingOffer?) -> Unit,
) {
    fun show(offer: DriverIncomingOffer) {}

    fun showFromTrip(trip: TripSummary) {}

    fun release() {}
}
