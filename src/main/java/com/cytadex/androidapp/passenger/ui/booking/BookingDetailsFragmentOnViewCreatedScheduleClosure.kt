/*
 * Watches the booking state and refreshes the schedule summaries on every emission. It fetches
 * quotes only when the date, hour or minute changes and a date is set.
 */
package com.cytadex.androidapp.passenger.ui.booking

import com.cytadex.androidapp.databinding.FragmentBookingDetailsBinding
import kotlinx.coroutines.CoroutineScope

internal class BookingDetailsFragmentOnViewCreatedScheduleClosure(
    private val fragment: BookingDetailsFragment,
    private val binding: FragmentBookingDetailsBinding,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var lastScheduleKey: String? = null
        fragment.bookingViewModel.uiState.collect { state ->
            val key = "${state.scheduleDateMillis}_${state.scheduleHour}_${state.scheduleMinute}"
            fragment.updateScheduleSummaries(binding)
            // Refetch quotes only when the scheduled date/time actually changes
            if (key != lastScheduleKey) {
                lastScheduleKey = key
                if (state.scheduleDateMillis != null) {
                    fragment.fetchQuotes()
                }
            }
        }
    }
}
