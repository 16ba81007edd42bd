/*
 * Outcome of an SOS call; fields besides ok default to null.
 */
package com.cytadex.androidapp.push

data class SosResult(
    val ok: Boolean,
    val alertId: String? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
