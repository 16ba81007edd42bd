/*
 * Checks a coupon code on the IO dispatcher, then either clears the coupon and reports an error,
 * or stores the normalized code and discount on the booking view model. Both paths turn off
 * isApplyingCoupon before their callback runs.
 */
package com.cytadex.androidapp.booking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Valida el cupón y, si aplica, carga el código en el ViewModel. */
internal class ConfirmStepViewModelApplyCouponClosure(
    private val bookingViewModel: BookingViewModel,
    private val viewModel: ConfirmStepViewModel,
    private val onError: (String) -> Unit,
    private val onApplied: () -> Unit,
    private val code: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = withContext(Dispatchers.IO, ConfirmStepViewModelApplyCouponResultClosure(viewModel, code))
        val normalized = result.code
        // A success flag with a null or blank code still counts as a rejection.
        if (!result.ok || normalized.isNullOrBlank()) {
            bookingViewModel.clearCoupon()
            viewModel._uiState.update { it.copy(couponSummary = null, isApplyingCoupon = false) }
            onError(result.error ?: "Cupón inválido")
            return
        }
        bookingViewModel.couponCode = normalized
        // A missing sample discount is stored as 0, so no value from an earlier coupon is kept.
        bookingViewModel.appliedDiscount = result.sampleDiscountOn10000 ?: 0
        viewModel._uiState.update { it.copy(couponSummary = normalized, isApplyingCoupon = false) }
        onApplied()
    }
}
