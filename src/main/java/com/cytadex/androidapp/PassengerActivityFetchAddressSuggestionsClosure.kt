/*
 * Receives address suggestions for a typed query and shows them on the UI thread. When none
 * arrive, it falls back to at most five matching demo places. If nothing matches at all, it hides
 * the suggestion list.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

internal class PassengerActivityFetchAddressSuggestionsClosure(
    private val activity: PassengerActivity,
    private val query: String
) : (List<TripPoint>) -> Unit {
    override fun invoke(suggestions: List<TripPoint>) {
        activity.runOnUiThread {
            // The callback can arrive after the activity is destroyed, so view updates are skipped
            // in that case.
            if (activity.isDestroyed) return@runOnUiThread
            val merged = if (suggestions.isNotEmpty()) {
                suggestions
            } else {
                // A demo place matches when its label or its address contains the query, ignoring
                // case.
                DemoPlaces.southAmerica
                    .filter {
                        it.label.contains(query, ignoreCase = true) ||
                            it.point.address.contains(query, ignoreCase = true)
                    }
                    .map { it.point }
                    .take(5)
            }
            if (merged.isEmpty()) {
                activity.hideAddressSuggestions()
                return@runOnUiThread
            }
            activity.showAddressSuggestions(merged)
        }
    }
}
