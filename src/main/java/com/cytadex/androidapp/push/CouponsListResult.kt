/*
 * Holds an ok flag and coupons, which default to an empty list, with nullable statusCode and
 * error.
 */
package com.cytadex.androidapp.push

data class CouponsListResult(
    val ok: Boolean,
    val coupons: List<CouponInfo> = emptyList(),
    val statusCode: Int? = null,
    val error: String? = null,
)
