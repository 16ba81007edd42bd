/*
 * Bundles onboarding state: an ok flag, status and vehicle details, completion figures, a
 * rejection reason and the per-document list.
 */
package com.cytadex.androidapp.push

/**
 * Only ok has to be passed; documentsComplete defaults to false and documents to an empty list, so
 * neither can be null.
 */
data class DriverOnboardingResult(
    val ok: Boolean,
    val driverStatus: String? = null,
    val vehicleType: String? = null,
    val vehicleTypeLabel: String? = null,
    val percentComplete: Int? = null,
    val documentsComplete: Boolean = false,
    val rejectionReason: String? = null,
    val documents: List<DriverOnboardingDocument> = emptyList(),
    // Info del vehículo asignado.
    val vehiclePlate: String? = null,
    val vehicleMake: String? = null,
    val vehicleModel: String? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
