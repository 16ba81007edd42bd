/*
 * Turns a payment-methods response into a PaymentMethodsResult. A null parsed body means failure
 * and keeps the raw text and status code. Otherwise each object in paymentMethods becomes one
 * PaymentMethodCard.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

internal object CytadexApiListPaymentMethodsClosure : (JSONObject?, Int?, String) -> PaymentMethodsResult {
  override fun invoke(json: JSONObject?, code: Int?, raw: String): PaymentMethodsResult =
    if (json == null) {
      PaymentMethodsResult(false, error = raw, statusCode = code)
    } else {
      // A missing or non-array paymentMethods key still counts as success, with an empty list.
      val arr = json.optJSONArray("paymentMethods")
      val list = ArrayList<PaymentMethodCard>()
      if (arr != null) {
        for (i in 0 until arr.length()) {
          // Entries that are not JSON objects are skipped.
          val o = arr.optJSONObject(i) ?: continue
          list.add(
            PaymentMethodCard(
              id = o.optString("id"),
              label = o.optString("label"),
              brand = o.optString("brand"),
              lastFour = o.optString("lastFour"),
              isDefault = o.optBoolean("isDefault"),
            ),
          )
        }
      }
      PaymentMethodsResult(true, list)
    }
}
