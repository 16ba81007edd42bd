/*
 * Only code is required; description, discountPercent and maxDiscount default to null when
 * omitted.
 */
package com.cytadex.androidapp.push

data class CouponInfo(
    val code: String,
    val description: String? = null,
    val discountPercent: Double? = null,
    val maxDiscount: Int? = null,
)
