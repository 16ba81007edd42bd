/*
 * Holds a serializable trip quote request with pickup, dropoff, optional stops, schedule time and
 * coupon code.
 */
package com.cytadex.shared

import kotlinx.serialization.Serializable

/**
 * Only pickup and dropoff are required; every other field falls back to its default when omitted.
 */
@Serializable
data class TripQuoteRequestDto(
    val pickup: TripPointDto,
    val dropoff: TripPointDto,
    val allOptions: Boolean = true,
    val tripKind: String = "ride",
    val scheduledAt: String? = null,
    val couponCode: String? = null,
    val stops: List<TripPointDto> = emptyList(),
)
