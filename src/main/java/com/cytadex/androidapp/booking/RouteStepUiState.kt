/*
 * Holds the route step screen's state. Every field has a default, so RouteStepUiState() gives an
 * empty starting state with no field active.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.TripPoint

data class RouteStepUiState(
    val activeField: AddressField = AddressField.NONE,
    val suggestions: List<TripPoint> = emptyList(),
    val showSuggestions: Boolean = false,
    val mapPickHint: String? = null,
    val statusMessage: String = "",
    val isGeocoding: Boolean = false,
    val routeEtaMinutes: Int? = null,
    val routeDistanceMeters: Int? = null,
)
