/*
 * Declares callbacks for trip screens: cancelling, changing destination, answering counter offers,
 * refreshing or retrying, contacting the driver, chat, and rating with an optional tip.
 */
package com.cytadex.androidapp.passenger.ui

import com.cytadex.androidapp.push.CounterOffer

interface PassengerTripHost {
    fun onCancelTrip()
    fun onChangeDestination()
    fun onAcceptCounterOffer(offer: CounterOffer)
    fun onRejectCounterOffer(offer: CounterOffer)
    fun onRefreshTrip()
    fun onRetryTrip()
    fun onCallDriver()
    fun onShareTrip()
    fun onSos()
    fun onSendChatMessage(body: String)
    fun onLoadChatMessages()
    fun onSubmitRating(stars: Int, comment: String, tags: List<String>, tipAmount: Int?)
    fun onDismissPostTrip()
    fun onContactSupport()
    fun showTripMessage(message: String)
}
