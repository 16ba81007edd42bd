/*
 * The types field defaults to an empty list, so a failed result needs only ok and error details.
 */
package com.cytadex.androidapp.push

data class DriverServiceTypesResult(
    val ok: Boolean,
    val types: List<DriverServiceType> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null
)
