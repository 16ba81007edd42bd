/*
 * Pairs an ok flag with an optional onboarding result, status code and error.
 */
package com.cytadex.androidapp.push

data class DriverDocumentUploadResult(val ok: Boolean, val onboarding: DriverOnboardingResult? = null, val statusCode: Int? = null, val error: String? = null)
