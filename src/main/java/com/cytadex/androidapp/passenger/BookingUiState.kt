/*
 * Holds one immutable snapshot of the passenger booking screen: step, trip points, service and
 * payment choices, fare quote, schedule and status text.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.push.TripPoint
import com.cytadex.shared.BookingStep

/**
 * Every field has a default, so BookingUiState() starts at the ROUTE step with fixed Caracas
 * points, a null quotedFare and a 9:00 schedule time; as a data class, changed states can be made
 * with copy().
 */
data class BookingUiState(
    val step: BookingStep = BookingStep.ROUTE,
    val tripKind: String = "ride",
    val pickup: TripPoint = TripPoint(10.5061, -66.9146, "Centro, Caracas"),
    val dropoff: TripPoint = TripPoint(10.4969, -66.8532, "Altamira, Caracas"),
    val selectedServiceType: String = "economy",
    val paymentMethod: String = "cash",
    val quotedFare: Int? = null,
    val lastRoutePolyline: String? = null,
    val scheduleDateMillis: Long? = null,
    val scheduleHour: Int = 9,
    val scheduleMinute: Int = 0,
    val accessibilityOptions: Set<String> = emptySet(),
    val isLoadingQuote: Boolean = false,
    val statusMessage: String = ""
)
