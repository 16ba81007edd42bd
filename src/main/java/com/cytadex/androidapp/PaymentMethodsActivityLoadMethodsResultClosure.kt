/*
 * Packages the repository call that lists the passenger's payment methods as a suspend function
 * value taking a CoroutineScope, and returns its result as is.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.PaymentMethodsResult

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodsActivityLoadMethodsResultClosure(
    private val activity: PaymentMethodsActivity,
) : suspend (CoroutineScope) -> PaymentMethodsResult {
    override suspend fun invoke(scope: CoroutineScope): PaymentMethodsResult =
        activity.passengerRepository.listPaymentMethods()
}
