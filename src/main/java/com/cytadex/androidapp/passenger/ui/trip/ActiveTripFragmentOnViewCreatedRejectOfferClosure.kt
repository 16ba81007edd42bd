package com.cytadex.androidapp.passenger.ui.trip

import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import com.cytadex.androidapp.push.CounterOffer

/** Forwards a passenger counter-offer rejection to the host, if there is one. */
internal class ActiveTripFragmentOnViewCreatedRejectOfferClosure(private val host: PassengerTripHost?) : (CounterOffer) -> Unit {
    /**
     * With no host, the rejection is dropped.
     */
    override fun invoke(offer: CounterOffer) {
        host?.onRejectCounterOffer(offer)
    }
}
