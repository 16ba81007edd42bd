/*
 * Collects the details view model's UI state and writes each emission into the booking details
 * views: the service list and its selection, the quote and price text, the status line, whether
 * the buttons are enabled, and whether the schedule parts are shown. The freight flag is fixed
 * when the object is built and hides the schedule panel and its summary whatever the state says.
 */
package com.cytadex.androidapp.passenger.ui.booking

import androidx.core.view.isVisible
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.FragmentBookingDetailsBinding
import kotlinx.coroutines.CoroutineScope

internal class BookingDetailsFragmentOnViewCreatedDetailsStateClosure(
    private val fragment: BookingDetailsFragment,
    private val binding: FragmentBookingDetailsBinding,
    private val isFreight: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.detailsViewModel.uiState.collect { state ->
            fragment.serviceTypesAdapter.submit(state.serviceOptions, state.selectedServiceType)
            fragment.scrollServiceToSelected(binding)
            binding.tvQuote.text = state.quoteSummary.ifBlank { fragment.getString(R.string.quote_pending) }
            binding.tvPriceBreakdown.isVisible =
                !state.priceBreakdown.isNullOrBlank()
            binding.tvPriceBreakdown.text = state.priceBreakdown
            // Loading takes priority: while loading, the status shows the geocoding text even if a
            // status message is set, and both buttons are disabled.
            binding.tvDetailsStatus.isVisible = state.statusMessage.isNotBlank() || state.isLoading
            binding.tvDetailsStatus.text = when {
                state.isLoading -> fragment.getString(R.string.geocoding)
                state.statusMessage.isNotBlank() -> state.statusMessage
                else -> ""
            }
            binding.btnFetchQuotes.isEnabled = !state.isLoading
            binding.btnDetailsContinue.isEnabled = !state.isLoading
            binding.switchScheduleRide.isChecked = state.scheduleRideEnabled
            binding.rideSchedulePanel.isVisible = state.scheduleRideEnabled && !isFreight
            binding.tvRideScheduleSummary.isVisible = state.scheduleRideEnabled && !isFreight
        }
    }
}
