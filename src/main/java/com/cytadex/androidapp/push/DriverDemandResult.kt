/*
 * Pairs an ok flag with demand zones, which default to an empty list; every other field defaults
 * to null.
 */
package com.cytadex.androidapp.push

data class DriverDemandResult(val ok: Boolean, val zones: List<DriverDemandZone> = emptyList(), val recentRequested: Int? = null, val statusCode: Int? = null, val error: String? = null)
