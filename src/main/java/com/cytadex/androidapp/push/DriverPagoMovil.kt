/*
 * Holds payment settings that are disabled, with the bank, phone and ID fields all null, unless
 * values are given.
 */
package com.cytadex.androidapp.push

data class DriverPagoMovil(
    val enabled: Boolean = false,
    val bankCode: String? = null,
    val bankName: String? = null,
    val phone: String? = null,
    val nationalId: String? = null
)
