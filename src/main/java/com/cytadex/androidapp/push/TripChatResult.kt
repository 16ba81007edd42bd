/*
 * Outcome of a trip chat call; messages defaults to empty, other optional fields to null.
 */
package com.cytadex.androidapp.push

data class TripChatResult(val ok: Boolean, val messages: List<TripChatMessage> = emptyList(), val message: TripChatMessage? = null, val statusCode: Int? = null, val error: String? = null)
