/*
 * Outcome of loading payment cards; the list defaults to empty, and the status code and error
 * default to null.
 */
package com.cytadex.androidapp.push

data class PaymentMethodsResult(
    val ok: Boolean,
    val methods: List<PaymentMethodCard> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
