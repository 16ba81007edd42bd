package com.cytadex.androidapp.passenger

// ── Info del conductor para la UI ────────────────────────────────────────

data class DriverUiInfo(
    val driverId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val plateNumber: String? = null,
    val registrationCountry: String? = null,
    val vehicleType: String? = null,
    val vehicleMake: String? = null,
    val vehicleModel: String? = null,
    val vehicleYear: Int? = null,
    val vehicleColor: String? = null,
    val vehicleTypeLabel: String? = null,
    val avatarUrl: String? = null,
    val vehiclePhotoUrl: String? = null,
    val helmetPhotoUrl: String? = null,
    val totalTrips: Int? = null,
    val rating: Double? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val etaMinutes: Int? = null,
)
