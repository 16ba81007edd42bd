/*
 * Shows the driver's end-of-trip dialog: a plain summary with one button for non-cash trips, or a
 * cash-collection dialog when the trip is cash and the receipt is ok, or when cash is forced. In
 * the cash dialog the driver reports the fare as collected or, after a confirmation dialog, as
 * unpaid; both paths go through submitCash, which hands the choice to onCashResult and waits for
 * its onComplete callback. On success the dialog closes and onDone runs; on failure the buttons
 * come back and the error is appended to the details so the driver can retry.
 */
package com.cytadex.androidapp.driver

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripReceiptResult

object DriverPostTripDialog {

    fun show(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String?,
        onCashResult: ((collected: Boolean, onComplete: (success: Boolean, message: String?) -> Unit) -> Unit)? = null,
        forceCash: Boolean = false,
        onDone: () -> Unit,
    ) {
        // Cash is chosen by forceCash or by a case-insensitive match, so a payment method of
        // "CASH" also counts.
        val cash = forceCash || receipt.paymentMethod.equals("cash", ignoreCase = true)
        // A cash receipt that is not ok falls through to the plain summary unless forceCash is
        // set, which shows the cash dialog even for a failed receipt.
        if (cash && (receipt.ok || forceCash)) {
            showCash(context, receipt, pickup, dropoff, passengerName, onCashResult, onDone)
            return
        }

        // For a receipt that is not ok, format returns only the route line.
        val message = DriverPostTripSummaryFormatter.format(context, receipt, pickup, dropoff, passengerName)
        // Not cancelable, so onDone runs only from the positive button.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.driver_post_trip_title)
            .setMessage(message)
            .setPositiveButton(R.string.driver_post_trip_ok_card) { _, _ -> onDone() }
            .setCancelable(false)
            .show()
    }

    private fun showCash(
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String?,
        onCashResult: ((collected: Boolean, onComplete: (success: Boolean, message: String?) -> Unit) -> Unit)?,
        onDone: () -> Unit,
    ) {
        // Inflated with no parent because the dialog supplies the container through setView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_driver_cash_collect, null)
        val amount = MoneyFormat.format(receipt.fareAmount, receipt.currency)
        view.findViewById<TextView>(R.id.tvCashCollectAmount).text = amount
        // Kept so submitCash can rewrite this text with a failure message.
        val details = view.findViewById<TextView>(R.id.tvCashCollectDetails)
        details.text = DriverPostTripSummaryFormatter.formatDetailsOnly(context, receipt, pickup, dropoff, passengerName)

        val builder = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.driver_post_trip_title_cash)
            .setView(view)
            .setCancelable(false)

        // Assigned once the builder has been created; the button handlers read it when clicked.
        var dialog: AlertDialog? = null

        // A null listener only creates the button; its real handler is attached after show below.
        builder.setPositiveButton(R.string.driver_post_trip_ok, null)
        // This is a normal listener, so the cash dialog is dismissed on click; the confirmation
        // then either reshows it and reports unpaid, or rebuilds it on cancel.
        builder.setNegativeButton(R.string.driver_post_trip_unpaid) { _, _ ->
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.driver_post_trip_unpaid_confirm_title)
                .setMessage(R.string.driver_post_trip_unpaid_confirm_message)
                .setPositiveButton(R.string.driver_post_trip_unpaid_confirm) { _, _ ->
                    dialog?.show()
                    // The cash dialog is shown again first so it can display the reporting state
                    // and any failure message.
                    submitCash(onCashResult, onDone, dialog, details, context, receipt, pickup, dropoff, passengerName, collected = false)
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    reopenCashDialog(dialog, context, receipt, pickup, dropoff, passengerName, onCashResult, onDone)
                }
                .setCancelable(false)
                .show()
        }

        // The buttons exist only once the dialog is shown, which is why getButton is called after
        // show.
        dialog = builder.create()
        dialog.show()
        // Set after show so the click does not close the dialog: a failed report stays on screen to retry.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            submitCash(onCashResult, onDone, dialog, details, context, receipt, pickup, dropoff, passengerName, collected = true)
        }
    }

    private fun reopenCashDialog(
        dialog: AlertDialog?,
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String?,
        onCashResult: ((collected: Boolean, onComplete: (success: Boolean, message: String?) -> Unit) -> Unit)?,
        onDone: () -> Unit,
    ) {
        // A fresh dialog and view are built rather than reusing the old instance.
        dialog?.dismiss()
        showCash(context, receipt, pickup, dropoff, passengerName, onCashResult, onDone)
    }

    private fun submitCash(
        onCashResult: ((collected: Boolean, onComplete: (success: Boolean, message: String?) -> Unit) -> Unit)?,
        onDone: () -> Unit,
        dialog: AlertDialog?,
        details: TextView,
        context: Context,
        receipt: TripReceiptResult,
        pickup: TripPoint?,
        dropoff: TripPoint?,
        passengerName: String?,
        collected: Boolean,
    ) {
        // With no callback nothing is reported, so the trip completes at once, with onDone running
        // before the dismiss.
        if (onCashResult == null) {
            onDone()
            dialog?.dismiss()
            return
        }
        // The changed title and disabled buttons mark the report as in progress and block a second
        // submission until onComplete arrives.
        dialog?.setTitle(R.string.driver_cash_reporting)
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = false
        dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isEnabled = false
        onCashResult(collected) { success, message ->
            if (success) {
                dialog?.dismiss()
                onDone()
            } else {
                dialog?.setTitle(R.string.driver_post_trip_title_cash)
                dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
                dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isEnabled = true
                // The text is rebuilt from the base on each failure, so repeated failures do not
                // stack messages; a null message leaves only the base text.
                val base = DriverPostTripSummaryFormatter.formatDetailsOnly(context, receipt, pickup, dropoff, passengerName)
                details.text = listOfNotNull(
                    base,
                    message?.let { context.getString(R.string.driver_cash_report_failed, it) },
                ).joinToString("\n\n")
            }
        }
    }
}
