/*
 * Turns an API response into an EmergencyContactsResult. Any non-null JSON body counts as success
 * and its contents are ignored. A null body fails and carries the status code and raw text.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiAddEmergencyContactClosure : Function3<JSONObject?, Int?, String, EmergencyContactsResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): EmergencyContactsResult {
        return if (json == null) {
            EmergencyContactsResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            EmergencyContactsResult(ok = true)
        }
    }
}
