/*
 * A driver service type, with its minimum vehicle year and required document count.
 */
package com.cytadex.androidapp.push

data class DriverServiceType(
    val id: String,
    val label: String,
    val description: String,
    val minYear: Int,
    val requiredDocuments: Int
)
