package com.cytadex.androidapp.driver

object DriverOfferBridge {
    fun showOffer(
        tripId: String,
        title: String,
        body: String,
        fareAmount: Int?,
        etaMinutes: Int?,
        pickupAddress: String?,
        dropoffAddress: String?,
        currency: String?,
    ): Boolean = false
}
