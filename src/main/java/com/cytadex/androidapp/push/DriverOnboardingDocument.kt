/*
 * Describes one onboarding document: type, label, required flag and status must be given, and the
 * rest default to null.
 */
package com.cytadex.androidapp.push

data class DriverOnboardingDocument(
    val type: String,
    val label: String,
    val required: Boolean,
    val status: String,
    val uploadedAt: String? = null,
    val reviewNote: String? = null,
    val url: String? = null
)
