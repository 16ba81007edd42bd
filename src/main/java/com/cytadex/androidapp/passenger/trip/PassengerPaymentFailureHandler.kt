/*
 * Joins a message onto a summary on a new line, or returns the message alone when the summary is
 * null or blank.
 */
package com.cytadex.androidapp.passenger.trip

object PassengerPaymentFailureHandler {
    fun appendToSummary(currentSummary: String?, message: String): String {
        return if (currentSummary.isNullOrBlank()) message else "$currentSummary\n$message"
    }
}
