/*
 * Wraps the repository call that creates a setup intent as a suspend function value taking a
 * CoroutineScope, and returns its result unchanged.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.SetupIntentResult

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodsActivityStartStripeSetupSetupClosure(
    private val activity: PaymentMethodsActivity,
) : suspend (CoroutineScope) -> SetupIntentResult {
    override suspend fun invoke(scope: CoroutineScope): SetupIntentResult =
        activity.passengerRepository.createSetupIntent()
}
