/*
 * Turns an API response into an EmergencyContactsResult that lists contacts. A null body fails
 * with the status code and raw text. Otherwise each object in the "contacts" array becomes an
 * EmergencyContact.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

object CytadexApiListEmergencyContactsClosure : Function3<JSONObject?, Int?, String, EmergencyContactsResult> {
    override fun invoke(json: JSONObject?, code: Int?, raw: String): EmergencyContactsResult {
        return if (json == null) {
            EmergencyContactsResult(
                ok = false,
                statusCode = code,
                error = raw
            )
        } else {
            // A missing or non-array "contacts" value leaves the list empty, and the result is
            // still a success.
            val arr = json.optJSONArray("contacts")
            val list = mutableListOf<EmergencyContact>()

            if (arr != null) {
                for (i in 0 until arr.length()) {
                    // Entries that are not objects are skipped without failing the whole result.
                    val obj = arr.optJSONObject(i) ?: continue
                    list.add(
                        EmergencyContact(
                            id = obj.optString("id"),
                            name = obj.optString("name"),
                            phone = obj.optString("phone")
                        )
                    )
                }
            }

            EmergencyContactsResult(ok = true, contacts = list)
        }
    }
}
