/*
 * Binds the booking route screen's view to its view models. When invoked with a scope, it launches
 * three coroutines that each collect one flow: UI state, saved places and one-off events. Each
 * collector writes into the held binding or into the fragment's adapters, map host and booking
 * view model. The scope must end before the binding's views are destroyed.
 */
package com.cytadex.androidapp.passenger.ui.booking

import android.view.View
import androidx.navigation.fragment.findNavController
import com.cytadex.androidapp.R
import com.cytadex.androidapp.booking.RouteStepEvent
import com.cytadex.androidapp.databinding.FragmentBookingRouteBinding
import com.cytadex.shared.BookingStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Block run under repeatOnLifecycle: collects the route view model's flows into the binding.
internal class BookingRouteFragmentOnViewCreatedClosure(
    private val fragment: BookingRouteFragment,
    private val binding: FragmentBookingRouteBinding
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each launch returns at once, so the three collectors run side by side and invoke returns as
     * soon as all are started.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch {
            fragment.routeViewModel.uiState.collect { state ->
                binding.tvAddressSuggestionsTitle.visibility = if (state.showSuggestions) View.VISIBLE else View.GONE
                binding.rvAddressSuggestions.visibility = if (state.showSuggestions) View.VISIBLE else View.GONE
                if (state.showSuggestions) {
                    // The adapter only receives suggestions while they are shown, so hidden
                    // suggestions leave the previous list in place.
                    fragment.suggestionsAdapter.submit(state.suggestions)
                }
                // A null or blank hint hides the view, and orEmpty turns a null hint into empty
                // text.
                binding.tvMapPickHint.visibility = if (state.mapPickHint.isNullOrBlank()) View.GONE else View.VISIBLE
                binding.tvMapPickHint.text = state.mapPickHint.orEmpty()
                // The status row is shown while geocoding or when a message exists; the geocoding
                // string wins, so isGeocoding true with message "x" shows the geocoding text.
                binding.tvRouteStatus.visibility = if (state.statusMessage.isBlank() && !state.isGeocoding) View.GONE else View.VISIBLE
                binding.tvRouteStatus.text = when {
                    state.isGeocoding -> fragment.getString(R.string.geocoding)
                    state.statusMessage.isNotBlank() -> state.statusMessage
                    else -> ""
                }
                // Continue stays disabled while geocoding to keep the user from advancing
                // mid-lookup.
                binding.btnRouteContinue.isEnabled = !state.isGeocoding
                // The brand-dark color needs both a message and an ETA; every other case,
                // including geocoding, uses soft ink.
                if (state.statusMessage.isNotBlank() && state.routeEtaMinutes != null) {
                    binding.tvRouteStatus.setTextColor(fragment.requireContext().getColor(R.color.cytadex_brand_dark))
                } else {
                    binding.tvRouteStatus.setTextColor(fragment.requireContext().getColor(R.color.cytadex_ink_soft))
                }
            }
        }
        scope.launch {
            fragment.routeViewModel.savedPlaces.collect { places ->
                if (places.isEmpty()) {
                    // An empty list only hides the view without submitting, so the adapter keeps
                    // its last items.
                    binding.rvSavedPlaces.visibility = View.GONE
                } else {
                    fragment.savedPlacesAdapter.submit(places)
                    binding.rvSavedPlaces.visibility = View.VISIBLE
                }
            }
        }
        scope.launch {
            fragment.routeViewModel.events.collect { event ->
                when (event) {
                    is RouteStepEvent.RouteDraw -> fragment.mapHost?.drawRoute(event)
                    is RouteStepEvent.ResolveResult -> {
                        // A failed resolve result is ignored here.
                        if (event.success) {
                            // The booking step moves to DETAILS before the details screen is
                            // shown.
                            fragment.bookingViewModel.setStep(BookingStep.DETAILS)
                            // Inside a sheet host, details are shown in place; otherwise the
                            // navigation action is used.
                            val sheetHost = fragment.parentFragment as? BookingSheetHost
                            if (sheetHost != null) {
                                sheetHost.showDetails()
                            } else {
                                fragment.findNavController().navigate(R.id.action_route_to_details)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}
