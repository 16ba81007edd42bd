/*
 * Success flag plus optional status code and error, both defaulting to null.
 */
package com.cytadex.androidapp.push

data class RegisterPushResult(
    val ok: Boolean,
    val statusCode: Int? = null,
    val error: String? = null
)
