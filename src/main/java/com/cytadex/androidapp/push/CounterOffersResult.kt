/*
 * Same shape as the single-offer result, except offers defaults to an empty list instead of null.
 */
package com.cytadex.androidapp.push

data class CounterOffersResult(
    val ok: Boolean,
    val offers: List<CounterOffer> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
