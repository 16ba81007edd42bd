/*
 * Carries the outcome of a trip receipt as one immutable value: an ok flag, optional trip, fare,
 * fare breakdown, commission and address details, and statusCode and error for describing a
 * failure.
 */
package com.cytadex.androidapp.push

/**
 * Every field except ok defaults to null, so a failure can be built from ok, statusCode and error
 * alone, while copy, equals and hashCode cover every field.
 */
data class TripReceiptResult(
    val ok: Boolean,
    val tripId: String? = null,
    /** Fare total; null when not provided. */
    val fareAmount: Int? = null,
    val currency: String? = null,
    val paymentMethod: String? = null,
    val payment: String? = null,
    val serviceLabel: String? = null,
    val surgeMultiplier: Double? = null,
    /** Fare breakdown; null when not provided. */
    val baseFare: Int? = null,
    val surgeAmount: Int? = null,
    val discountAmount: Int? = null,
    val cancellationFee: Int? = null,
    val driverName: String? = null,
    val pickupAddress: String? = null,
    val dropoffAddress: String? = null,
    /** Commission breakdown. */
    val commissionRate: Double? = null,
    val platformCommission: Int? = null,
    val driverNet: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
