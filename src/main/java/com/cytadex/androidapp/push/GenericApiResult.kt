/*
 * Minimal result, holding only a success flag plus an optional status code and error message.
 */
package com.cytadex.androidapp.push

data class GenericApiResult(val ok: Boolean, val statusCode: Int? = null, val error: String? = null)
