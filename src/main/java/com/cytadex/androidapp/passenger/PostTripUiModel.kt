/*
 * Holds the display strings PostTripSummaryFormatter builds for one finished trip.
 */
package com.cytadex.androidapp.passenger

data class PostTripUiModel(
    val fareLabel: String,
    val route: String,
    val paymentLabel: String,
    val details: String,
    val summaryText: String,
)
