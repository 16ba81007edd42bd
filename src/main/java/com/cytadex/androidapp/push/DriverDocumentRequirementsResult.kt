/*
 * Pairs an ok flag with vehicle limits and documents; documents default to an empty list and every
 * other field to null.
 */
package com.cytadex.androidapp.push

data class DriverDocumentRequirementsResult(val ok: Boolean, val vehicleType: String? = null, val minYear: Int? = null, val label: String? = null, val documents: List<DriverDocumentRequirement> = emptyList(), val statusCode: Int? = null, val error: String? = null)
