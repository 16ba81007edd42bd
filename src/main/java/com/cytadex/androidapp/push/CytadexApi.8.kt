package com.cytadex.androidapp.push

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

class CytadexApi(
  private val baseUrl: String,
  private val client: OkHttpClient = OkHttpClient()
) {
  fun listTripMessages(accessToken: String, tripId: String): TripChatResult {
    return authorizedGet("/trips/${tripId}/messages", accessToken) { json, code, raw ->
      if (json == null) return@authorizedGet TripChatResult(false, statusCode = code, error = raw)
      TripChatResult(true, messages = parseChatMessages(json.optJSONArray("messages")))
    }
  }

  fun sendTripMessage(accessToken: String, tripId: String, body: String): TripChatResult {
    val payload = JSONObject().put("body", body)
    return authorizedPost("/trips/${tripId}/messages", accessToken, payload) { json, code, raw ->
      if (json == null) return@authorizedPost TripChatResult(false, statusCode = code, error = raw)
      TripChatResult(true, message = json.optJSONObject("message")?.let { parseChatMessage(it) })
    }
  }

  private fun parseChatMessages(arr: JSONArray?): List<TripChatMessage> {
    if (arr == null) return emptyList()
    val out = mutableListOf<TripChatMessage>()
    for (i in 0 until arr.length()) {
      val obj = arr.optJSONObject(i)?.let { parseChatMessage(it) }
      if (obj != null) out.add(obj)
    }
    return out
  }

  private fun parseChatMessage(json: JSONObject): TripChatMessage {
    return TripChatMessage(
      id = json.optString("id"),
      body = json.optString("body"),
      senderRole = json.optString("senderRole"),
      createdAt = json.optString("createdAt").takeIf { it.isNotBlank() }
    )
  }

  fun logout(refreshToken: String): LogoutResult {
    val payload = JSONObject().put("refreshToken", refreshToken)
    return postJson("/auth/logout", payload, CytadexApiLogoutClosure)
  }

  private data class ApiErrorPayload(
    val message: String,
    val code: String? = null,
    val unpaidCashDebts: List<UnpaidCashDebt> = emptyList()
  )

  private fun parseCounterOffer(json: JSONObject?): CounterOffer? {
    if (json == null) return null
    return CounterOffer(
      id = json.optString("id"),
      tripId = json.optString("tripId"),
      driverId = json.optString("driverId"),
      driverName = json.optString("driverName").takeIf { it.isNotBlank() },
      fareAmount = json.optInt("fareAmount"),
      secondsRemaining = if (json.has("secondsRemaining")) json.optInt("secondsRemaining") else null
    )
  }

  private fun <T> postJson(path: String, payload: JSONObject, map: (JSONObject?, Int?, String) -> T): T {
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Content-Type", "application/json")
      .post(payload.toString().toRequestBody("application/json".toMediaType()))
      .build()
    return execute(request, map)
  }

  private fun <T> authorizedPost(
    path: String,
    accessToken: String,
    payload: JSONObject,
    map: (JSONObject?, Int?, String) -> T
  ): T {
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Authorization", "Bearer ${accessToken}")
      .addHeader("Content-Type", "application/json")
      .post(payload.toString().toRequestBody("application/json".toMediaType()))
      .build()
    return execute(request, map)
  }

  private fun <T> authorizedPatch(
    path: String,
    accessToken: String,
    payload: JSONObject,
    map: (JSONObject?, Int?, String) -> T
  ): T {
    val body = payload.toString().toRequestBody("application/json".toMediaType())
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Authorization", "Bearer ${accessToken}")
      .addHeader("Content-Type", "application/json")
      .patch(body)
      .build()
    return execute(request, map)
  }

  private fun <T> authorizedPut(
    path: String,
    accessToken: String,
    payload: JSONObject,
    map: (JSONObject?, Int?, String) -> T
  ): T {
    val body = payload.toString().toRequestBody("application/json".toMediaType())
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Authorization", "Bearer ${accessToken}")
      .addHeader("Content-Type", "application/json")
      .put(body)
      .build()
    return execute(request, map)
  }

  private fun <T> authorizedGet(
    path: String,
    accessToken: String,
    map: (JSONObject?, Int?, String) -> T
  ): T {
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Authorization", "Bearer ${accessToken}")
      .get()
      .build()
    return execute(request, map)
  }

  private fun <T> authorizedDelete(
    path: String,
    accessToken: String,
    payload: JSONObject,
    map: (JSONObject?, Int?, String) -> T
  ): T {
    val body = payload.toString().toRequestBody("application/json".toMediaType())
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Authorization", "Bearer ${accessToken}")
      .addHeader("Content-Type", "application/json")
      .delete(body)
      .build()
    return execute(request, map)
  }

  // Failed responses and network errors reach map with a null JSON object.
  private fun <T> execute(request: Request, map: (JSONObject?, Int?, String) -> T): T {
    return try {
      client.newCall(request).execute().use { response ->
        val raw = response.body?.string().orEmpty()
        val json = if (raw.isNotBlank()) {
          try {
            JSONObject(raw)
          } catch (_: Exception) {
            null
          }
        } else null
        if (!response.isSuccessful) {
          map(null, response.code, raw.ifBlank { "HTTP ${response.code}" })
        } else {
          map(json, response.code, raw)
        }
      }
    } catch (e: Exception) {
      map(null, null, e.message ?: "Error de red")
    }
  }

  private fun buildApiUrl(path: String): String {
    val baseTrimmed = baseUrl.trimEnd('/')
    val apiBase = if (baseTrimmed.endsWith("/api/v1")) baseTrimmed else "${baseTrimmed}/api/v1"
    return apiBase + path
  }

  private fun extractErrorMessage(raw: String): String {
    return try {
      JSONObject(raw).optString("error").takeIf { it.isNotBlank() } ?: raw
    } catch (_: Exception) {
      raw
    }
  }

  private fun parsePassengerProfileObject(profile: JSONObject?): PassengerProfile {
    val debtsArr = profile?.optJSONArray("unpaidCashDebts")
    val debts = mutableListOf<UnpaidCashDebt>()
    if (debtsArr != null) {
      for (i in 0 until debtsArr.length()) {
        val item = debtsArr.optJSONObject(i) ?: continue
        val tripId = item.optString("tripId").takeIf { it.isNotBlank() } ?: continue
        debts += UnpaidCashDebt(
          tripId = tripId,
          fareAmount = if (item.has("fareAmount")) item.optInt("fareAmount") else null,
          currency = item.optString("currency").takeIf { it.isNotBlank() },
          completedAt = item.optString("completedAt").takeIf { it.isNotBlank() },
          pickupAddress = item.optString("pickupAddress").takeIf { it.isNotBlank() },
          dropoffAddress = item.optString("dropoffAddress").takeIf { it.isNotBlank() }
        )
      }
    }
    return PassengerProfile(
      id = profile?.optString("id").orEmpty(),
      email = profile?.optString("email").orEmpty(),
      fullName = profile?.optString("fullName").takeIf { !it.isNullOrBlank() },
      phone = profile?.optString("phone").takeIf { !it.isNullOrBlank() },
      isActive = profile?.optBoolean("isActive", true) ?: true,
      suspensionReason = profile?.optString("suspensionReason").takeIf { !it.isNullOrBlank() },
      unpaidCashDebts = debts,
      hasUnpaidCashDebt = profile?.optBoolean("hasUnpaidCashDebt", debts.isNotEmpty()) ?: debts.isNotEmpty()
    )
  }

  companion object
}
