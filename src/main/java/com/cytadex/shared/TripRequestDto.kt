/*
 * The trip request body, with pickup, dropoff and intermediate stops as TripPointDto plus booking,
 * payment and service options. Defaulted fields can be left out by callers, and
 * kotlinx.serialization's Json omits default values when encoding unless configured otherwise.
 */
package com.cytadex.shared

import kotlinx.serialization.Serializable

@Serializable
data class TripRequestDto(
    val pickup: TripPointDto,
    val dropoff: TripPointDto,
    val bookingMode: String = "standard",
    val serviceType: String? = null,
    val tripKind: String = "ride",
    val radiusMeters: Int = 5000,
    val paymentMethod: String? = null,
    val offeredFare: Int? = null,
    val scheduledAt: String? = null,
    val cargoDescription: String? = null,
    val riderName: String? = null,
    val couponCode: String? = null,
    val paymentMethodId: String? = null,
    val stops: List<TripPointDto> = emptyList(),
    val idempotencyKey: String? = null,
    val accessibilityOptions: List<String>? = null,
)
