/*
 * Carries one trip's unpaid cash debt; only tripId is required, and every other field defaults to
 * null.
 */
package com.cytadex.androidapp.push

data class UnpaidCashDebt(
    val tripId: String,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val completedAt: String? = null,
    val pickupAddress: String? = null,
    val dropoffAddress: String? = null,
)
