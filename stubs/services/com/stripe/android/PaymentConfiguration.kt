// Stand-in for Stripe (a billing service): only the members the app calls. See paymentsheet/PaymentSheet.kt.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {
    companion object {
        var current: PaymentConfiguration? = null
            private set

        /**
         * Kept in memory only; Stripe's init also persists it.
         */
        fun init(context: Context, publishableKey: String) {
            current = PaymentConfiguration(publishableKey)
        }
    }
}
