/*
 * Wraps the repository call that marks one card as the default, keyed by the card's id, as a
 * suspend function value taking a CoroutineScope.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.GenericApiResult
import com.cytadex.androidapp.push.PaymentMethodCard

import kotlinx.coroutines.CoroutineScope

internal class PaymentMethodsActivitySetDefaultCardResultClosure(
    private val activity: PaymentMethodsActivity,
    private val card: PaymentMethodCard,
) : suspend (CoroutineScope) -> GenericApiResult {
    override suspend fun invoke(scope: CoroutineScope): GenericApiResult =
        activity.passengerRepository.setDefaultPaymentMethod(card.id)
}
