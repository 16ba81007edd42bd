/*
 * Shows the summary after a trip and collects the passenger's rating, tags, comment and tip, then
 * passes them to the hosting activity. The tags live in BookingViewModel and the tip in
 * TripViewModel. Both view models are scoped to the activity, so the choices outlive the
 * fragment's view. The view shows TripViewModel's state while at least STARTED. If the activity is
 * not a PassengerTripHost, both buttons do nothing.
 */
package com.cytadex.androidapp.passenger.ui.trip

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cytadex.androidapp.R
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.databinding.FragmentPostTripBinding
import com.cytadex.androidapp.passenger.TripViewModel
import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import kotlinx.coroutines.launch

class PostTripFragment : Fragment(R.layout.fragment_post_trip) {

    internal val tripViewModel: TripViewModel by activityViewModels()
    private val bookingViewModel: BookingViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = FragmentPostTripBinding.bind(view)
        val host = activity as? PassengerTripHost

        // The chip order must match RATING_TAGS, because each chip takes the tag at its own index.
        val tagChips = listOf(b.chipTagAmable, b.chipTagPuntual, b.chipTagConduccionSegura, b.chipTagVehiculoLimpio)
        tagChips.forEachIndexed { index, chip ->
            val tag = BookingViewModel.RATING_TAGS[index]
            // Starts each chip from the tags already selected in the view model.
            chip.isChecked = tag in bookingViewModel.selectedRatingTags
            chip.setOnClickListener { bookingViewModel.toggleRatingTag(tag) }
        }
        // Tapping chipTip2000 on sets the tip to 2000, and tapping it off sets it back to null.
        val tipChips = mapOf(b.chipTip1000 to 1000, b.chipTip2000 to 2000, b.chipTip5000 to 5000)
        tipChips.forEach { (chip, amount) ->
            chip.setOnClickListener {
                // isChecked already holds the toggled state when the click listener runs.
                tripViewModel.setSelectedTip(if (chip.isChecked) amount else null)
            }
        }
        b.btnSubmitRating.setOnClickListener {
            // The rating bar's value is truncated to an integer, so 4.5 stars sends 4.
            host?.onSubmitRating(
                b.ratingBar.rating.toInt(),
                b.etRatingComment.text?.toString()?.trim().orEmpty(),
                bookingViewModel.selectedRatingTags.toList(),
                tripViewModel.uiState.value.selectedTipAmount,
            )
        }
        b.btnPostTripDone.setOnClickListener { host?.onDismissPostTrip() }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                tripViewModel.uiState.collect { state ->
                    b.tvPostTripRoute.isVisible = !state.postTripRoute.isNullOrBlank()
                    b.tvPostTripRoute.text = state.postTripRoute
                    b.tvPostTripFareAmount.text = state.postTripFareLabel
                    b.tvPostTripPaymentBadge.isVisible = !state.postTripPaymentLabel.isNullOrBlank()
                    b.tvPostTripPaymentBadge.text = state.postTripPaymentLabel
                    b.tvPostTripSummary.isVisible = !state.postTripSummary.isNullOrBlank()
                    b.tvPostTripSummary.text = state.postTripSummary
                    // Sets every tip chip from the state, so at most one chip is checked and it
                    // matches the stored amount.
                    tipChips.forEach { (chip, amount) -> chip.isChecked = state.selectedTipAmount == amount }
                }
            }
        }
    }
}
