/*
 * Builds one socket client whose callbacks are all bound to methods of the given events object.
 * connect, disconnect and reconnect pass straight through to that client. The client is created
 * along with the coordinator, so it reports to the same events instance for its whole life.
 */
package com.cytadex.androidapp.passenger.realtime

import com.cytadex.androidapp.realtime.CytadexSocketClient

class PassengerSocketCoordinator(
    private val events: PassengerSocketEvents,
) {
    /**
     * The client is public, so callers can also use it directly.
     */
    val client = CytadexSocketClient(
        onTripUpdated = events::onTripUpdated,
        onDriverLocation = events::onDriverLocation,
        onCounterOffer = events::onCounterOffer,
        onSearchWave = events::onSearchWave,
        onNearbyDrivers = events::onNearbyDrivers,
        onDriverOffline = events::onDriverOffline,
        onPaymentFailed = events::onPaymentFailed,
        onCashCollection = events::onCashCollection,
        onCashCollectionPending = events::onCashCollectionPending,
        onDriverOnlineChanged = events::onDriverOnlineChanged,
        onChatMessage = events::onChatMessage,
        onAccountStatus = events::onAccountStatus,
        onConnected = events::onConnected,
        onDisconnected = events::onDisconnected,
    )

    fun connect() = client.connect()

    fun disconnect() = client.disconnect()

    fun reconnect() = client.reconnect()
}
