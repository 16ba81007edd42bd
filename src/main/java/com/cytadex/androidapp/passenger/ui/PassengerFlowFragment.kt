/*
 * Hosts the passenger navigation graph and keeps its screen in step with the trip phase from the
 * activity-scoped TripViewModel. While the view is at least STARTED, each emitted state moves the
 * nav host to the booking, active trip or post-trip screen. Every navigation first checks the
 * current destination, so repeated states for the same phase push no duplicate screens.
 */
package com.cytadex.androidapp.passenger.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.cytadex.androidapp.R
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.passenger.TripViewModel
import com.cytadex.shared.TripPhase
import kotlinx.coroutines.launch

/**
 * Thin shell that hosts a [NavHostFragment] for the passenger booking flow.
 *
 * All phase transitions are driven by [TripViewModel] — the nav host
 * reacts to phase changes and navigates to the appropriate child fragment.
 */
class PassengerFlowFragment : Fragment() {

    companion object {
        /**
         * Destinations that already count as booking. While one of these is shown, a BOOKING or
         * COMPLETED state leaves navigation alone, so moving between booking steps is not reset.
         */
        private val bookingDestinations = setOf(
            R.id.bookingSheetFragment,
            R.id.bookingRouteFragment,
            R.id.bookingDetailsFragment,
            R.id.bookingConfirmFragment,
            R.id.bookingTypeFragment,
        )
    }

    /**
     * Activity-scoped, so this fragment observes the same instance as other fragments in the
     * activity that use activityViewModels.
     */
    internal val tripViewModel: TripViewModel by activityViewModels()
    /** Shared ViewModel for booking form state. */
    private val bookingViewModel: BookingViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_passenger_flow, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so no navigation runs while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // An emission that arrives before the nav host fragment can be found is skipped
                // instead of failing the cast.
                tripViewModel.uiState.collect { state ->
                    val navHost = childFragmentManager
                        .findFragmentById(R.id.passengerNavHost) as? NavHostFragment
                        ?: return@collect

                    val navController = navHost.navController
                    when (state.phase) {
                        TripPhase.BOOKING -> {
                            // Example: on bookingRouteFragment the id is in the set, so nothing
                            // happens. A null current destination passes both checks and
                            // navigates.
                            if (navController.currentDestination?.id != R.id.bookingSheetFragment &&
                                navController.currentDestination?.id !in bookingDestinations
                            ) {
                                navController.navigate(R.id.action_global_booking)
                            }
                        }
                        // Both phases share the active trip screen, so going from SEARCHING to
                        // ACTIVE keeps the current screen.
                        TripPhase.SEARCHING, TripPhase.ACTIVE -> {
                            if (navController.currentDestination?.id != R.id.activeTripFragment) {
                                navController.navigate(R.id.action_global_activeTrip)
                            }
                        }
                        TripPhase.RATING -> {
                            if (navController.currentDestination?.id != R.id.postTripFragment) {
                                navController.navigate(R.id.action_global_postTrip)
                            }
                        }
                        // Handled like BOOKING: a finished trip returns to booking unless a
                        // booking screen is already shown.
                        TripPhase.COMPLETED -> {
                            if (navController.currentDestination?.id != R.id.bookingSheetFragment &&
                                navController.currentDestination?.id !in bookingDestinations
                            ) {
                                navController.navigate(R.id.action_global_booking)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
