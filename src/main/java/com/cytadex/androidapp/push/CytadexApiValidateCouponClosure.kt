/*
 * Turns a coupon validation response into a CouponValidationResult. On success the coupon code and
 * sample discount are read from the nested coupon object.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiValidateCouponClosure : (JSONObject?, Int?, String) -> CouponValidationResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): CouponValidationResult =
    if (json == null) {
      CouponValidationResult(false, statusCode = code, error = raw)
    } else {
      // Without a coupon object, both fields stay null while the result still reports success.
      val coupon = json.optJSONObject("coupon")
      CouponValidationResult(
        true,
        code = coupon?.optString("code"),
        sampleDiscountOn10000 = coupon?.optInt("sampleDiscountOn10000"),
      )
    }
}
