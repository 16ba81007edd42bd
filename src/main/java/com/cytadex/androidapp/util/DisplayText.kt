package com.cytadex.androidapp.util

import org.json.JSONObject

/**
 * Text fit to show: trimmed, or null when blank or the literal "null"/"undefined"
 * that the backend sometimes sends for missing values.
 */
fun String?.asDisplayText(): String? {
    val text = this?.trim() ?: return null
    if (text.isEmpty() || text.equals("null", ignoreCase = true) || text.equals("undefined", ignoreCase = true)) {
        return null
    }
    return text
}

fun String?.asDisplayTextOr(fallback: String): String = asDisplayText() ?: fallback

/** The value of [key] as display text; null when absent, JSON null or not fit to show. */
fun JSONObject.optDisplayString(key: String): String? =
    if (!has(key) || isNull(key)) null else optString(key).asDisplayText()

@JvmName("optDisplayStringOf")
fun optDisplayString(json: JSONObject, key: String): String? = json.optDisplayString(key)

/** The server's message from an error body kept raw (`{"error": …}`), or the body itself. */
fun apiErrorText(raw: String): String =
    runCatching { JSONObject(raw).optString("error") }.getOrNull()?.takeIf { it.isNotBlank() } ?: raw
