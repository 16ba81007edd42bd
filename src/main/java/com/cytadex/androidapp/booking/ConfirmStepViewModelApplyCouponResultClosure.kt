/*
 * Wraps coupon validation for one code as a suspend function that takes a CoroutineScope.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.CouponValidationResult
import kotlinx.coroutines.CoroutineScope

internal class ConfirmStepViewModelApplyCouponResultClosure(
    private val viewModel: ConfirmStepViewModel,
    private val code: String,
) : suspend (CoroutineScope) -> CouponValidationResult {

    /**
     * The scope is ignored; the result comes straight from validateCoupon.
     */
    override suspend fun invoke(scope: CoroutineScope): CouponValidationResult =
        viewModel.passengerRepository.validateCoupon(code)
}
