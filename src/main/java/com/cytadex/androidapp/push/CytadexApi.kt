package com.cytadex.androidapp.push

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

class CytadexApi(
  private val baseUrl: String,
  private val client: OkHttpClient = defaultClient
) {
  fun refresh(refreshToken: String): RefreshResult {
    val payload = JSONObject().put("refreshToken", refreshToken)
    return postJson("/auth/refresh", payload) { json, status, text ->
      if (json == null) {
        RefreshResult(false, null, null, status, parseApiError(text, status))
      } else {
        val accessToken =
          json.optString("accessToken").ifBlank { json.optString("token") }
        val newRefreshToken = json.optString("refreshToken")
        RefreshResult(true, accessToken, newRefreshToken, null, null)
      }
    }
  }

  fun login(email: String, password: String): LoginResult {
    val payload = JSONObject().put("email", email).put("password", password)
    return postJson("/auth/login", payload) { json, status, text ->
      if (json == null) {
        LoginResult(
          false,
          null,
          null,
          null,
          null,
          null,
          status,
          parseApiError(text, status)
        )
      } else {
        val accessToken =
          json.optString("accessToken").ifBlank { json.optString("token") }
        val refreshToken = json.optString("refreshToken")
        val user = json.optJSONObject("user")
        LoginResult(
          true,
          accessToken,
          refreshToken,
          user?.optString("email"),
          user?.optString("role"),
          user?.optString("driverId")?.takeIf { it.isNotBlank() },
          null,
          null
        )
      }
    }
  }

  /**
   * Create a rider account using the /auth/register endpoint.
   */
  fun register(
    email: String,
    fullName: String,
    phone: String,
    password: String,
    nationalId: String? = null,
    nationalIdType: String = "ve_cedula",
    dateOfBirth: String? = null,
    acceptedTerms: Boolean = false,
    acceptedPrivacy: Boolean = false
  ): RegisterResult {
    val payload = JSONObject()
      .put("email", email)
      .put("fullName", fullName)
      .put("phone", phone)
      .put("password", password)
      .put("acceptedTerms", acceptedTerms)
      .put("acceptedPrivacy", acceptedPrivacy)
    if (!nationalId.isNullOrBlank()) payload.put("nationalId", nationalId)
    if (nationalIdType.isNotBlank()) payload.put("nationalIdType", nationalIdType)
    if (!dateOfBirth.isNullOrBlank()) payload.put("dateOfBirth", dateOfBirth)
    return parseRegisterResponse(postJson("/auth/register", payload, CytadexApiRegisterClosure))
  }

  /**
   * Submit a driver application via the /auth/register/driver endpoint.
   */
  fun registerDriver(
    email: String,
    fullName: String,
    phone: String,
    password: String,
    nationalId: String,
    nationalIdType: String = "ve_cedula",
    dateOfBirth: String,
    licenseNumber: String,
    licenseExpiresAt: String? = null,
    insurancePolicyNumber: String? = null,
    criminalRecordDeclared: Boolean,
    vehiclePlate: String,
    vehicleMake: String,
    vehicleModel: String,
    vehicleYear: Int,
    vehicleColor: String,
    vehicleType: String = "economy",
    acceptedTerms: Boolean,
    acceptedPrivacy: Boolean
  ): RegisterResult {
    val vehicle = JSONObject()
      .put("plateNumber", vehiclePlate)
      .put("make", vehicleMake)
      .put("model", vehicleModel)
      .put("year", vehicleYear)
      .put("color", vehicleColor)
      .put("vehicleType", vehicleType)
    val payload = JSONObject()
      .put("email", email)
      .put("fullName", fullName)
      .put("phone", phone)
      .put("password", password)
      .put("nationalId", nationalId)
      .put("nationalIdType", nationalIdType)
      .put("dateOfBirth", dateOfBirth)
      .put("licenseNumber", licenseNumber)
      .put("criminalRecordDeclared", criminalRecordDeclared)
      .put("acceptedTerms", acceptedTerms)
      .put("acceptedPrivacy", acceptedPrivacy)
      .put("vehicle", vehicle)
    if (!licenseExpiresAt.isNullOrBlank()) payload.put("licenseExpiresAt", licenseExpiresAt)
    if (!insurancePolicyNumber.isNullOrBlank()) payload.put("insurancePolicyNumber", insurancePolicyNumber)
    return parseRegisterResponse(postJson("/auth/register/driver", payload, CytadexApiRegisterDriverClosure))
  }

  /**
   * Validate the signed-in user's current password and apply a new one.
   */
  fun changePassword(
    accessToken: String,
    currentPassword: String,
    newPassword: String
  ): ChangePasswordResult {
    val payload = JSONObject()
      .put("currentPassword", currentPassword)
      .put("newPassword", newPassword)
    return authorizedPost("/auth/change-password", accessToken, payload) { json, status, raw ->
      if (json == null) {
        ChangePasswordResult(false, status, parseApiError(raw, status))
      } else {
        ChangePasswordResult(true, null, null)
      }
    }
  }

  fun addTripTip(
    accessToken: String,
    tripId: String,
    amount: Int
  ): TipResult {
    val payload = JSONObject().put("amount", amount)
    return authorizedPost("/trips/$tripId/tip", accessToken, payload) { json, status, raw ->
      if (json == null) {
        TipResult(false, null, null, status, parseApiError(raw, status))
      } else {
        val tip = json.optJSONObject("tip")
        TipResult(
          true,
          tip?.optDouble("amount"),
          tip?.optString("currency"),
          null,
          null
        )
      }
    }
  }

  /**
   * Driver-side earnings for the signed-in driver. Optional `from`/`to` filters.
   */
  fun getDriverEarnings(
    accessToken: String,
    from: String? = null,
    to: String? = null
  ): DriverEarningsResult {
    val query = StringBuilder()
    if (!from.isNullOrBlank()) query.append("?from=").append(URLEncoder.encode(from, "UTF-8"))
    if (!to.isNullOrBlank()) query.append(if (query.contains("?")) "&" else "?")
      .append("to=").append(URLEncoder.encode(to, "UTF-8"))
    return authorizedGet("/drivers/me/earnings${query}", accessToken) { json, status, raw ->
      if (json == null) {
        DriverEarningsResult(false, null, null, null, null, null, status, parseApiError(raw, status))
      } else {
        val earnings = json.optJSONObject("earnings")
        DriverEarningsResult(
          true,
          earnings?.optInt("completedTrips"),
          earnings?.optDouble("fareTotal"),
          earnings?.optDouble("tipsTotal"),
          earnings?.optDouble("totalEarnings"),
          earnings?.optString("currency"),
          null,
          null
        )
      }
    }
  }

  fun getDriverProfile(accessToken: String): DriverProfileResult =
    authorizedGet("/drivers/me/profile", accessToken) { json, status, raw ->
      if (json == null) {
        DriverProfileResult(
          false,
          null, null, null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null,
          false,
          null, null, null, null,
          status,
          parseApiError(raw, status)
        )
      } else {
        val profile = json.optJSONObject("profile")
        val vehicle = profile?.optJSONObject("vehicle")
        val compliance = profile?.optJSONObject("compliance")
        val onboarding = profile?.optJSONObject("onboarding")
        val pagoMovil = profile?.optJSONObject("pagoMovil")
        DriverProfileResult(
          true,
          profile?.optString("status"),
          profile?.optString("fullName"),
          profile?.optString("email"),
          profile?.optString("phone"),
          profile?.optString("country"),
          profile?.optBoolean("isAvailable"),
          profile?.optString("licenseNumber"),
          vehicle?.optString("plateNumber"),
          profile?.optDouble("rating")?.takeIf { profile.has("rating") },
          profile?.optInt("totalTrips")?.takeIf { profile.has("totalTrips") },
          vehicle?.optString("make"),
          vehicle?.optString("model"),
          vehicle?.optInt("year")?.takeIf { vehicle.has("year") },
          vehicle?.optString("color"),
          vehicle?.optString("vehicleType"),
          vehicle?.optString("vehicleTypeLabel"),
          onboarding?.optInt("percentComplete"),
          onboarding?.optBoolean("documentsComplete") ?: false,
          compliance?.optString("rejectionReason"),
          compliance?.optString("licenseExpiresAt"),
          compliance?.optString("insurancePolicyNumber"),
          pagoMovil?.let {
            DriverPagoMovil(
              it.optBoolean("enabled"),
              it.optString("bankCode").takeIf { code -> code.isNotBlank() },
              it.optString("bankName").takeIf { name -> name.isNotBlank() },
              it.optString("phone").takeIf { ph -> ph.isNotBlank() },
              it.optString("nationalId").takeIf { id -> id.isNotBlank() }
            )
          }
        )
      }
    }

  companion object {
    private val defaultClient: OkHttpClient = OkHttpClient.Builder()
      .connectTimeout(8, TimeUnit.SECONDS)
      .readTimeout(12, TimeUnit.SECONDS)
      .writeTimeout(12, TimeUnit.SECONDS)
      .callTimeout(18, TimeUnit.SECONDS)
      .build()
  }
}
