/*
 * Shows a post-trip summary in the activity's text view on the UI thread. Line one is fare and
 * payment, line two is the route, and details follow only if present.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.passenger.PostTripUiModel

internal class PassengerActivityShowPostTripPanelClosure(private val activity: PassengerActivity) : (PostTripUiModel) -> Unit {
    override fun invoke(model: PostTripUiModel) {
        activity.runOnUiThread {
            activity.binding.tvPostTripSummary.text = buildString {
                append(model.fareLabel)
                append(" · ")
                append(model.paymentLabel)
                append("\n")
                append(model.route)
                // With blank details the text ends after the route line, leaving no trailing
                // newline.
                if (model.details.isNotBlank()) {
                    append("\n")
                    append(model.details)
                }
            }
        }
    }
}
