/*
 * Turns an API response into a CouponsResult. A null body fails with the status code and raw text.
 * Otherwise each object in the "coupons" array becomes a CouponInfo. A missing array gives an
 * empty list.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiListCouponsClosure : Function3<JSONObject?, Int?, String, CouponsResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): CouponsResult {
        return if (json == null) {
            CouponsResult(ok = false, statusCode = code, error = raw)
        } else {
            val arr = json.optJSONArray("coupons")
            val list = mutableListOf<CouponInfo>()

            if (arr != null) {
                for (i in 0 until arr.length()) {
                    // Non-object array entries are skipped.
                    val obj = arr.optJSONObject(i) ?: continue
                    list.add(
                        CouponInfo(
                            code = obj.optString("code"),
                            description = obj.optString("description").ifBlank { null },
                            discountPercent = obj.optDouble("discountPercent").takeIf { obj.has("discountPercent") },
                            maxDiscount = obj.optInt("maxDiscount").takeIf { obj.has("maxDiscount") }
                        )
                    )
                }
            }

            CouponsResult(ok = true, coupons = list)
        }
    }
}
