/*
 * Gives a travel-time multiplier from the current hour and weekday in the America/Caracas zone.
 * Weekday rush hours weigh most, and weekday late nights fall below one. An unparsable hour counts
 * as 12.
 */
package com.cytadex.androidapp.location

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TrafficEstimator {
    fun multiplier(): Double {
        val hour = SimpleDateFormat("HH", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("America/Caracas")
        }.format(Date()).toIntOrNull() ?: 12

        val dayOfWeek = SimpleDateFormat("u", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("America/Caracas")
        }.format(Date()).toIntOrNull() ?: 3

        // Pattern "u" numbers Monday 1 through Sunday 7, so 6 and 7 are Saturday and Sunday.
        val isWeekend = dayOfWeek >= 6

        return if (isWeekend) {
            when {
                hour in 11..14 -> 1.18
                hour in 18..21 -> 1.14
                else -> 1.02
            }
        } else {
            when {
                hour in 7..9 -> 1.48
                hour in 18..20 -> 1.48
                hour in 12..14 -> 1.15
                hour in 22..23 || hour < 6 -> 0.90
                else -> 1.06
            }
        }
    }
}
