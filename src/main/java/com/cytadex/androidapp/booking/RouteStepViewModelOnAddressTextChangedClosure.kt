package com.cytadex.androidapp.booking

import com.cytadex.androidapp.DemoPlaces
import com.cytadex.androidapp.location.GeocodingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Address typeahead: asks the geocoder for suggestions and, when it returns none, falls back
 * to the bundled Caracas places matching the typed text (label or address, at most 5).
 */
internal class RouteStepViewModelOnAddressTextChangedClosure(
    private val text: String,
    private val viewModel: RouteStepViewModel,
    private val addressField: AddressField,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        GeocodingHelper.suggestAddresses(text, 5) { suggestions ->
            val merged =
                if (suggestions.isEmpty()) {
                    // Filtering runs before take, so the cap of 5 counts only matching places.
                    DemoPlaces.southAmerica
                        .filter { it.label.contains(text, ignoreCase = true) || it.point.address.contains(text, ignoreCase = true) }
                        .map { it.point }
                        .take(5)
                } else {
                    suggestions
                }
            // update re-applies the copy to the latest state, so fields set elsewhere are kept.
            viewModel._uiState.update {
                // showSuggestions follows whether the merged list is empty, so the dropdown hides
                // on no matches while activeField still switches to this field.
                it.copy(activeField = addressField, suggestions = merged, showSuggestions = merged.isNotEmpty())
            }
        }
    }
}
