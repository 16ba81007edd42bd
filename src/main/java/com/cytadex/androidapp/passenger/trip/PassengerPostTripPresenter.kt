/*
 * Each public method hands its work to the io executor, blocks that worker thread on the
 * repository's suspending receipt call with runBlocking, and then invokes the caller's callback on
 * the same worker thread. loadSummary sits on top of loadUiModel, and loadReceipt skips
 * formatting. Nothing is cached between calls, so every call fetches the receipt again. How calls
 * are ordered or run at once depends on the executor passed in.
 */
package com.cytadex.androidapp.passenger.trip

import android.content.Context
import com.cytadex.androidapp.network.NetworkTripRepository
import com.cytadex.androidapp.passenger.PostTripSummaryFormatter
import com.cytadex.androidapp.passenger.PostTripUiModel
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripReceiptResult
import java.util.concurrent.Executor
import kotlinx.coroutines.runBlocking

/**
 * Loads a trip's receipt on the given executor and formats it for display.
 */
class PassengerPostTripPresenter(
    private val tripRepository: NetworkTripRepository = NetworkTripRepository(),
    private val io: Executor
) {

    /**
     * Keeps only summaryText from the formatted model.
     */
    fun loadSummary(
        tripId: String,
        context: Context,
        pickup: TripPoint,
        dropoff: TripPoint,
        paymentMethod: String,
        onSummary: (String) -> Unit
    ) {
        loadUiModel(
            tripId = tripId,
            context = context,
            pickup = pickup,
            dropoff = dropoff,
            paymentMethod = paymentMethod
        ) { model ->
            onSummary(model.summaryText)
        }
    }

    fun loadUiModel(
        tripId: String,
        context: Context,
        pickup: TripPoint,
        dropoff: TripPoint,
        paymentMethod: String,
        onModel: (PostTripUiModel) -> Unit
    ) {
        io.execute {
            // runBlocking holds this executor thread until the receipt call finishes, so every
            // load in flight occupies one io thread.
            val receipt = runBlocking { tripRepository.getTripReceipt(tripId) }
            val model = PostTripSummaryFormatter.toUiModel(
                context,
                receipt,
                pickup,
                dropoff,
                paymentMethod
            )
            // This runs on the io thread, so a callback that touches views must switch to the main
            // thread first.
            onModel(model)
        }
    }

    fun loadReceipt(
        tripId: String,
        onReceipt: (TripReceiptResult) -> Unit
    ) {
        io.execute {
            // Passes the unformatted receipt result straight through on the io thread.
            onReceipt(runBlocking { tripRepository.getTripReceipt(tripId) })
        }
    }
}
