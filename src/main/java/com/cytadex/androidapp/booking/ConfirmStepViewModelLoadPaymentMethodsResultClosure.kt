/*
 * Wraps the repository's payment method listing as a suspend function of a CoroutineScope, so it
 * can be passed directly as a withContext block.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.PaymentMethodsResult
import kotlinx.coroutines.CoroutineScope

internal class ConfirmStepViewModelLoadPaymentMethodsResultClosure(
    private val viewModel: ConfirmStepViewModel,
) : suspend (CoroutineScope) -> PaymentMethodsResult {
    override suspend fun invoke(scope: CoroutineScope): PaymentMethodsResult =
        viewModel.passengerRepository.listPaymentMethods()
}
