/*
 * Checks national ID numbers by country type and, for most types, returns a normalized form.
 * validate sends each type to a checksum, prefix or digit-count rule. Failures carry a user-facing
 * Spanish message.
 */
package com.cytadex.androidapp.security

object NationalIdValidator {
    enum class Type(val apiValue: String) {
        CL_RUT("cl_rut"),
        VE_CEDULA("ve_cedula"),
        AR_DNI("ar_dni"),
        CO_CC("co_cc"),
        PE_DNI("pe_dni"),
        BR_CPF("br_cpf"),
        EC_CI("ec_ci"),
        UY_CI("uy_ci"),
        PY_CI("py_ci"),
        BO_CI("bo_ci"),
    }

    data class Result(
        val ok: Boolean,
        val message: String? = null,
        val normalized: String? = null,
    )

    /**
     * Only the Chilean RUT branch returns a success without a normalized value; each other branch
     * fills it.
     */
    fun validate(value: String, type: Type): Result {
        return when (type) {
            Type.CL_RUT -> validateChileanRut(value)
            Type.VE_CEDULA -> validateVenezuelanCedula(value)
            Type.AR_DNI -> validateDigits(value, 7..8, "DNI argentino inválido")
            Type.CO_CC -> validateDigits(value, 6..10, "Cédula colombiana inválida")
            Type.PE_DNI -> validateDigits(value, 8..8, "DNI peruano inválido")
            Type.BR_CPF -> validateBrCpf(value)
            Type.EC_CI -> validateDigits(value, 10..10, "Cédula ecuatoriana inválida")
            Type.UY_CI -> validateDigits(value, 7..8, "CI uruguaya inválida")
            Type.PY_CI -> validateDigits(value, 6..8, "CI paraguaya inválida")
            Type.BO_CI -> validateDigits(value, 6..10, "CI boliviana inválida")
        }
    }

    /**
     * Bare digits get the V prefix, so "12.345.678" becomes "V-12345678" and "e 1234567" becomes
     * "E-1234567"; any other letter, or a digit count outside 6–10, gives null.
     */
    fun normalizeVenezuelanCedula(value: String): String? {
        val cleaned = value.uppercase()
            .replace(".", "")
            .replace("-", "")
            .replace(" ", "")
            .trim()
        if (cleaned.isEmpty()) return null
        if (cleaned.all { it.isDigit() }) {
            return if (cleaned.length in 6..10) "V-$cleaned" else null
        }
        val prefix = cleaned.first()
        if (prefix != 'V' && prefix != 'E') return null
        val digits = cleaned.drop(1)
        if (!digits.all { it.isDigit() }) return null
        return if (digits.length in 6..10) "$prefix-$digits" else null
    }

    private fun digitsOnly(value: String): String = value.filter { it.isDigit() }

    /**
     * Every non-digit is dropped before counting, so "12.345.678" passes for AR as "12345678", and
     * stray letters are ignored rather than rejected.
     */
    private fun validateDigits(value: String, range: IntRange, error: String): Result {
        val digits = digitsOnly(value)
        return if (digits.length in range) {
            Result(ok = true, normalized = digits)
        } else {
            Result(ok = false, message = error)
        }
    }

    private fun validateChileanRut(value: String): Result {
        val rut = value.uppercase().replace(".", "").replace("-", "").trim()
        // After removing dots and dashes this leaves a 7–8 digit body plus one check character.
        if (rut.length !in 8..9) {
            return Result(false, "RUT inválido")
        }
        val body = rut.dropLast(1)
        val dv = rut.last().toString()
        if (!body.all { it.isDigit() }) {
            return Result(false, "RUT inválido")
        }
        var sum = 0
        var multiplier = 2
        // Weights run 2 to 7 from the rightmost body digit and then wrap. For body 12345678:
        // 8·2+7·3+6·4+5·5+4·6+3·7+2·2+1·3 = 138, 138 % 11 = 6, and 11−6 = 5, so "12.345.678-5" is
        // valid.
        for (index in body.length - 1 downTo 0) {
            sum += body[index].digitToInt() * multiplier
            multiplier = if (multiplier == 7) 2 else multiplier + 1
        }
        val expected = 11 - (sum % 11)
        val expectedDv = when (expected) {
            10 -> "K"
            11 -> "0"
            else -> expected.toString()
        }
        return if (expectedDv == dv) Result(true) else Result(false, "RUT inválido")
    }

    private fun validateVenezuelanCedula(value: String): Result {
        val normalized = normalizeVenezuelanCedula(value)
        return if (normalized != null) {
            Result(true, normalized = normalized)
        } else {
            Result(false, "Cédula venezolana inválida. Ej: V-12345678")
        }
    }

    private fun validateBrCpf(value: String): Result {
        val digits = digitsOnly(value)
        // Strings of one repeated digit are rejected here because they also satisfy both check
        // digits below; for example, eleven 1s give d1 = d2 = 1.
        if (digits.length != 11 || digits.all { it == digits[0] }) {
            return Result(false, "CPF brasileño inválido")
        }
        // Weights descend from factorStart across base; the remainder of sum·10 over 11 is the
        // check digit, with 10 mapped to 0.
        fun calc(base: String, factorStart: Int): Int {
            val sum = base.indices.sumOf { base[it].digitToInt() * (factorStart - it) }
            val mod = (sum * 10) % 11
            return if (mod == 10) 0 else mod
        }
        val d1 = calc(digits.substring(0, 9), 10)
        val d2 = calc(digits.substring(0, 10), 11)
        return if (d1 == digits[9].digitToInt() && d2 == digits[10].digitToInt()) {
            Result(true, normalized = digits)
        } else {
            Result(false, "CPF brasileño inválido")
        }
    }
}
