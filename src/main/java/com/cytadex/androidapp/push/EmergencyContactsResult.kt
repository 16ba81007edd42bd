/*
 * Result of loading emergency contacts, where contacts defaults to an empty list rather than null.
 */
package com.cytadex.androidapp.push

data class EmergencyContactsResult(val ok: Boolean, val contacts: List<EmergencyContact> = emptyList(), val statusCode: Int? = null, val error: String? = null)
