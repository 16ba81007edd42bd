/*
 * Declares the callbacks the passenger socket client delivers: one per server event, plus connect
 * and disconnect. onCashCollection, onCashCollectionPending and onAccountStatus have empty default
 * bodies, so implementers may skip them, while every other method must be implemented.
 */
package com.cytadex.androidapp.passenger.realtime

import org.json.JSONObject

/**
 * Listens to the socket for the trip / driver, all in one place.
 */
interface PassengerSocketEvents {
    fun onTripUpdated(payload: JSONObject)

    fun onDriverLocation(payload: JSONObject)

    fun onCounterOffer(payload: JSONObject)

    fun onSearchWave(payload: JSONObject)

    fun onNearbyDrivers(payload: JSONObject)

    fun onDriverOffline(payload: JSONObject)

    fun onPaymentFailed(payload: JSONObject)

    fun onCashCollection(payload: JSONObject) {}

    fun onCashCollectionPending(payload: JSONObject) {}

    fun onDriverOnlineChanged(payload: JSONObject)

    fun onChatMessage(payload: JSONObject)

    fun onAccountStatus(payload: JSONObject) {}

    fun onConnected()

    fun onDisconnected()
}
