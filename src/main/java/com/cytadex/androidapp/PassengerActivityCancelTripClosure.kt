/*
 * Handles the result of a trip cancellation request on the UI thread. On success it clears the
 * trip state and shows either a fee warning or a plain confirmation; on failure it shows the error
 * text.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.CancelTripResult

internal class PassengerActivityCancelTripClosure(
    private val activity: PassengerActivity
) : (CancelTripResult) -> Unit {
    override fun invoke(result: CancelTripResult) {
        activity.runOnUiThread {
            if (result.ok) {
                activity.clearTripAfterCancel(result)
                // A fee that is null, zero or negative produces no message, so the plain
                // confirmation is shown instead; a positive fee is formatted in the trip currency
                // into the warning string.
                val feeMessage = result.cancellationFee
                    ?.takeIf { it > 0 }
                    ?.let { fee ->
                        activity.getString(
                            R.string.cancellation_fee_warning,
                            MoneyFormat.format(fee, activity.tripCurrency),
                        )
                    }
                activity.displaySnackbar(feeMessage ?: "Viaje cancelado")
            } else {
                // A null error falls back to a generic unknown-error text.
                activity.displaySnackbar("No se pudo cancelar: ${result.error ?: "error desconocido"}")
            }
        }
    }
}
