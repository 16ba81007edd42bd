/*
 * A list of places; places defaults to empty, never null.
 */
package com.cytadex.androidapp.push

data class SavedPlacesResult(
    val ok: Boolean,
    val places: List<SavedPlace> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
