/*
 * Declares host callbacks for scheduling, where the date, time and summary calls take a forRide
 * flag, plus the trip request and card payment setup.
 */
package com.cytadex.androidapp.passenger.ui

interface PassengerDetailsHost {
    fun onPickScheduleDate(forRide: Boolean)
    fun onPickScheduleTime(forRide: Boolean)
    fun onScheduleRideToggled(enabled: Boolean)
    fun onScheduleChangedRefreshQuotes()
    fun requestTripFromDetails()
    fun buildScheduledAtIso(): String?
    fun buildScheduledAtMillis(): Long?
    fun getScheduleSummary(forRide: Boolean): String
    fun prepareCardPayment()
    fun clearCardPayment()
}
