/*
 * Pairs an ok flag with trip count, fare, tips, total and currency, each nullable and defaulting
 * to null.
 */
package com.cytadex.androidapp.push

data class DriverEarningsResult(val ok: Boolean, val completedTrips: Int? = null, val fareTotal: Double? = null, val tipsTotal: Double? = null, val totalEarnings: Double? = null, val currency: String? = null, val statusCode: Int? = null, val error: String? = null)
