/*
 * Turns an API response into a PaymentMethodsResult. Success depends only on whether the JSON body
 * is non-null, and the body's fields are never read. Failure keeps the status code and raw text.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiAddPaymentMethodClosure : Function3<JSONObject?, Int?, String, PaymentMethodsResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): PaymentMethodsResult {
        return if (json == null) {
            PaymentMethodsResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            PaymentMethodsResult(ok = true)
        }
    }
}
