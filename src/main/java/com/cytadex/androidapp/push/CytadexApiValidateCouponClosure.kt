package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiValidateCouponClosure : (JSONObject?, Int?, String) -> CouponValidationResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): CouponValidationResult =
    if (json == null) {
      CouponValidationResult(false, httpCode = code, message = raw)
    } else {
      val coupon = json.optJSONObject("coupon")
      CouponValidationResult(
        true,
        couponCode = coupon?.optString("code"),
        estimatedDiscount = coupon?.optInt("sampleDiscountOn10000"),
      )
    }
}
