package com.cytadex.androidapp.push

import org.json.JSONObject

/**
 * A trip point given by its coordinates and address.
 */
data class TripPoint(
    val lat: Double,
    val lng: Double,
    val address: String,
) {
    /**
     * JSONObject.put throws JSONException when lat or lng is NaN or infinite.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("lat", lat)
        .put("lng", lng)
        .put("address", address)
}
