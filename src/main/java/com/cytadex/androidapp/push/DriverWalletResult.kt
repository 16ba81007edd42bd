/*
 * Result of a driver wallet request, with balance, earnings, commission, payout and currency
 * values.
 */
package com.cytadex.androidapp.push

/**
 * Every amount and the currency default to null, so only ok is always set.
 */
data class DriverWalletResult(
    val ok: Boolean,
    val availableBalance: Double? = null,
    val grossEarnings: Double? = null,
    val commissionTotal: Double? = null,
    val commissionRate: Double? = null,
    val paidOut: Double? = null,
    val minPayout: Double? = null,
    val currency: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
