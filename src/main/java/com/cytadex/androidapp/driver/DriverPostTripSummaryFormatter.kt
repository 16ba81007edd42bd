/*
 * Builds the text for the driver's post-trip dialogs. format gives the full summary: the route, a
 * fare line worded for cash or card, then detail lines, with a collect-cash line and a blank line
 * first for cash trips. A receipt that is not ok yields only the route. formatDetailsOnly gives
 * the route plus details for the cash dialog, which shows the amount in its own view. Both share
 * routeLine and detailLines.
 */
package com.cytadex.androidapp.driver

import android.content.Context
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripReceiptResult
import kotlin.math.roundToInt

object DriverPostTripSummaryFormatter {

    fun format(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String? = null,
    ): String {
        val route = routeLine(receipt, pickup, dropoff)
        if (!receipt.ok) return route
        val fare = MoneyFormat.format(receipt.fareAmount, receipt.currency)
        val cash = receipt.paymentMethod.equals("cash", ignoreCase = true)
        val lines = mutableListOf<String>()
        if (cash) {
            lines.add(context.getString(R.string.driver_post_trip_cash_collect, fare))
            // The empty string becomes a blank line once the lines are joined with "\n".
            lines.add("")
        }
        lines.add(route)
        lines.add(
            if (cash) context.getString(R.string.driver_post_trip_fare_cash, fare)
            else context.getString(R.string.driver_post_trip_fare_card, fare),
        )
        lines.addAll(detailLines(context, receipt, passengerName))
        return lines.joinToString("\n")
    }

    fun formatDetailsOnly(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String? = null,
    ): String {
        val lines = mutableListOf(routeLine(receipt, pickup, dropoff))
        lines.addAll(detailLines(context, receipt, passengerName))
        return lines.joinToString("\n")
    }

    private fun routeLine(receipt: TripReceiptResult, pickup: TripPoint?, dropoff: TripPoint?): String {
        // Receipt addresses take priority over the trip points, and "—" fills in when both are
        // missing.
        val from = receipt.pickupAddress ?: pickup?.address ?: "—"
        val to = receipt.dropoffAddress ?: dropoff?.address ?: "—"
        return "$from → $to"
    }

    private fun detailLines(
        context: Context,
        receipt: TripReceiptResult,
        passengerName: String?,
    ): List<String> = buildList {
        // Each detail line appears only when its value is present; commission and surge must also
        // be positive, and the service label non-blank.
        receipt.driverNet?.let {
            add(context.getString(R.string.driver_post_trip_net, MoneyFormat.format(it, receipt.currency)))
        }
        receipt.platformCommission?.takeIf { it > 0 }?.let { commission ->
            val percent = ((receipt.commissionRate ?: 0.15) * 100).roundToInt()
            add(
                context.getString(
                    R.string.driver_post_trip_commission,
                    percent,
                    MoneyFormat.format(commission, receipt.currency),
                ),
            )
        }
        receipt.serviceLabel?.takeIf { it.isNotBlank() }?.let { add(it) }
        receipt.surgeAmount?.takeIf { it > 0 }?.let {
            add(context.getString(R.string.driver_post_trip_surge, MoneyFormat.format(it, receipt.currency)))
        }
        // A null or blank passenger name adds no line.
        if (!passengerName.isNullOrBlank()) {
            add(context.getString(R.string.driver_post_trip_passenger, passengerName))
        }
    }
}
