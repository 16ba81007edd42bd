// Stand-in for the Cytadex backend HTTP API: accounts part (auth, device push tokens, public config,
// passenger profile). Part of CytadexBackend (see CytadexBackend.kt); answers from its in-memory state.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import com.cytadex.stubs.CytadexBackend.Tokens
import org.json.JSONArray
import org.json.JSONObject

private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

internal fun userJson(a: Account): JSONObject = obj(
    "id" to a.id,
    "email" to a.email,
    "role" to a.role,
    "fullName" to a.fullName,
    "phone" to a.phone,
    "driverId" to a.driverId,
)

private fun CytadexBackend.sessionJson(a: Account, t: Tokens): JSONObject = obj(
    "accessToken" to t.accessToken,
    "refreshToken" to t.refreshToken,
    "expiresIn" to accessTokenTtlMillis / 1000,
    "user" to userJson(a),
)

internal fun CytadexBackend.passengerProfileJson(a: Account): JSONObject {
    val debts = unpaidCashDebts(a)
    return obj(
        "id" to a.id,
        "email" to a.email,
        "fullName" to a.fullName,
        "phone" to a.phone,
        "isActive" to a.isActive,
        "suspensionReason" to a.suspensionReason,
        "unpaidCashDebts" to debts,
        "hasUnpaidCashDebt" to (debts.length() > 0),
    )
}

internal fun CytadexBackend.installAccountRoutes() {

    // POST /auth/login {email,password} → {accessToken, refreshToken, expiresIn, user{id,email,role,fullName,phone,driverId?}}
    route("POST", "/auth/login") {
        val email = requireStr("email", "Email y contraseña requeridos")
        val password = body.optString("password", "")
        if (password.isEmpty()) fail(400, "Email y contraseña requeridos", "VALIDATION_ERROR")
        val account = backend.findAccount(email)
        if (account == null || account.password != password) fail(401, "Credenciales inválidas", "INVALID_CREDENTIALS")
        ok(backend.sessionJson(account, backend.issueSession(account)))
    }

    // POST /auth/refresh {refreshToken} → {accessToken, refreshToken} (rotated; the old one is spent)
    route("POST", "/auth/refresh") {
        val refreshToken = str("refreshToken") ?: fail(401, "Refresh token requerido", "INVALID_REFRESH_TOKEN")
        val tokens = backend.rotate(refreshToken)
        ok(obj(
            "accessToken" to tokens.accessToken,
            "refreshToken" to tokens.refreshToken,
            "expiresIn" to backend.accessTokenTtlMillis / 1000,
        ))
    }

    // POST /auth/register {email,fullName,phone,password,acceptedTerms,acceptedPrivacy,nationalId?,nationalIdType?,dateOfBirth?}
    // → 201 {accessToken, refreshToken, user}; 409 when the email is taken.
    route("POST", "/auth/register") {
        val email = requireStr("email", "Email requerido").lowercase()
        if (!EMAIL.matches(email)) fail(400, "Email inválido", "VALIDATION_ERROR")
        val fullName = requireStr("fullName", "Nombre requerido")
        val phone = requireStr("phone", "Teléfono requerido")
        val password = body.optString("password", "")
        if (password.length < 8) fail(400, "La contraseña debe tener al menos 8 caracteres", "WEAK_PASSWORD")
        if (!bool("acceptedTerms") || !bool("acceptedPrivacy")) {
            fail(400, "Debes aceptar los términos y la política de privacidad", "TERMS_REQUIRED")
        }
        val account = backend.createAccount(email, password, "passenger", fullName, phone)
        account.nationalId = str("nationalId")
        account.nationalIdType = str("nationalIdType")
        account.dateOfBirth = str("dateOfBirth")
        account.acceptedTerms = true
        account.acceptedPrivacy = true
        json(201, backend.sessionJson(account, backend.issueSession(account)))
    }

    // POST /auth/forgot-password {email} → 200 {} whether or not the account exists; the request is recorded.
    route("POST", "/auth/forgot-password") {
        val email = requireStr("email", "Email requerido")
        if (!EMAIL.matches(email)) fail(400, "Email inválido", "VALIDATION_ERROR")
        backend.recordPasswordReset(email)
        ok()
    }

    // POST /auth/logout {refreshToken} → 200 {}; ends the session (its access and refresh tokens).
    route("POST", "/auth/logout") {
        val refreshToken = requireStr("refreshToken", "Refresh token requerido")
        backend.revokeByRefreshToken(refreshToken)
        ok()
    }

    // POST /devices/push-token {platform,token,deviceId} (bearer) → stores the token for (user, device).
    route("POST", "/devices/push-token") {
        val user = account
        val token = requireStr("token", "Token requerido")
        val deviceId = requireStr("deviceId", "deviceId requerido")
        val platform = str("platform") ?: "android"
        backend.savePushToken(CytadexBackend.PushToken(user.id, deviceId, platform, token))
        ok(obj("ok" to true, "deviceId" to deviceId, "platform" to platform))
    }

    // DELETE /devices/push-token {platform,deviceId} (bearer; deviceId may also be a query parameter) → removes it.
    route("DELETE", "/devices/push-token") {
        val user = account
        val deviceId = str("deviceId") ?: query("deviceId") ?: fail(400, "deviceId requerido", "VALIDATION_ERROR")
        val removed = backend.removePushToken(user.id, deviceId)
        ok(obj("ok" to true, "removed" to removed))
    }

    // GET /config/public (no auth)
    route("GET", "/config/public") {
        val options = JSONArray()
        backend.accessibilityOptions.forEach { (id, label) -> options.put(obj("id" to id, "label" to label)) }
        ok(obj(
            "supportPhone" to backend.supportPhone,
            "supportEmail" to backend.supportEmail,
            "paymentsMode" to backend.paymentsMode,
            "currency" to backend.currency,
            "accessibilityOptions" to options,
            "stripePublishableKey" to backend.stripePublishableKey,
        ))
    }

    // GET /passengers/profile (bearer) → {profile:{id,email,fullName,phone,isActive,suspensionReason?,unpaidCashDebts,hasUnpaidCashDebt}}
    route("GET", "/passengers/profile") {
        ok(obj("profile" to backend.passengerProfileJson(account)))
    }

    // PATCH /passengers/profile {fullName?,phone?} (bearer) → saves the fields sent, answers the profile.
    route("PATCH", "/passengers/profile") {
        val user = account
        if (body.has("fullName")) {
            user.fullName = str("fullName") ?: fail(400, "Nombre requerido", "VALIDATION_ERROR")
        }
        if (body.has("phone")) {
            val phone = str("phone") ?: fail(400, "Teléfono requerido", "VALIDATION_ERROR")
            if (phone.count { it.isDigit() } < 7) fail(400, "Teléfono inválido", "VALIDATION_ERROR")
            user.phone = phone
        }
        ok(obj("profile" to backend.passengerProfileJson(user)))
    }
}
