/*
 * Result of a driver vehicle change, which can carry an onboarding result, a status code or an
 * error.
 */
package com.cytadex.androidapp.push

data class DriverVehicleChangeResult(val ok: Boolean, val onboarding: DriverOnboardingResult? = null, val statusCode: Int? = null, val error: String? = null)
