/*
 * Holds a logout outcome: an ok flag, with status code and error null unless supplied.
 */
package com.cytadex.androidapp.push

data class LogoutResult(
    val ok: Boolean,
    val statusCode: Int? = null,
    val error: String? = null,
)
