/*
 * Decides success by status code alone: codes from 200 to 299 are ok, and the body is ignored.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiDeletePaymentMethodClosure : Function3<JSONObject?, Int?, String, GenericApiResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): GenericApiResult {
        // A null code counts as outside the range, so it fails.
        return if (code in 200..299) {
            GenericApiResult(ok = true, statusCode = code)
        } else {
            // Error details come only from the raw text.
            GenericApiResult(ok = false, statusCode = code, error = raw)
        }
    }
}
