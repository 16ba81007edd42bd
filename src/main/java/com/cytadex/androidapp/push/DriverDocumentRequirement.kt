/*
 * Holds one document entry with an id, label, description and required flag.
 */
package com.cytadex.androidapp.push

data class DriverDocumentRequirement(val id: String, val label: String, val description: String, val required: Boolean)
