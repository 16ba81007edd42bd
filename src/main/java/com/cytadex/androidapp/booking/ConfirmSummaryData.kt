/*
 * Holds the values for the booking confirmation summary. Every field has a default, so an empty
 * instance is a ride in USD with no fare, surge, discount, stops or selected service.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.ServiceTypeOption

data class ConfirmSummaryData(
    val tripKind: String = "ride",
    val pickupAddress: String = "",
    val dropoffAddress: String = "",
    val stopCount: Int = 0,
    val serviceLabel: String = "",
    val cargoDescription: String? = null,
    val scheduleSummary: String? = null,
    val fareAmount: Int? = null,
    val currency: String = "USD",
    val appliedDiscount: Int = 0,
    val surgeMultiplier: Double? = null,
    val selectedService: ServiceTypeOption? = null,
)
