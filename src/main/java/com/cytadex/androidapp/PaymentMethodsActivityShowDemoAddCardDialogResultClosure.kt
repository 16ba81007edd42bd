/*
 * Adds a demo card through the repository from the given label and last four digits, plus a token
 * generated on each call.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.PaymentMethodsResult

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodsActivityShowDemoAddCardDialogResultClosure(
    private val activity: PaymentMethodsActivity,
    private val label: String,
    private val lastFour: String,
) : suspend (CoroutineScope) -> PaymentMethodsResult {
    override suspend fun invoke(scope: CoroutineScope): PaymentMethodsResult {
        // The token is built from the clock at invoke time, so a call at millisecond 42 sends
        // tok_demo_42.
        val token = "tok_demo_${System.currentTimeMillis()}"
        // The first card added becomes the default one.
        return activity.passengerRepository.addPaymentMethod(
            label,
            lastFour,
            token,
            activity.methods.isEmpty(),
        )
    }
}
