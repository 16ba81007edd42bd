/*
 * Holds a setup intent id and, when invoked with a CoroutineScope, passes it to the repository's
 * confirmSetupIntent, returning the PaymentMethodsResult unchanged.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.PaymentMethodsResult

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodsActivityPersistStripePaymentMethodSaveClosure(
    private val activity: PaymentMethodsActivity,
    private val setupIntentId: String,
) : suspend (CoroutineScope) -> PaymentMethodsResult {
    override suspend fun invoke(scope: CoroutineScope): PaymentMethodsResult =
        activity.passengerRepository.confirmSetupIntent(setupIntentId)
}
