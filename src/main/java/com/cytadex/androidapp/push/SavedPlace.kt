/*
 * A stored place: its label, address, coordinates and kind, all required.
 */
package com.cytadex.androidapp.push

data class SavedPlace(
    val id: String,
    val label: String,
    val address: String,
    val lat: Double,
    val lng: Double,
    val placeKind: String,
)
