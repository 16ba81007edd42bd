/*
 * Immutable snapshot of the booking details step, grouping service choices, quote text, loading
 * and status, and the user's typed fare and cargo inputs.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.ServiceTypeOption

/**
 * With every field defaulted, DetailsStepUiState() is an idle, empty state with economy selected;
 * changed states come from copy().
 */
data class DetailsStepUiState(
    val serviceOptions: List<ServiceTypeOption> = emptyList(),
    val selectedServiceType: String = "economy",
    val quoteSummary: String = "",
    val priceBreakdown: String? = null,
    val zoneLabel: String? = null,
    val distanceKm: Double? = null,
    val isLoading: Boolean = false,
    val statusMessage: String = "",
    val scheduleRideEnabled: Boolean = false,
    val negotiationEnabled: Boolean = false,
    val offeredFare: String = "",
    val cargoDescription: String = "",
)
