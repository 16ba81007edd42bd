/*
 * Holds an availability check outcome; isAvailable stays null unless explicitly set, separate from
 * ok.
 */
package com.cytadex.androidapp.push

data class AvailabilityResult(
    val ok: Boolean,
    val isAvailable: Boolean? = null,
    val statusCode: Int? = null,
    val error: String? = null
)
