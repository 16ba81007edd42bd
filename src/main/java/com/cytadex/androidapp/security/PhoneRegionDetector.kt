/*
 * Maps a phone number to a national-id type in one of two ways. A number beginning with "+" or
 * "00" is matched by its digits against country calling prefixes, and an unknown prefix gives null
 * without trying local formats. Any other number is tested against two local digit patterns, and
 * Match records which path gave the answer. defaultDocumentType is a separate fallback taken from
 * the device locale.
 */
package com.cytadex.androidapp.security

import java.util.Locale

/**
 * Guesses the national-id type from a phone number (country prefix or a local format)
 * and from the device locale.
 */
object PhoneRegionDetector {
    enum class MatchSource { INTERNATIONAL_PREFIX, LOCAL_PATTERN }

    data class Match(val type: NationalIdValidator.Type, val source: MatchSource)

    // Longer prefixes first, so +593 is not read as +59…
    private val prefixes = listOf(
        "593" to NationalIdValidator.Type.EC_CI,
        "598" to NationalIdValidator.Type.UY_CI,
        "595" to NationalIdValidator.Type.PY_CI,
        "591" to NationalIdValidator.Type.BO_CI,
        "56" to NationalIdValidator.Type.CL_RUT,
        "58" to NationalIdValidator.Type.VE_CEDULA,
        "54" to NationalIdValidator.Type.AR_DNI,
        "57" to NationalIdValidator.Type.CO_CC,
        "51" to NationalIdValidator.Type.PE_DNI,
        "55" to NationalIdValidator.Type.BR_CPF,
    )

    private val countries = mapOf(
        "CL" to NationalIdValidator.Type.CL_RUT,
        "VE" to NationalIdValidator.Type.VE_CEDULA,
        "AR" to NationalIdValidator.Type.AR_DNI,
        "CO" to NationalIdValidator.Type.CO_CC,
        "PE" to NationalIdValidator.Type.PE_DNI,
        "BR" to NationalIdValidator.Type.BR_CPF,
        "EC" to NationalIdValidator.Type.EC_CI,
        "UY" to NationalIdValidator.Type.UY_CI,
        "PY" to NationalIdValidator.Type.PY_CI,
        "BO" to NationalIdValidator.Type.BO_CI,
    )

    fun detect(phone: String): Match? {
        val trimmed = phone.trim()
        /**
         * Only digits are kept, so spaces, dashes, brackets and the plus sign don't affect
         * matching.
         */
        val digits = trimmed.filter { it.isDigit() }
        if (trimmed.startsWith("+") || trimmed.startsWith("00")) {
            // Example: "0056 9 1234 5678" gives digits "005691234 5678" without the space,
            // dropping "00" leaves "56912345678", which starts with "56" and gives CL_RUT.
            val number = if (trimmed.startsWith("+")) digits else digits.drop(2)
            val type = prefixes.firstOrNull { number.startsWith(it.first) }?.second ?: return null
            return Match(type, MatchSource.INTERNATIONAL_PREFIX)
        }
        /**
         * Example: "0412-1234567" has 11 digits starting "04", giving VE_CEDULA; "912345678" has 9
         * digits starting "9", giving CL_RUT.
         */
        return when {
            // Venezuela: 04xx 1234567
            digits.length == 11 && digits.startsWith("04") ->
                Match(NationalIdValidator.Type.VE_CEDULA, MatchSource.LOCAL_PATTERN)
            // Chile: 9 1234 5678
            digits.length == 9 && digits.startsWith("9") ->
                Match(NationalIdValidator.Type.CL_RUT, MatchSource.LOCAL_PATTERN)
            else -> null
        }
    }

    /**
     * An empty or unlisted locale country falls back to VE_CEDULA.
     */
    fun defaultDocumentType(): NationalIdValidator.Type =
        countries[Locale.getDefault().country.uppercase()] ?: NationalIdValidator.Type.VE_CEDULA
}
