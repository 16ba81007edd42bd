/*
 * Suspend block that collects the trip view model's UI state and passes each emitted state to a
 * render collector built from the same fragment, binding and host.
 */
package com.cytadex.androidapp.passenger.ui.trip

import com.cytadex.androidapp.databinding.FragmentActiveTripBinding
import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import kotlinx.coroutines.CoroutineScope

/** Collects the shared trip state and hands it to the UI collector. */
internal class ActiveTripFragmentOnViewCreatedClosure(
        private val fragment: ActiveTripFragment,
        private val binding: FragmentActiveTripBinding,
        private val host: PassengerTripHost?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the state flow ends or this coroutine is cancelled.
        fragment.tripViewModel.uiState.collect(
                ActiveTripFragmentOnViewCreatedRenderStateClosure(fragment, binding, host)
        )
    }
}
