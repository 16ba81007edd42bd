/*
 * Checks password strength and returns the message for the first rule that fails. validateDriver
 * applies every passenger rule first and then also requires a character that is neither a letter
 * nor a digit.
 */
package com.cytadex.androidapp.security

object PasswordValidator {
    data class Result(val ok: Boolean, val message: String? = null)

    fun validatePassenger(password: String): Result {
        if (password.length < 8) return Result(false, "Mínimo 8 caracteres")
        if (!password.any { it.isLowerCase() }) return Result(false, "Incluye una minúscula")
        if (!password.any { it.isUpperCase() }) return Result(false, "Incluye una mayúscula")
        if (!password.any { it.isDigit() }) return Result(false, "Incluye un número")
        return Result(true)
    }

    fun validateDriver(password: String): Result {
        val base = validatePassenger(password)
        if (!base.ok) return base
        // Any character outside letters and digits counts as the symbol, so a space passes this
        // rule.
        if (password.all { it.isLetterOrDigit() }) return Result(false, "Incluye un símbolo especial")
        return Result(true)
    }
}
