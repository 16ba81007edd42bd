/*
 * Holds an immutable snapshot of what the booking confirm step shows: trip summary, rider, chosen
 * payment, coupons with their labels, loading flags and a status message.
 */
package com.cytadex.androidapp.booking

import com.cytadex.androidapp.push.CouponInfo
import com.cytadex.androidapp.push.PaymentMethodCard

/**
 * With every default, the state starts blank, with cash payment and nothing loading; since all
 * fields are val, changes come through copy().
 */
data class ConfirmStepUiState(
    val summary: ConfirmSummaryData = ConfirmSummaryData(),
    val riderName: String = "",
    val paymentMethod: String = "cash",
    val selectedPaymentMethodId: String? = null,
    val selectedPaymentLabel: String? = null,
    val coupons: List<CouponInfo> = emptyList(),
    val couponSpinnerLabels: List<String> = emptyList(),
    val couponSummary: String? = null,
    val paymentMethods: List<PaymentMethodCard> = emptyList(),
    val isLoadingCoupons: Boolean = false,
    val isLoadingPayments: Boolean = false,
    val isApplyingCoupon: Boolean = false,
    val statusMessage: String = "",
)
