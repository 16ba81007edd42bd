package com.cytadex.androidapp.push

/**
 * Result of looking up the trip's Pago Movil payload. When [available] is
 * false, [reason] may explain why; otherwise [pagoMovil] carries the data.
 */
data class TripPagoMovilResult(
    val ok: Boolean,
    val available: Boolean = false,
    val reason: String? = null,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val driverName: String? = null,
    val pagoMovil: DriverPagoMovil? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
