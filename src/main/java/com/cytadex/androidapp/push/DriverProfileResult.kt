/*
 * Holds the outcome of a driver profile request, with ok as the success flag and statusCode and
 * error for failures. All other fields default to null, so a result can be built from ok and the
 * failure details alone.
 */
package com.cytadex.androidapp.push

/**
 * Only ok and documentsComplete are non-nullable; documentsComplete defaults to false when
 * omitted, so an unset value reads as incomplete rather than unknown.
 */
data class DriverProfileResult(
    val ok: Boolean,
    val status: String? = null,
    val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val country: String? = null,
    val isAvailable: Boolean? = null,
    val licenseNumber: String? = null,
    val vehiclePlate: String? = null,
    val rating: Double? = null,
    val totalTrips: Int? = null,
    val vehicleMake: String? = null,
    val vehicleModel: String? = null,
    val vehicleYear: Int? = null,
    val vehicleColor: String? = null,
    val vehicleType: String? = null,
    val vehicleTypeLabel: String? = null,
    val onboardingPercent: Int? = null,
    val documentsComplete: Boolean = false,
    val rejectionReason: String? = null,
    val licenseExpiresAt: String? = null,
    val insurancePolicyNumber: String? = null,
    val pagoMovil: DriverPagoMovil? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
