/*
 * Only ok is required; every other field defaults to false, null or an empty bank list.
 */
package com.cytadex.androidapp.push

data class DriverPagoMovilResult(
    val ok: Boolean,
    val available: Boolean = false,
    val reason: String? = null,
    val pagoMovil: DriverPagoMovil? = null,
    val banks: List<PagoMovilBank> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null
)
