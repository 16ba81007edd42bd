/*
 * Turns a trip receipt into the post-trip display strings, using the caller's pickup, dropoff and
 * payment method wherever the receipt leaves a value null. format returns only the summaryText of
 * the model that toUiModel builds. A receipt whose ok is false gives a model with only the route,
 * a dash for the fare and empty details.
 */
package com.cytadex.androidapp.passenger

import android.content.Context
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripReceiptResult

object PostTripSummaryFormatter {
    fun format(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint,
        dropoff: TripPoint,
        paymentMethod: String,
    ): String = toUiModel(context, receipt, pickup, dropoff, paymentMethod).summaryText

    fun toUiModel(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint,
        dropoff: TripPoint,
        paymentMethod: String,
    ): PostTripUiModel {
        // When ok is true, each endpoint falls back on its own. For example, a null receipt
        // pickupAddress with a present dropoffAddress gives "pickup.address →
        // receipt.dropoffAddress".
        val route = if (receipt.ok) {
            "${receipt.pickupAddress ?: pickup.address} → ${receipt.dropoffAddress ?: dropoff.address}"
        } else {
            "${pickup.address} → ${dropoff.address}"
        }
        val payMethod = receipt.paymentMethod ?: paymentMethod
        // Any method other than "cash" in any letter case gets the card label, including unknown
        // values.
        val paymentLabel = if (payMethod.equals("cash", ignoreCase = true)) {
            context.getString(R.string.post_trip_paid_cash)
        } else {
            context.getString(R.string.post_trip_paid_card)
        }

        // The payment label is built before this check, so failed receipts still show it.
        if (!receipt.ok) {
            return PostTripUiModel(
                fareLabel = "—",
                route = route,
                paymentLabel = paymentLabel,
                details = "",
                summaryText = route,
            )
        }

        val fare = MoneyFormat.format(receipt.fareAmount, receipt.currency)
        // Each line is added only when it has a value. A blank service label is skipped, and surge
        // or discount show only above zero. If nothing is added, the result is an empty string.
        val details = buildList {
            receipt.serviceLabel?.takeIf { it.isNotBlank() }?.let(::add)
            receipt.baseFare?.let { "Tarifa base: ${MoneyFormat.format(it, receipt.currency)}" }?.let(::add)
            receipt.surgeAmount?.takeIf { it > 0 }?.let { "Recargo demanda: +${MoneyFormat.format(it, receipt.currency)}" }?.let(::add)
            receipt.discountAmount?.takeIf { it > 0 }?.let { "Descuento: -${MoneyFormat.format(it, receipt.currency)}" }?.let(::add)
            // Matches any payment status that contains "fail" in any letter case.
            if (receipt.payment == "failed" || receipt.payment?.contains("fail", ignoreCase = true) == true) {
                add(context.getString(R.string.payment_failed_message))
            }
        }.joinToString("\n")

        val summaryText = buildString {
            appendLine(route)
            // Shows the raw method, not the localized label. A null service label leaves an empty
            // slot, as in "fare ·  · cash".
            append("$fare · ${receipt.serviceLabel ?: ""} · $payMethod")
            if (details.isNotBlank()) {
                append("\n")
                append(details)
            }
        }
        return PostTripUiModel(
            fareLabel = fare,
            route = route,
            paymentLabel = paymentLabel,
            details = details,
            summaryText = summaryText,
        )
    }
}
