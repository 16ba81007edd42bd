/*
 * Fetches trip data over the primary `tripApi` client and turns each response into the app's
 * result types through `TripJsonMapper`. Each public method runs on `Dispatchers.IO` and first
 * reads `SessionStore.accessToken`. If no token is stored, it returns a 401 result with "Sesión
 * expirada" and makes no network call. When the primary call or its parsing throws, most methods
 * repeat the operation on `legacyApi` with that token. `requestTrip` is the one exception: there a
 * 4xx HTTP error is returned as it is.
 */
package com.cytadex.androidapp.network

import com.google.gson.JsonObject
import com.cytadex.androidapp.push.CancelTripResult
import com.cytadex.androidapp.push.CancellationPolicyResult
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.RequestedTripsResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripQuoteOptionsResult
import com.cytadex.androidapp.push.TripReceiptResult
import com.cytadex.androidapp.push.TripRequestResult
import com.cytadex.shared.TripPointDto
import com.cytadex.shared.TripQuoteRequestDto
import com.cytadex.shared.TripRequestDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Capa de dominio que consume el contrato de viajes del backend via Retrofit
 * (`tripApi`) y mapea las respuestas con `TripJsonMapper`.
 *
 * Si la llamada por `tripApi` falla, la operacion se delega a `legacyApi`
 * (`CytadexApi`) pasando el token de sesion como argumento.
 */
class NetworkTripRepository(
    private val tripApi: TripApi = ApiClient.tripApi,
    // Llamadas legacy (CytadexApi) usadas como fallback.
    internal val legacyApi: CytadexApi = CytadexApi(SessionStore.baseUrl),
) {
    /**
     * Switches to the IO dispatcher and hands the credentials to `loginRequest`, passing this
     * repository as the third argument.
     */
    suspend fun login(email: String, password: String): LoginResult = withContext(Dispatchers.IO) {
        loginRequest(email, password, this@NetworkTripRepository)
    }

    suspend fun quoteTripOptions(
        pickup: TripPoint,
        dropoff: TripPoint,
        tripKind: String,
        scheduledAt: String?,
        couponCode: String?,
        stops: List<TripPoint>,
    ): TripQuoteOptionsResult = withContext(Dispatchers.IO) {
        // The token is never sent to `tripApi` here; it is read only so a missing session can stop
        // the call early and so the fallback has it.
        val token = SessionStore.accessToken
            ?: return@withContext TripQuoteOptionsResult(false, error = "Sesión expirada", statusCode = 401)
        try {
            val body = TripQuoteRequestDto(
                pickup = pickup.toDto(),
                dropoff = dropoff.toDto(),
                allOptions = true,
                tripKind = tripKind,
                scheduledAt = scheduledAt,
                couponCode = couponCode,
                stops = stops.map { it.toDto() },
            )
            // `allOptions = true` is fixed in the request body. Any failure, whether HTTP, network
            // or a parsing error inside `parseQuoteOptions`, lands in the catch below.
            TripJsonMapper.parseQuoteOptions(tripApi.quoteOptions(body))
        } catch (_: Exception) {
            // The fallback receives the original `TripPoint` values and stops list, not the DTOs
            // built above.
            legacyApi.quoteTripOptions(token, pickup, dropoff, tripKind, scheduledAt, couponCode, stops)
        }
    }

    suspend fun requestTrip(
        pickup: TripPoint,
        dropoff: TripPoint,
        bookingMode: String,
        offeredFare: Int?,
        serviceType: String?,
        tripKind: String,
        scheduledAt: String?,
        cargoDescription: String?,
        paymentMethod: String?,
        riderName: String?,
        couponCode: String?,
        paymentMethodId: String?,
        stops: List<TripPoint>,
        idempotencyKey: String,
        accessibilityOptions: List<String>?,
    ): TripRequestResult = withContext(Dispatchers.IO) {
        val token = SessionStore.accessToken
            ?: return@withContext TripRequestResult(false, error = "Sesión expirada", statusCode = 401)
        try {
            // `idempotencyKey` goes into this body and is also passed unchanged to the legacy
            // fallback, so both attempts carry the same key.
            val body = TripRequestDto(
                pickup = pickup.toDto(),
                dropoff = dropoff.toDto(),
                bookingMode = bookingMode,
                serviceType = serviceType,
                tripKind = tripKind,
                paymentMethod = paymentMethod,
                offeredFare = offeredFare,
                scheduledAt = scheduledAt,
                cargoDescription = cargoDescription,
                riderName = riderName,
                couponCode = couponCode,
                paymentMethodId = paymentMethodId,
                stops = stops.map { it.toDto() },
                idempotencyKey = idempotencyKey,
                accessibilityOptions = accessibilityOptions,
            )
            TripJsonMapper.parseRequestTrip(tripApi.requestTrip(body))
        } catch (e: HttpException) {
            // Un error HTTP 4xx del backend se devuelve con su errorCode estructurado
            // en vez de caer al legacy; el resto de errores HTTP cae a CytadexApi.
            val errJson = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?.let { runCatching { JSONObject(it) }.getOrNull() }
            // The message comes from the error body's "error" field when the body parses as JSON
            // and that field is non-blank. For example, a body of `{"error":"Deuda pendiente"}`
            // yields "Deuda pendiente". An empty or non-JSON body falls back to the HTTP status
            // message.
            val message = errJson?.optString("error")?.takeIf { it.isNotBlank() } ?: e.message()
            // Codes 400 to 499 are returned as a failed result without any legacy call. For a 402
            // response, `statusCode` is 402, `errorCode` is null unless the body has a non-blank
            // "errorCode", and `unpaidCashDebts` is parsed from the body's "unpaidCashDebts"
            // array, or from null when that array is absent.
            if (e.code() in 400..499) {
                TripRequestResult(
                    ok = false,
                    error = message,
                    statusCode = e.code(),
                    errorCode = errJson?.optString("errorCode")?.takeIf { it.isNotBlank() },
                    unpaidCashDebts = TripJsonMapper.parseUnpaidCashDebts(errJson?.optJSONArray("unpaidCashDebts")),
                )
            } else {
                // 5xx and other non-4xx HTTP codes retry on `legacyApi`. A null `serviceType`
                // becomes "economy", a null `paymentMethod` becomes "cash", and null accessibility
                // options become an empty list.
                legacyApi.requestTrip(token, pickup, dropoff, bookingMode, offeredFare, serviceType ?: "economy",
                    tripKind, scheduledAt, cargoDescription, paymentMethod ?: "cash", riderName, couponCode,
                    paymentMethodId, stops, idempotencyKey, accessibilityOptions.orEmpty())
            }
        } catch (e: Exception) {
            // Cualquier otro error → fallback legacy.
            legacyApi.requestTrip(token, pickup, dropoff, bookingMode, offeredFare, serviceType ?: "economy",
                tripKind, scheduledAt, cargoDescription, paymentMethod ?: "cash", riderName, couponCode,
                paymentMethodId, stops, idempotencyKey, accessibilityOptions.orEmpty())
        }
    }

    /**
     * Gets one trip by id from the primary API and falls back to the legacy call on any exception.
     */
    suspend fun getTrip(tripId: String): TripDetailResult = withContext(Dispatchers.IO) {
        val token = SessionStore.accessToken
            ?: return@withContext TripDetailResult(false, error = "Sesión expirada", statusCode = 401)
        try {
            // `tripId` is passed to the mapper as well as to the API call.
            TripJsonMapper.parseTripDetail(tripApi.getTrip(tripId), tripId)
        } catch (_: Exception) {
            legacyApi.getTrip(token, tripId)
        }
    }

    /**
     * By default this asks for the first page of 50 trips. A null `status` is forwarded as is to
     * both the primary and the legacy call.
     */
    suspend fun listMyTrips(
        limit: Int = 50,
        offset: Int = 0,
        status: String? = null,
    ): RequestedTripsResult = withContext(Dispatchers.IO) {
        val token = SessionStore.accessToken
            ?: return@withContext RequestedTripsResult(false, error = "Sesión expirada", statusCode = 401)
        try {
            TripJsonMapper.parseTripList(tripApi.listMyTrips(limit, offset, status))
        } catch (_: Exception) {
            legacyApi.listMyTrips(token, limit, offset, status)
        }
    }

    /**
     * Same pattern as `getTrip`: token guard, primary call parsed by the mapper, legacy call on
     * any exception.
     */
    suspend fun getTripReceipt(tripId: String): TripReceiptResult = withContext(Dispatchers.IO) {
        val token = SessionStore.accessToken
            ?: return@withContext TripReceiptResult(false, error = "Sesión expirada", statusCode = 401)
        try {
            TripJsonMapper.parseTripReceipt(tripApi.getTripReceipt(tripId))
        } catch (_: Exception) {
            legacyApi.getTripReceipt(token, tripId)
        }
    }

    /**
     * The 401 result here is built with named arguments in a different order, but it carries the
     * same status and message as the other methods.
     */
    suspend fun getCancellationPolicy(tripId: String): CancellationPolicyResult = withContext(Dispatchers.IO) {
        val token = SessionStore.accessToken
            ?: return@withContext CancellationPolicyResult(false, statusCode = 401, error = "Sesión expirada")
        try {
            TripJsonMapper.parseCancellationPolicy(tripApi.getCancellationPolicy(tripId))
        } catch (_: Exception) {
            legacyApi.getCancellationPolicy(token, tripId)
        }
    }

    suspend fun cancelTrip(tripId: String, reason: String, note: String? = null): CancelTripResult =
        withContext(Dispatchers.IO) {
            val token = SessionStore.accessToken
                ?: return@withContext CancelTripResult(false, error = "Sesión expirada", statusCode = 401)
            try {
                // Builds the JSON body as a map. "reason" is always present, while "note" is left
                // out when it is null, empty or whitespace only. For example, a note of "  " sends
                // only the reason.
                val body = buildMap {
                    put("reason", reason)
                    if (!note.isNullOrBlank()) put("note", note)
                }
                TripJsonMapper.parseCancelTrip(tripApi.cancelTrip(tripId, body))
            } catch (_: Exception) {
                // The legacy call gets `note` exactly as received, including blank values that the
                // primary body drops.
                legacyApi.cancelTrip(token, tripId, reason, note)
            }
        }

    /**
     * Copies `lat`, `lng` and `address` into the shared DTO used by the quote and request bodies.
     */
    private fun TripPoint.toDto() = TripPointDto(lat = lat, lng = lng, address = address)
}
