package com.cytadex.androidapp.passenger.ui

import com.cytadex.androidapp.push.TripPoint

/**
 * Callbacks from the booking step fragments to their host: booking actions,
 * UI requests and access to the current pickup and dropoff points.
 */
interface PassengerBookingHost {
    /** The current pickup point. */
    val pickup: TripPoint
    /**
     * The current dropoff point, read through the host just like pickup.
     */
    val dropoff: TripPoint

    fun onMyLocation()
    fun onPickPickupOnMap()
    fun onPickDropoffOnMap()
    /**
     * Takes the address as plain text, not as a resolved point.
     */
    fun onPickupChanged(address: String)
    fun onDropoffChanged(address: String)
    fun onFetchQuotes()
    fun onRouteContinue()
    fun onDetailsContinue()
    fun onConfirmRequest()
}
