/*
 * Holds a password change outcome: only an ok flag plus optional status code and error text.
 */
package com.cytadex.androidapp.push

data class ChangePasswordResult(
    val ok: Boolean,
    val statusCode: Int? = null,
    val error: String? = null
)
