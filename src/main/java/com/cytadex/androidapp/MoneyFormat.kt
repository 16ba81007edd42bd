package com.cytadex.androidapp

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Formato de dinero:
 * USD → "$12.34" (monto en centavos, 2 decimales), CLP → "x CLP" (entero), otros → "x CODE".
 */
object MoneyFormat {
    private val usdFormat = NumberFormat.getCurrencyInstance(Locale.US).apply {
        currency = Currency.getInstance("USD")
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }

    /** Separador de miles es-CL para CLP. */
    private val clpFormat = NumberFormat.getNumberInstance(Locale("es", "CL"))

    /**
     * Montos como enteros en unidades menores (centavos USD).
     */
    fun format(amount: Int?, currency: String? = "USD"): String =
        format(amount?.toDouble(), currency)

    /**
     * Montos en USD se interpretan como centavos y se dividen por 100; el resto se muestra como entero.
     */
    fun format(amount: Double?, currency: String? = "USD"): String {
        if (amount == null || amount.isInfinite() || amount.isNaN()) return "—"
        // Blank, "null" or "undefined" in any letter case falls back to USD.
        val code = currency?.trim()?.uppercase(Locale.ROOT)
            ?.takeIf { it.isNotEmpty() && it != "NULL" && it != "UNDEFINED" }
            ?: "USD"
        return when (code) {
            "USD" -> usdFormat.format(amount / 100.0)
            "CLP" -> "${clpFormat.format(amount.roundToInt())} CLP"
            else -> "${amount.toInt()} $code"
        }
    }

    /** Equivalente a [format] con un monto entero. */
    fun formatUnit(amount: Int, currency: String? = "USD"): String = format(amount, currency)
}
