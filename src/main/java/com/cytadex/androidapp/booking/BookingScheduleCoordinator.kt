/*
 * Turns Material date and time picker choices into schedule values on BookingViewModel and
 * converts them to epoch millis, ISO-8601 text or a display summary. Each picker reads uiState
 * when it opens. On confirm it calls setSchedule with only its own part changed and the rest taken
 * from that snapshot, then fires onScheduleChanged. scheduledAtMillis is the single conversion
 * point: scheduledAtIso and summaryText both build on it, and a null there means the trip is
 * immediate.
 */
package com.cytadex.androidapp.booking

import androidx.fragment.app.FragmentActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.passenger.BookingUiState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Programación de fecha/hora de la reserva (Android View). */
class BookingScheduleCoordinator(
    private val activity: FragmentActivity,
    private val bookingViewModel: BookingViewModel,
    private val onScheduleChanged: () -> Unit = {}
) {
    // Spanish day and month names, formatted in the device's default time zone because no zone is
    // set.
    private val displayFormat = SimpleDateFormat("EEE d MMM, HH:mm", Locale("es", "VE"))

    fun showDatePicker(forRide: Boolean) {
        val state = bookingViewModel.uiState.value
        // With no date chosen yet, the picker opens on today's midnight UTC plus 86_400_000 ms,
        // one day later.
        val picker = MaterialDatePicker.Builder.datePicker()
            .setTitleText(activity.getString(R.string.btn_schedule_date))
            .setSelection(
                state.scheduleDateMillis
                    ?: (MaterialDatePicker.todayInUtcMilliseconds() + 86_400_000L)
            )
            .build()
        // The hour and minute come from the snapshot taken when the picker opened; only the day
        // changes, as midnight UTC millis.
        picker.addOnPositiveButtonClickListener { millis ->
            bookingViewModel.setSchedule(millis, state.scheduleHour, state.scheduleMinute)
            onScheduleChanged()
        }
        // forRide only selects the fragment tag, keeping ride and non-ride pickers under different
        // tags.
        picker.show(
            activity.supportFragmentManager,
            if (forRide) "ride_schedule_date" else "schedule_date"
        )
    }

    fun showTimePicker(forRide: Boolean) {
        val state = bookingViewModel.uiState.value
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(state.scheduleHour)
            .setMinute(state.scheduleMinute)
            .setTitleText(activity.getString(R.string.btn_schedule_time))
            .build()
        picker.addOnPositiveButtonClickListener {
            // Keeps the stored date, which may be null, and replaces only the hour and minute.
            bookingViewModel.setSchedule(state.scheduleDateMillis, picker.hour, picker.minute)
            onScheduleChanged()
        }
        picker.show(
            activity.supportFragmentManager,
            if (forRide) "ride_schedule_time" else "schedule_time"
        )
    }

    fun clearSchedule() {
        val state = bookingViewModel.uiState.value
        // Nulling the date makes scheduledAtMillis return null while keeping the time, so the time
        // picker still opens on it.
        bookingViewModel.setSchedule(null, state.scheduleHour, state.scheduleMinute)
        onScheduleChanged()
    }

    fun scheduledAtMillis(tripKind: String, scheduleRideEnabled: Boolean): Long? {
        // Returns null when a ride has scheduling disabled or when no date is set; other trip
        // kinds use the date whenever one exists.
        if (tripKind == "ride" && !scheduleRideEnabled) return null
        val state = bookingViewModel.uiState.value
        val baseDate = state.scheduleDateMillis ?: return null
        // The date picker gives midnight UTC of the chosen day: take that day, then the local hour.
        val day = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = baseDate }
        // Example: at UTC-4, midnight UTC is 20:00 of the previous local day, so the year, month
        // and day are copied from the UTC calendar; hour 9 and minute 30 then give 09:30 local on
        // the picked day.
        val cal = Calendar.getInstance(TimeZone.getDefault())
        cal.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.HOUR_OF_DAY, state.scheduleHour)
        cal.set(Calendar.MINUTE, state.scheduleMinute)
        // getInstance starts at the current moment, so seconds and milliseconds must be cleared or
        // they would carry into the result.
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    fun scheduledAtIso(tripKind: String, scheduleRideEnabled: Boolean): String? {
        val millis = scheduledAtMillis(tripKind, scheduleRideEnabled) ?: return null
        // XXX writes the zone offset with a colon, so 09:30 at UTC-4 ends in T09:30:00-04:00.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
        iso.timeZone = TimeZone.getDefault()
        return iso.format(millis)
    }

    fun summaryText(scheduleRideEnabled: Boolean): String {
        // Uses the view model's own tripKind, so the summary matches the value sent for the
        // current trip kind.
        val millis = scheduledAtMillis(bookingViewModel.tripKind, scheduleRideEnabled)
        return if (millis == null) {
            activity.getString(R.string.schedule_immediate)
        } else {
            activity.getString(R.string.schedule_summary, displayFormat.format(millis))
        }
    }
}
