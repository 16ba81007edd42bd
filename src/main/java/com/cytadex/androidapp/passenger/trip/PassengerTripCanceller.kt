/*
 * Each request runs on the io executor, which blocks its thread with runBlocking until the
 * repository call returns and then calls the callback on that same thread. The two methods share
 * no state, so the caller decides whether to fetch the policy before cancelling.
 */
package com.cytadex.androidapp.passenger.trip

import com.cytadex.androidapp.network.NetworkTripRepository
import com.cytadex.androidapp.push.CancelTripResult
import com.cytadex.androidapp.push.CancellationPolicyResult
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking

/**
 * Fetches the cancellation policy and cancels trips on the given executor.
 */
class PassengerTripCanceller(
    private val tripRepository: NetworkTripRepository = NetworkTripRepository(),
    private val io: Executor
) {

    fun fetchPolicy(
        tripId: String,
        onResult: (CancellationPolicyResult) -> Unit
    ) {
        io.execute {
            val policy = runBlocking { tripRepository.getCancellationPolicy(tripId) }
            onResult(policy)
        }
    }

    fun cancelTrip(
        tripId: String,
        reasonCode: String,
        onResult: (CancelTripResult) -> Unit
    ) {
        io.execute {
            // reasonCode goes to the repository unchanged, with no check here against the fetched
            // policy.
            val result = runBlocking { tripRepository.cancelTrip(tripId, reasonCode) }
            onResult(result)
        }
    }
}
