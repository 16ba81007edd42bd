/*
 * Wraps the repository's coupon listing as a suspend function of a CoroutineScope, so it can be
 * passed directly as a withContext block.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.CouponsResult
import kotlinx.coroutines.CoroutineScope

internal class ConfirmStepViewModelLoadCouponsResultClosure(
    private val viewModel: ConfirmStepViewModel,
) : suspend (CoroutineScope) -> CouponsResult {
    override suspend fun invoke(scope: CoroutineScope): CouponsResult =
        viewModel.passengerRepository.listCoupons()
}
