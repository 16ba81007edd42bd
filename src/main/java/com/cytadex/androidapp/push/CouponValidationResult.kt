/*
 * Carries an ok flag plus optional code, sampleDiscountOn10000, statusCode and error, each null
 * unless given.
 */
package com.cytadex.androidapp.push

data class CouponValidationResult(
    val ok: Boolean,
    val code: String? = null,
    val sampleDiscountOn10000: Int? = null,
    val statusCode: Int? = null,
    val error: String? = null,
)
