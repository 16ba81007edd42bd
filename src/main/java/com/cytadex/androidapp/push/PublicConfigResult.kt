/*
 * Holds the outcome of a public config request: a success flag, support contacts, payment
 * settings, accessibility options, status code and error.
 */
package com.cytadex.androidapp.push

data class PublicConfigResult(
    val ok: Boolean,
    val supportPhone: String? = null,
    val supportEmail: String? = null,
    val paymentsMode: String? = null,
    val currency: String? = null,
    val accessibilityOptions: List<AccessibilityOption> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
