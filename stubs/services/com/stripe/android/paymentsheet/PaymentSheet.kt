// Stand-in for Stripe's PaymentSheet (a billing service, not rebuilt here). It collects no card:
// every sheet ends Canceled, unless a test's own call sets the result of the next one.
package com.stripe.android.paymentsheet

import androidx.activity.ComponentActivity

sealed class PaymentSheetResult {
    object Completed : PaymentSheetResult()
    object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}

class PaymentSheet(private val activity: ComponentActivity, private val callback: (PaymentSheetResult) -> Unit) {
    class Configuration(val merchantDisplayName: String)

    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration) {
        val result = nextResult
        nextResult = PaymentSheetResult.Canceled
        activity.runOnUiThread { callback(result) }
    }

    companion object {
        /** Only tests set this: the result of the next sheet. */
        @JvmStatic
        var nextResult: PaymentSheetResult = PaymentSheetResult.Canceled
    }
}
