/*
 * One trip location, coordinates with a display address, serialized by kotlinx.serialization.
 */
package com.cytadex.shared

import kotlinx.serialization.Serializable

@Serializable
data class TripPointDto(
    val lat: Double,
    val lng: Double,
    val address: String,
)
