/*
 * Pairs an ok flag with an optional offer, status code and error, each defaulting to null.
 */
package com.cytadex.androidapp.push

data class CounterOfferResult(
    val ok: Boolean,
    val offer: CounterOffer? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
