package com.cytadex.androidapp

import com.cytadex.androidapp.push.CounterOffer

/**
 * Predicate matching counter offers by id, not by object equality.
 */
internal class PassengerActivityRejectCounterOfferClosure(
    private val offer: CounterOffer
) : (CounterOffer) -> Boolean {
    override fun invoke(candidate: CounterOffer): Boolean = candidate.id == offer.id
}
