/*
 * Wraps the backend REST API for the Android app. Each public method builds a JSON body or query
 * string and passes it to one of the request helpers (postJson or authorizedGet, Post, Patch, Put
 * or Delete); a few methods build the OkHttp request themselves. Every request then goes through
 * execute, which runs the call synchronously and reduces the outcome to a json, status code and
 * raw text triple. The method's mapping lambda turns that triple into a typed result, and a null
 * json there always means the call failed. The class keeps no session state: callers pass access
 * tokens in on every call, and the only fields are the base URL and the shared client.
 */
package com.cytadex.androidapp.push

import com.cytadex.androidapp.map.MapDriverMarker
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.util.optDisplayString
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.collections.emptyList
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * baseUrl may come with or without a trailing slash and with or without the /api/v1 suffix,
 * because buildApiUrl normalizes it. When no client is given, the companion's single default
 * client is used, so those instances share its connection pool and timeouts.
 */
class CytadexApi(
  private val baseUrl: String,
  private val client: OkHttpClient = defaultClient
) {
  /**
   * Unauthenticated POST, so it still works after the access token has expired. On success the
   * access token is read from accessToken, falling back to token when that is blank, so either
   * response shape is accepted.
   */
  fun refresh(refreshToken: String): RefreshResult {
    val payload = JSONObject().put("refreshToken", refreshToken)
    return postJson("/auth/refresh", payload) { json, status, text ->
      if (json == null) {
        // statusCode is null here when the request never got an HTTP response, for example on a
        // network exception.
        RefreshResult(false, null, null, status, parseApiError(text, status))
      } else {
        val accessToken =
          json.optString("accessToken").ifBlank { json.optString("token") }
        // optString returns an empty string for an absent key, so a response without a new
        // refreshToken yields "" rather than null.
        val newRefreshToken = json.optString("refreshToken")
        RefreshResult(true, accessToken, newRefreshToken, null, null)
      }
    }
  }

  /**
   * Unauthenticated POST of the credentials. Token extraction follows the same
   * accessToken-then-token fallback as refresh.
   */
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
        // user may be absent. Then email, role and driverId are all null, while a present user
        // object missing a key gives an empty string.
        val user = json.optJSONObject("user")
        // driverId is mapped to null when blank, so an empty string from the server reads the same
        // as no driver id.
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
    // acceptedTerms and acceptedPrivacy are always sent. With the defaults they go out as false,
    // so callers must pass true explicitly when the user has agreed.
    val payload = JSONObject()
      .put("email", email)
      .put("fullName", fullName)
      .put("phone", phone)
      .put("password", password)
      .put("acceptedTerms", acceptedTerms)
      .put("acceptedPrivacy", acceptedPrivacy)
    // Optional identity fields are left out of the body entirely when null or blank, instead of
    // being sent as empty strings.
    if (!nationalId.isNullOrBlank()) payload.put("nationalId", nationalId)
    // nationalIdType has a non-null default, so it is sent even when no nationalId is given,
    // unless the caller passes a blank string.
    if (nationalIdType.isNotBlank()) payload.put("nationalIdType", nationalIdType)
    if (!dateOfBirth.isNullOrBlank()) payload.put("dateOfBirth", dateOfBirth)
    // The closure passed to postJson must return the json, status and raw triple, since
    // parseRegisterResponse destructures exactly that type.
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
    // Vehicle details travel as a nested object under the vehicle key, not as flat fields of the
    // main body.
    val vehicle = JSONObject()
      .put("plateNumber", vehiclePlate)
      .put("make", vehicleMake)
      .put("model", vehicleModel)
      .put("year", vehicleYear)
      .put("color", vehicleColor)
      .put("vehicleType", vehicleType)
    // Every field that has no default value is always sent. Only the license expiry and insurance
    // policy below are optional.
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
    // These two are omitted when null or blank, following the same rule register uses.
    if (!licenseExpiresAt.isNullOrBlank()) payload.put("licenseExpiresAt", licenseExpiresAt)
    if (!insurancePolicyNumber.isNullOrBlank()) payload.put("insurancePolicyNumber", insurancePolicyNumber)
    // Shares parseRegisterResponse with rider registration, so both return the same RegisterResult
    // shape.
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
    // Any 2xx reply counts as success regardless of its body, because execute hands the mapper an
    // empty object when a successful body is blank or not JSON.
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
    // amount is sent as an integer, while the response's tip amount is read as a double.
    val payload = JSONObject().put("amount", amount)
    return authorizedPost("/trips/$tripId/tip", accessToken, payload) { json, status, raw ->
      if (json == null) {
        TipResult(false, null, null, status, parseApiError(raw, status))
      } else {
        // A missing tip object makes amount and currency null. A tip object without amount gives
        // NaN, because optDouble returns NaN for absent keys.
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
    // Builds the optional query string by hand. Each value is URL-encoded so separators inside a
    // value cannot break the query.
    val query = StringBuilder()
    if (!from.isNullOrBlank()) query.append("?from=").append(URLEncoder.encode(from, "UTF-8"))
    // The separator depends on whether from was added. Both given yields ?from=A&to=B; only to
    // yields ?to=B; neither yields an empty string and the bare path.
    if (!to.isNullOrBlank()) query.append(if (query.contains("?")) "&" else "?")
      .append("to=").append(URLEncoder.encode(to, "UTF-8"))
    return authorizedGet("/drivers/me/earnings${query}", accessToken) { json, status, raw ->
      if (json == null) {
        // Failure fills every data field with null and keeps only the status code and parsed error
        // message.
        DriverEarningsResult(false, null, null, null, null, null, status, parseApiError(raw, status))
      } else {
        // A success without an earnings object still returns ok true with all figures null.
        // Present but incomplete objects give 0 or NaN from optInt and optDouble.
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

  /**
   * Failure returns every profile field null except documentsComplete, which is false because that
   * parameter is non-null.
   */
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
        // Vehicle, compliance, onboarding and pagoMovil are nested, optional objects, each read
        // null-safely from profile.
        val profile = json.optJSONObject("profile")
        val vehicle = profile?.optJSONObject("vehicle")
        val compliance = profile?.optJSONObject("compliance")
        val onboarding = profile?.optJSONObject("onboarding")
        val pagoMovil = profile?.optJSONObject("pagoMovil")
        // rating, totalTrips and vehicle year are kept only when their key exists, because
        // optDouble and optInt would otherwise turn a missing value into NaN or 0.
        // documentsComplete falls back to false when onboarding is missing.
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
            // Blank bank and identity strings become null, so callers see null for unset Pago
            // Movil fields instead of empty text.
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

    /**
     * Reads the signed-in driver's Pago Movil settings together with the list of selectable banks.
     */
    fun getDriverPagoMovil(accessToken: String): DriverPagoMovilResult =
        authorizedGet("/drivers/me/pago-movil", accessToken) { json, statusCode, raw ->
            if (json == null) {
                DriverPagoMovilResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                val pagoMovil = json.optJSONObject("pagoMovil")
                // A missing banks array becomes an empty one, so banks is always a list on
                // success.
                val banksArray = json.optJSONArray("banks") ?: JSONArray()
                // Entries that are not JSON objects are skipped rather than failing the whole
                // response.
                val banks = (0 until banksArray.length()).mapNotNull { index ->
                    val item = banksArray.optJSONObject(index) ?: return@mapNotNull null
                    PagoMovilBank(
                        code = item.optString("code"),
                        name = item.optString("name")
                    )
                }

                // available defaults to true when the key is absent, and reason is null when
                // blank.
                DriverPagoMovilResult(
                    ok = true,
                    available = json.optBoolean("available", true),
                    reason = json.optString("reason").ifBlank { null },
                    pagoMovil = pagoMovil?.let {
                        DriverPagoMovil(
                            enabled = it.optBoolean("enabled"),
                            bankCode = it.optString("bankCode").ifBlank { null },
                            bankName = it.optString("bankName").ifBlank { null },
                            phone = it.optString("phone").ifBlank { null },
                            nationalId = it.optString("nationalId").ifBlank { null }
                        )
                    },
                    banks = banks
                )
            }
        }

    /**
     * PUT replaces the settings with the four given values, and enabled defaults to true.
     */
    fun saveDriverPagoMovil(
        accessToken: String,
        bankCode: String,
        phone: String,
        nationalId: String,
        enabled: Boolean = true
    ): DriverPagoMovilResult =
        authorizedPut(
            "/drivers/me/pago-movil",
            accessToken,
            JSONObject()
                .put("bankCode", bankCode)
                .put("phone", phone)
                .put("nationalId", nationalId)
                .put("enabled", enabled)
        ) { json, statusCode, raw ->
            if (json == null) {
                DriverPagoMovilResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                // The response is parsed the same way as the GET response, including the bank
                // list.
                val pagoMovil = json.optJSONObject("pagoMovil")
                val banksArray = json.optJSONArray("banks") ?: JSONArray()
                val banks = (0 until banksArray.length()).mapNotNull { index ->
                    val item = banksArray.optJSONObject(index) ?: return@mapNotNull null
                    PagoMovilBank(
                        code = item.optString("code"),
                        name = item.optString("name")
                    )
                }

                // Unlike the GET, available is always true here and no reason is read from the
                // response.
                DriverPagoMovilResult(
                    ok = true,
                    available = true,
                    pagoMovil = pagoMovil?.let {
                        DriverPagoMovil(
                            enabled = it.optBoolean("enabled"),
                            bankCode = it.optString("bankCode").ifBlank { null },
                            bankName = it.optString("bankName").ifBlank { null },
                            phone = it.optString("phone").ifBlank { null },
                            nationalId = it.optString("nationalId").ifBlank { null }
                        )
                    },
                    banks = banks
                )
            }
        }

    /**
     * Reads the Pago Movil details for one trip, with the fare and driver name.
     */
    fun getTripPagoMovil(accessToken: String, tripId: String): TripPagoMovilResult =
        authorizedGet("/trips/$tripId/pago-movil", accessToken) { json, statusCode, raw ->
            if (json == null) {
                TripPagoMovilResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                val pagoMovil = json.optJSONObject("pagoMovil")
                // available falls back to false when absent, the opposite of the driver-side GET
                // default. fareAmount is null only when the key is missing.
                TripPagoMovilResult(
                    ok = true,
                    available = json.optBoolean("available"),
                    reason = json.optString("reason").ifBlank { null },
                    fareAmount = if (json.has("fareAmount")) json.optInt("fareAmount") else null,
                    currency = json.optString("currency").ifBlank { null },
                    driverName = json.optString("driverName").ifBlank { null },
                    pagoMovil = pagoMovil?.let {
                        DriverPagoMovil(
                            enabled = it.optBoolean("enabled"),
                            bankCode = it.optString("bankCode").ifBlank { null },
                            bankName = it.optString("bankName").ifBlank { null },
                            phone = it.optString("phone").ifBlank { null },
                            nationalId = it.optString("nationalId").ifBlank { null }
                        )
                    }
                )
            }
        }

    /**
     * Unauthenticated GET: no Authorization header is added, so execute is called directly with a
     * hand-built request.
     */
    fun getDriverServiceTypes(): DriverServiceTypesResult {
        val request = Request.Builder()
            .url(buildApiUrl("/drivers/service-types"))
            .get()
            .build()

        return execute(request) { json, statusCode, raw ->
            if (json == null) {
                DriverServiceTypesResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                // A missing serviceTypes array yields an empty list. minYear and requiredDocuments
                // read as 0 when an entry lacks them.
                val array = json.optJSONArray("serviceTypes") ?: JSONArray()
                val serviceTypes = (0 until array.length()).mapNotNull { index ->
                    val item = array.optJSONObject(index) ?: return@mapNotNull null
                    DriverServiceType(
                        id = item.optString("id"),
                        label = item.optString("label"),
                        description = item.optString("description"),
                        minYear = item.optInt("minYear"),
                        requiredDocuments = item.optInt("requiredDocuments")
                    )
                }
                DriverServiceTypesResult(
                    ok = true,
                    types = serviceTypes
                )
            }
        }
    }

    /**
     * vehicleType goes into the query string, so it is URL-encoded first. For example, a space
     * becomes a plus sign.
     */
    fun getDriverDocumentRequirements(vehicleType: String): DriverDocumentRequirementsResult {
        val encoded = URLEncoder.encode(vehicleType, "UTF-8")
        val request = Request.Builder()
            .url(buildApiUrl("/drivers/onboarding/requirements?vehicleType=$encoded"))
            .get()
            .build()

        return execute(request) { json, statusCode, raw ->
            if (json == null) {
                DriverDocumentRequirementsResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                // requirements and its documents array are both optional. Either one missing gives
                // an empty document list with ok still true.
                val requirements = json.optJSONObject("requirements")
                val arr = requirements?.optJSONArray("documents")
                val docs = if (arr != null) {
                    (0 until arr.length()).mapNotNull { index ->
                        val item = arr.optJSONObject(index) ?: return@mapNotNull null
                        // required defaults to true when an entry does not state it.
                        DriverDocumentRequirement(
                            id = item.optString("id"),
                            label = item.optString("label"),
                            description = item.optString("description"),
                            required = item.optBoolean("required", true)
                        )
                    }
                } else {
                    emptyList()
                }

                // vehicleType, minYear and label are null only when requirements is missing. When
                // only a key is missing they read as "" or 0.
                DriverDocumentRequirementsResult(
                    ok = true,
                    vehicleType = requirements?.optString("vehicleType"),
                    minYear = requirements?.optInt("minYear"),
                    label = requirements?.optString("label"),
                    documents = docs
                )
            }
        }
    }

    /**
     * parseDriverOnboarding already has the mapper's signature, so it is passed as a function
     * reference and also handles the failure case.
     */
    fun getDriverOnboarding(accessToken: String): DriverOnboardingResult =
        authorizedGet("/drivers/me/onboarding", accessToken, ::parseDriverOnboarding)

    /**
     * The document is sent inline as a base64 string in the JSON body, so the whole encoded file
     * is held in memory as one String.
     */
    fun uploadDriverDocument(
        accessToken: String,
        type: String,
        fileName: String,
        mimeType: String,
        dataBase64: String
    ): DriverDocumentUploadResult =
        authorizedPost(
            "/drivers/me/documents",
            accessToken,
            JSONObject()
                .put("type", type)
                .put("fileName", fileName)
                .put("mimeType", mimeType)
                .put("dataBase64", dataBase64)
        ) { json, statusCode, raw ->
            if (json == null) {
                DriverDocumentUploadResult(
                    ok = false,
                    statusCode = statusCode,
                    error = parseApiError(raw, statusCode)
                )
            } else {
                // The response body is also an onboarding snapshot and is parsed with the same
                // helper, so callers can refresh progress without a second request.
                DriverDocumentUploadResult(
                    ok = true,
                    onboarding = parseDriverOnboarding(json, 200, null).takeIf { it.ok }
                )
            }
        }

    fun requestVehicleChange(
        accessToken: String,
        vehicleType: String,
        plateNumber: String,
        make: String,
        model: String,
        year: Int,
        color: String,
    ): DriverVehicleChangeResult {
        // All vehicle fields are required. year is sent as a JSON number.
        val payload = JSONObject()
            .put("vehicleType", vehicleType)
            .put("plateNumber", plateNumber)
            .put("make", make)
            .put("model", model)
            .put("year", year)
            .put("color", color)
        return authorizedPost("/drivers/me/vehicle/change-request", accessToken, payload) { json, code, raw ->
            if (json == null) {
                DriverVehicleChangeResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                // The response is parsed as onboarding state, wrapped or bare, just like the
                // document upload reply.
                val onboarding = parseDriverOnboarding(json, 200, null)
                DriverVehicleChangeResult(
                    ok = true,
                    onboarding = onboarding.takeIf { it.ok },
                )
            }
        }
    }

    /**
     * Accepts a null json so it can double as a mapper. The direct callers pass a fixed 200 status
     * and a null raw, which is why raw falls back to an empty string.
     */
    private fun parseDriverOnboarding(json: JSONObject?, code: Int?, raw: String?): DriverOnboardingResult {
        if (json == null) {
            return DriverOnboardingResult(
                ok = false,
                error = parseApiError(raw ?: "", code),
                statusCode = code,
            )
        }
        // Accepts both a body wrapped in an onboarding object and a bare onboarding object.
        val ob = json.optJSONObject("onboarding") ?: json
        val progress = ob.optJSONObject("progress")
        val vehicle = ob.optJSONObject("vehicle")
        // Without a progress object there are no items, and percentComplete becomes null below.
        val itemsArr = progress?.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).mapNotNull { i ->
            val item = itemsArr.optJSONObject(i) ?: return@mapNotNull null
            // The document type comes from the item's id key. status defaults to missing and
            // required to true. uploadedAt and reviewNote are null only when the key is absent.
            DriverOnboardingDocument(
                type = item.optString("id"),
                label = item.optString("label"),
                required = item.optBoolean("required", true),
                status = item.optString("status", "missing"),
                uploadedAt = if (item.has("uploadedAt")) item.optString("uploadedAt") else null,
                reviewNote = if (item.has("reviewNote")) item.optString("reviewNote") else null,
                url = optDisplayString(item, "url"),
            )
        }
        // vehicleTypeLabel comes from the nested requirements object. documentsComplete is true
        // only when progress exists and says true.
        return DriverOnboardingResult(
            ok = true,
            driverStatus = ob.optString("driverStatus"),
            vehicleType = ob.optString("vehicleType"),
            vehicleTypeLabel = ob.optJSONObject("requirements")?.optString("label"),
            percentComplete = progress?.optInt("percentComplete"),
            documentsComplete = progress?.optBoolean("documentsComplete") == true,
            rejectionReason = if (ob.has("rejectionReason")) ob.optString("rejectionReason") else null,
            documents = items,
            vehiclePlate = vehicle?.optString("plateNumber"),
            vehicleMake = vehicle?.optString("make"),
            vehicleModel = vehicle?.optString("model"),
        )
    }

    /**
     * Reads the driver's demand zones and the recent request count.
     */
    fun getDriverDemand(accessToken: String): DriverDemandResult {
        return authorizedGet("/drivers/me/demand", accessToken) { json, code, raw ->
            if (json == null) {
                DriverDemandResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val demand = json.optJSONObject("demand")
                val zonesArr = demand?.optJSONArray("zones")
                // Zones are parsed only when both the demand object and its zones array exist.
                // Otherwise the list is empty while the result is still ok.
                val zones = if (demand != null && zonesArr != null) {
                    (0 until zonesArr.length()).mapNotNull { i ->
                        val z = zonesArr.optJSONObject(i) ?: return@mapNotNull null
                        // surgeMultiplier is NaN when absent, because optDouble is used without a
                        // presence check. acceptanceRate is null instead when missing.
                        DriverDemandZone(
                            zoneId = z.optString("zoneId"),
                            label = z.optString("label"),
                            requested = z.optInt("requested"),
                            surgeMultiplier = z.optDouble("surgeMultiplier"),
                            acceptanceRate = if (z.has("acceptanceRate")) z.optDouble("acceptanceRate") else null,
                        )
                    }
                } else {
                    emptyList()
                }
                DriverDemandResult(
                    ok = true,
                    zones = zones,
                    recentRequested = demand?.optInt("recentRequested"),
                )
            }
        }
            }

    /**
     * Every wallet figure is null when the wallet object is missing and NaN when only that key is
     * missing.
     */
    fun getDriverWallet(accessToken: String): DriverWalletResult {
        return authorizedGet("/drivers/me/wallet", accessToken) { json, code, raw ->
            if (json == null) {
                DriverWalletResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val w = json.optJSONObject("wallet")
                DriverWalletResult(
                    ok = true,
                    availableBalance = w?.optDouble("availableBalance"),
                    grossEarnings = w?.optDouble("grossEarnings"),
                    commissionTotal = w?.optDouble("commissionTotal"),
                    commissionRate = w?.optDouble("commissionRate"),
                    paidOut = w?.optDouble("paidOut"),
                    minPayout = w?.optDouble("minPayout"),
                    currency = w?.optString("currency"),
                )
            }
        }
            }

    /**
     * Without an amount the body is an empty JSON object.
     */
    fun requestDriverPayout(accessToken: String, amount: Double? = null): DriverPayoutResult {
        val payload = JSONObject()
        if (amount != null) payload.put("amount", amount)
        return authorizedPost("/drivers/me/wallet/payout", accessToken, payload) { json, code, raw ->
            if (json == null) {
                DriverPayoutResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val p = json.optJSONObject("payout")
                // The status code is kept on success too, unlike most other success results here.
                DriverPayoutResult(
                    ok = true,
                    amount = p?.optDouble("amount"),
                    currency = p?.optString("currency"),
                    statusCode = code,
                )
            }
        }
            }

    /**
     * Success is decided purely by a 2xx status, and the body is ignored. A network failure has a
     * null code, which is not in the range, so it takes the error branch.
     */
    fun forgotPassword(email: String): com.cytadex.androidapp.push.GenericApiResult {
        val payload = JSONObject().put("email", email)
        return postJson("/auth/forgot-password", payload) { _, code, raw ->
            if (code in 200..299) {
                com.cytadex.androidapp.push.GenericApiResult(ok = true, statusCode = code)
            } else {
                com.cytadex.androidapp.push.GenericApiResult(
                    ok = false,
                    statusCode = code,
                    error = parseApiError(raw, code),
                )
            }
        }
    }

    /**
     * Reads the driver's auto-accept preferences.
     */
    fun getDriverPreferences(accessToken: String): DriverPreferencesResult {
        return authorizedGet("/drivers/me/preferences", accessToken) { json, code, raw ->
            if (json == null) {
                DriverPreferencesResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val p = json.optJSONObject("preferences")
                // autoAccept is false when the preferences object is missing. autoAcceptMinFare is
                // null when the key is absent or JSON null, so no minimum is distinct from a
                // minimum of 0.
                DriverPreferencesResult(
                    ok = true,
                    autoAccept = p?.optBoolean("autoAccept") == true,
                    autoAcceptMinFare = if (p?.has("autoAcceptMinFare") == true && !p.isNull("autoAcceptMinFare")) {
                        p.optInt("autoAcceptMinFare")
                    } else {
                        null
                    },
                )
            }
        }
            }

    /**
     * PATCH sends only the arguments that are non-null, so a caller can change one setting without
     * touching the other. With both null the body is {}.
     */
    fun updateDriverPreferences(
        accessToken: String,
        autoAccept: Boolean? = null,
        autoAcceptMinFare: Int? = null,
    ): DriverPreferencesResult {
        val payload = JSONObject()
        if (autoAccept != null) payload.put("autoAccept", autoAccept)
        if (autoAcceptMinFare != null) payload.put("autoAcceptMinFare", autoAcceptMinFare)
        return authorizedPatch("/drivers/me/preferences", accessToken, payload) { json, code, raw ->
            if (json == null) {
                // The success parsing is the same as in getDriverPreferences, so the reply
                // reflects the stored values after the update.
                DriverPreferencesResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val p = json.optJSONObject("preferences")
                DriverPreferencesResult(
                    ok = true,
                    autoAccept = p?.optBoolean("autoAccept") == true,
                    autoAcceptMinFare = if (p?.has("autoAcceptMinFare") == true && !p.isNull("autoAcceptMinFare")) {
                        p.optInt("autoAcceptMinFare")
                    } else {
                        null
                    },
                )
            }
        }
            }

    fun ratePassenger(
        accessToken: String,
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripPassengerRatingResult {
        // A null comment removes the key, because JSONObject.put with null drops the mapping. tags
        // is always sent, as an empty array when none are given.
        val payload = JSONObject()
            .put("stars", stars)
            .put("comment", comment)
            .put("tags", JSONArray(tags))
        return authorizedPost("/trips/$tripId/passenger-rating", accessToken, payload) { json, code, raw ->
            if (json == null) {
                TripPassengerRatingResult(false, error = parseApiError(raw, code), statusCode = code)
            } else {
                val rating = json.optJSONObject("rating")
                TripPassengerRatingResult(
                    ok = true,
                    stars = rating?.optInt("stars"),
                )
            }
        }
            }

    /**
     * Turns the register or register/driver triple into a RegisterResult. Token, email, role and
     * driverId follow the same rules as login. Driver status and message come from an optional
     * driver object.
     */
    private fun parseRegisterResponse(
        response: Triple<JSONObject?, Int?, String>,
    ): RegisterResult {
        val (json, code, raw) = response
        if (json == null) {
            return RegisterResult(
                ok = false,
                error = parseApiError(raw, code),
                statusCode = code,
            )
        }
        return RegisterResult(
            ok = true,
            accessToken = json.optString("accessToken").ifBlank { json.optString("token") },
            refreshToken = json.optString("refreshToken"),
            email = json.optJSONObject("user")?.optString("email"),
            role = json.optJSONObject("user")?.optString("role"),
            driverId = json.optJSONObject("user")?.optString("driverId")?.takeIf { it.isNotBlank() },
            driverStatus = json.optJSONObject("driver")?.optString("status"),
            driverMessage = json.optJSONObject("driver")?.optString("message"),
        )
    }

    /**
     * Reduces an error body to its message text by way of parseApiErrorPayload.
     */
    private fun parseApiError(raw: String, code: Int?): String {
        return parseApiErrorPayload(raw).message
    }

    /**
     * A blank body gives the literal "HTTP ?". execute already substitutes HTTP and the code for
     * blank failure bodies, so a blank body mostly reaches here from parseDriverOnboarding's empty
     * fallback.
     */
    private fun parseApiErrorPayload(raw: String): ApiErrorPayload {
        if (raw.isBlank()) return ApiErrorPayload("HTTP ?")
        return try {
            val json = JSONObject(raw)
            // Uses the error field as the message and falls back to the full raw text. errorCode
            // becomes null when blank, and unpaid cash debts are parsed when present.
            ApiErrorPayload(
                message = json.optString("error").ifBlank { raw },
                code = json.optString("errorCode").ifBlank { null },
                unpaidCashDebts = parseUnpaidCashDebts(json.optJSONArray("unpaidCashDebts")),
            )
        } catch (e: Exception) {
            // A body that is not JSON, such as an HTML error page, becomes the message verbatim.
            ApiErrorPayload(message = raw)
        }
    }

    /**
     * Parses the debts the API attaches to an error. A missing array gives an empty list.
     */
    private fun parseUnpaidCashDebts(arr: JSONArray?): List<UnpaidCashDebt> {
        if (arr == null) {
            return emptyList()
        }
        val out = ArrayList<UnpaidCashDebt>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            // Entries without a non-blank tripId are dropped, so every returned debt can be tied
            // to a trip.
            val tripId = o.optString("tripId").takeIf { it.isNotBlank() } ?: continue
            // fareAmount is null only when the key is absent. Blank string fields become null.
            val fare = if (o.has("fareAmount")) o.optInt("fareAmount") else null
            val currency = o.optString("currency").takeIf { it.isNotBlank() }
            val completedAt = o.optString("completedAt").takeIf { it.isNotBlank() }
            val pickupAddress = o.optString("pickupAddress").takeIf { it.isNotBlank() }
            val dropoffAddress = o.optString("dropoffAddress").takeIf { it.isNotBlank() }
            out += UnpaidCashDebt(
                tripId = tripId,
                fareAmount = fare,
                currency = currency,
                completedAt = completedAt,
                pickupAddress = pickupAddress,
                dropoffAddress = dropoffAddress,
            )
        }
        return out
    }

    /**
     * Delegates to register with every optional field at its default, so no national id or birth
     * date is sent and both consents go out as false.
     */
    @Deprecated(message = "Use register with security fields", replaceWith = ReplaceWith("register(email, fullName, phone, password)"))
    fun registerLegacy(email: String, fullName: String, phone: String, password: String): RegisterResult {
        return register(email = email, fullName = fullName, phone = phone, password = password)
    }

    /**
     * Single-price quote. Optional serviceType is added only when non-blank.
     */
    fun quoteTrip(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
        serviceType: String? = null,
    ): TripQuoteResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
        if (!serviceType.isNullOrBlank()) {
            payload.put("serviceType", serviceType)
        }
        return authorizedPost(
            path = "/trips/quote",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost TripQuoteResult(false, error = parseApiError(raw, status), statusCode = status)
            }
            // A 2xx reply without a pricing object is still a failure, with the fixed message and
            // a null status code.
            val pricing = json.optJSONObject("pricing")
                ?: return@authorizedPost TripQuoteResult(false, error = "pricing vacio")
            // fareAmount reads 0 when absent. distanceKm is null when missing or JSON null,
            // etaMinutes null when missing, and blank strings become null.
            TripQuoteResult(
                ok = true,
                fareAmount = pricing.optInt("fareAmount"),
                currency = pricing.optString("currency"),
                zoneLabel = pricing.optString("zoneLabel"),
                serviceType = pricing.optString("serviceType").takeIf { it.isNotBlank() },
                serviceLabel = pricing.optString("serviceLabel").takeIf { it.isNotBlank() },
                distanceKm = pricing.optDouble("distanceKm").takeIf { pricing.has("distanceKm") && !pricing.isNull("distanceKm") },
                etaMinutes = pricing.optInt("etaMinutes").takeIf { pricing.has("etaMinutes") },
                routePolyline = pricing.optString("routePolyline").takeIf { it.isNotBlank() },
                trafficSource = pricing.optString("trafficSource").takeIf { it.isNotBlank() },
            )
        }
    }

    /**
     * Uses the same /trips/quote endpoint as quoteTrip. allOptions true asks for an options array
     * with one entry per service type, instead of a single pricing object.
     */
    fun quoteTripOptions(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
        tripKind: String = "ride",
        scheduledAt: String? = null,
        couponCode: String? = null,
        stops: List<TripPoint> = emptyList(),
    ): TripQuoteOptionsResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
            .put("allOptions", true)
            .put("tripKind", tripKind)
        // scheduledAt and couponCode are sent only when non-blank.
        if (!scheduledAt.isNullOrBlank()) {
            payload.put("scheduledAt", scheduledAt)
        }
        if (!couponCode.isNullOrBlank()) {
            payload.put("couponCode", couponCode)
        }
        // Intermediate stops are serialized in list order. An empty list omits the key.
        if (stops.isNotEmpty()) {
            val arr = JSONArray()
            for (s in stops) {
                arr.put(s.toJson())
            }
            payload.put("stops", arr)
        }
        return authorizedPost(
            path = "/trips/quote",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost TripQuoteOptionsResult(false, error = parseApiError(raw, status), statusCode = status)
            }
            // A reply without options is a failure even on HTTP success.
            val optionsArr = json.optJSONArray("options")
                ?: return@authorizedPost TripQuoteOptionsResult(false, error = "options vacio")
            val options = buildList {
                for (i in 0 until optionsArr.length()) {
                    // Entries that are not objects are skipped, so options can be shorter than the
                    // array.
                    val o = optionsArr.optJSONObject(i) ?: continue
                    // Each field prefers its service-prefixed key and falls back to the plain one,
                    // so both response shapes parse. icon defaults to economy and etaMinutes to 1
                    // when absent. Currency falls back to the top-level currency, or USD when that
                    // key is missing.
                    add(
                        QuoteServiceOption(
                            id = o.optString("serviceType").takeIf { it.isNotBlank() }
                                ?: o.optString("id"),
                            label = o.optString("serviceLabel").takeIf { it.isNotBlank() }
                                ?: o.optString("label"),
                            description = o.optString("serviceDescription").takeIf { it.isNotBlank() }
                                ?: o.optString("description"),
                            icon = o.optString("serviceIcon").takeIf { it.isNotBlank() }
                                ?: o.optString("icon", "economy"),
                            fareAmount = o.optInt("fareAmount"),
                            etaMinutes = if (o.has("etaMinutes")) o.optInt("etaMinutes") else 1,
                            currency = o.optString("currency").takeIf { it.isNotBlank() }
                                ?: json.optString("currency", "USD"),
                            baseFareAmount = o.optInt("baseFareAmount").takeIf { o.has("baseFareAmount") },
                            surgeMultiplier = o.optDouble("surgeMultiplier").takeIf { o.has("surgeMultiplier") && !o.isNull("surgeMultiplier") },
                        ),
                    )
                }
            }
            // Route data is shared by all options and is read once from the top-level route
            // object.
            val route = json.optJSONObject("route")
            // The top-level currency defaults to USD when blank. distanceKm is null when route is
            // missing or lacks the key.
            TripQuoteOptionsResult(
                ok = true,
                options = options,
                currency = json.optString("currency").takeIf { it.isNotBlank() } ?: "USD",
                zoneLabel = json.optString("zoneLabel").takeIf { it.isNotBlank() },
                distanceKm = route?.optDouble("distanceKm")?.takeIf { route.has("distanceKm") },
                routePolyline = route?.optString("polyline")?.takeIf { it.isNotBlank() },
                trafficSource = route?.optString("trafficSource")?.takeIf { it.isNotBlank() },
            )
        }
    }

    /**
     * Failures report their text in reason rather than error, unlike the quote methods.
     */
    fun routePreview(
        accessToken: String,
        pickup: TripPoint,
        dropoff: TripPoint,
    ): RoutePreviewResult {
        val payload = JSONObject()
            .put("pickup", pickup.toJson())
            .put("dropoff", dropoff.toJson())
        return authorizedPost(
            path = "/trips/route-preview",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost RoutePreviewResult(false, reason = parseApiError(raw, status), statusCode = status)
            }
            // A successful reply without a route object is a failure with the fixed message and no
            // status code.
            val route = json.optJSONObject("route")
                ?: return@authorizedPost RoutePreviewResult(false, reason = "route vacio")
            // distanceMeters and durationInTrafficSeconds read as 0 when absent. distanceKm and
            // etaMinutes become null instead.
            RoutePreviewResult(
                ok = true,
                distanceMeters = route.optInt("distanceMeters"),
                distanceKm = route.optDouble("distanceKm").takeIf { route.has("distanceKm") },
                etaMinutes = route.optInt("etaMinutes").takeIf { route.has("etaMinutes") },
                durationInTrafficSeconds = route.optInt("durationInTrafficSeconds"),
                polyline = route.optString("polyline").takeIf { it.isNotBlank() },
                trafficSource = route.optString("trafficSource").takeIf { it.isNotBlank() },
            )
        }
    }

    /**
     * Forward geocoding of free text into a single point.
     */
    fun geocodeSearch(
        accessToken: String,
        query: String,
    ): GeocodeResult {
        val payload = JSONObject().put("query", query)
        return authorizedPost(
            path = "/geocode/search",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost GeocodeResult(false, error = parseApiError(raw, status), statusCode = status)
            }
            // A missing result object is a failure. A result without lat or lng yields NaN
            // coordinates, and the address is "" when missing.
            val result = json.optJSONObject("result")
                ?: return@authorizedPost GeocodeResult(false, error = "resultado vacio")
            GeocodeResult(
                ok = true,
                point = TripPoint(
                    lat = result.optDouble("lat"),
                    lng = result.optDouble("lng"),
                    address = result.optString("address"),
                ),
            )
        }
    }

    /**
     * Returns up to limit suggestions; the limit is sent in the body and defaults to 5.
     */
    fun geocodeSuggest(
        accessToken: String,
        query: String,
        limit: Int = 5,
    ): GeocodeSuggestionsResult {
        val payload = JSONObject()
            .put("query", query)
            .put("limit", limit)
        return authorizedPost(
            path = "/geocode/suggest",
            accessToken = accessToken,
            payload = payload,
        ) { json, status, raw ->
            if (json == null) {
                return@authorizedPost GeocodeSuggestionsResult(false, error = parseApiError(raw, status), statusCode = status)
            }
            // A missing suggestions array means an empty but successful list. Non-object entries
            // are skipped.
            val arr = json.optJSONArray("suggestions")
            val items = buildList {
                if (arr != null) {
                    for (i in 0 until arr.length()) {
                        val o = arr.optJSONObject(i) ?: continue
                        add(
                            TripPoint(
                                lat = o.optDouble("lat"),
                                lng = o.optDouble("lng"),
                                address = o.optString("address"),
                            ),
                        )
                    }
                }
            }
            GeocodeSuggestionsResult(ok = true, suggestions = items)
        }
    }

  /**
   * Reverse geocoding of a coordinate pair into an address.
   */
  fun geocodeReverse(accessToken: String, lat: Double, lng: Double): GeocodeResult {
    val payload = JSONObject()
      .put("lat", lat)
      .put("lng", lng)

    return authorizedPost("/geocode/reverse", accessToken, payload) { json, code, raw ->
      if (json == null) {
        GeocodeResult(false, null, null, code, parseApiError(raw, code))
      } else {
        val address = json.optString("address").takeIf { it.isNotBlank() }
        // An HTTP success with a blank or missing address is reported as failure with a null
        // status code.
        if (address == null) {
          GeocodeResult(false, null, null, null, "direccion vacia")
        } else {
          GeocodeResult(true, address = address)
        }
      }
    }
  }

  /**
   * Creates a trip. Most options have defaults, so a plain cash standard economy ride needs only
   * the token and the two points.
   */
  fun requestTrip(
    accessToken: String,
    pickup: TripPoint,
    dropoff: TripPoint,
    bookingMode: String = "standard",
    offeredFare: Int? = null,
    serviceType: String = "economy",
    tripKind: String = "ride",
    scheduledAt: String? = null,
    cargoDescription: String? = null,
    paymentMethod: String = "cash",
    riderName: String? = null,
    couponCode: String? = null,
    paymentMethodId: String? = null,
    stops: List<TripPoint> = emptyList(),
    idempotencyKey: String? = null,
    accessibilityOptions: List<String> = emptyList()
  ): TripRequestResult {
    // radiusMeters is fixed at 5000 for every request rather than taken as a parameter.
    val payload = JSONObject()
      .put("pickup", pickup.toJson())
      .put("dropoff", dropoff.toJson())
      .put("bookingMode", bookingMode)
      .put("serviceType", serviceType)
      .put("tripKind", tripKind)
      .put("radiusMeters", 5000)
      .put("paymentMethod", paymentMethod)

    // Each optional field is added only when set and non-blank, so the server never receives empty
    // strings for them.
    if (offeredFare != null) payload.put("offeredFare", offeredFare)
    if (!scheduledAt.isNullOrBlank()) payload.put("scheduledAt", scheduledAt)
    if (!cargoDescription.isNullOrBlank()) payload.put("cargoDescription", cargoDescription)
    if (!riderName.isNullOrBlank()) payload.put("riderName", riderName)
    if (!couponCode.isNullOrBlank()) payload.put("couponCode", couponCode)
    if (!paymentMethodId.isNullOrBlank()) payload.put("paymentMethodId", paymentMethodId)
    // The idempotencyKey is forwarded unchanged. Callers that retry must pass the same key
    // themselves, since this method does not generate one.
    if (!idempotencyKey.isNullOrBlank()) payload.put("idempotencyKey", idempotencyKey)

    // Accesibilidad: solo se envía si hay opciones elegidas.
    if (accessibilityOptions.isNotEmpty()) {
      // Options are sent as a JSON array of strings, in the caller's order.
      val arr = org.json.JSONArray()
      accessibilityOptions.forEach { arr.put(it) }
      payload.put("accessibilityOptions", arr)
    }

    if (stops.isNotEmpty()) {
      // Stops keep their list order in the JSON array.
      val stopsArray = org.json.JSONArray()
      stops.forEach { stopsArray.put(it.toJson()) }
      payload.put("stops", stopsArray)
    }

    return authorizedPost("/trips", accessToken, payload) { json, code, raw ->
      if (json == null) {
        // Prefer the message and code from the api error payload; fall back to the parsed raw error.
        val apiErr = parseApiErrorPayload(raw)
        TripRequestResult(
          ok = false,
          statusCode = code,
          error = apiErr.message?.takeIf { it.isNotBlank() } ?: parseApiError(raw, code),
          errorCode = apiErr.code,
          unpaidCashDebts = apiErr.unpaidCashDebts
        )
      } else {
        // tripId is null only when the reply has no trip object. A trip without id gives an empty
        // string.
        val trip = json.optJSONObject("trip")
        val tripId = trip?.optString("id")
        // The top-level lifecycleStatus wins, and the trip's own field is the fallback.
        val lifecycleStatus = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
          ?: trip?.optString("lifecycleStatus")
        // nearbyDriversCount reads 0 when absent and is taken as sent, independent of how many
        // drivers parseNearbyDrivers keeps.
        val nearbyDriversCount = json.optInt("nearbyDriversCount")

        TripRequestResult(
          ok = true,
          tripId = tripId,
          lifecycleStatus = lifecycleStatus,
          nearbyDriversCount = nearbyDriversCount,
          nearbyDrivers = parseNearbyDrivers(json.optJSONArray("nearbyDrivers")),
          fareAmount = trip?.optInt("fareAmount")
        )
      }
    }
  }

  /**
   * Lists trips via the shared summary parser. A missing trips array gives an empty list.
   */
  fun listRequestedTrips(accessToken: String): RequestedTripsResult {
    return authorizedGet("/trips/requested", accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(
          ok = true,
          trips = parseTripSummaries(json.optJSONArray("trips"))
        )
      }
    }
  }

  /**
   * Paged list of the caller's own trips, with an optional status filter.
   */
  fun listMyTrips(
    accessToken: String,
    limit: Int = 50,
    offset: Int = 0,
    status: String? = null
  ): RequestedTripsResult {
    // With the defaults and no status the path becomes /trips/mine?limit=50&offset=0. A status of
    // X appends &status=X without encoding.
    val qs = buildString {
      append("?limit=" + limit + "&offset=" + offset)
      if (!status.isNullOrBlank()) append("&status=" + status)
    }

    return authorizedGet("/trips/mine$qs", accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(
          ok = true,
          trips = parseTripSummaries(json.optJSONArray("trips"))
        )
      }
    }
  }

  /**
   * Same summary parsing as the other list calls. Only limit is sent, with a default of 20.
   */
  fun listScheduledTrips(accessToken: String, limit: Int = 20): RequestedTripsResult {
    return authorizedGet("/trips/scheduled?limit=" + limit, accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(ok = true, trips = parseTripSummaries(json.optJSONArray("trips")))
      }
    }
  }

  /**
   * Identical to listScheduledTrips except for the endpoint path.
   */
  fun listUpcomingScheduledTrips(accessToken: String, limit: Int = 20): RequestedTripsResult {
    return authorizedGet("/trips/upcoming?limit=" + limit, accessToken) { json, code, raw ->
      if (json == null) {
        RequestedTripsResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        RequestedTripsResult(ok = true, trips = parseTripSummaries(json.optJSONArray("trips")))
      }
    }
  }

  fun changeTripDestination(
    accessToken: String,
    tripId: String,
    dropoff: TripPoint
  ): ChangeDestinationResult {
    // Only the new dropoff is sent, with PATCH semantics.
    val payload = JSONObject().put("dropoff", dropoff.toJson())

    return authorizedPatch("/trips/$tripId/destination", accessToken, payload) { json, code, raw ->
      if (json == null) {
        ChangeDestinationResult(false, statusCode = code, error = parseApiError(raw, code))
      } else {
        val trip = json.optJSONObject("trip")
        // The argument tripId is used only when the reply has no trip object. dropoff is null when
        // the trip lacks one.
        ChangeDestinationResult(
          ok = true,
          tripId = trip?.optString("id") ?: tripId,
          lifecycleStatus = trip?.optString("lifecycleStatus"),
          fareAmount = trip?.optInt("fareAmount"),
          dropoff = parseTripPoint(trip?.optJSONObject("dropoff"))
        )
      }
    }
  }

  /**
   * GET /config/public (no authentication). Returns the platform's public configuration.
   */
  fun getPublicConfig(): PublicConfigResult {
    // Unauthenticated GET; mapping is left to the named closure.
    val request = Request.Builder()
      .url(buildApiUrl("/config/public"))
      .get()
      .build()

    return execute(request, CytadexApiGetPublicConfigClosure)
  }

  /**
   * Passenger analytics: POST /passengers/analytics (authenticated passenger).
   */
  fun postPassengerAnalytics(
    accessToken: String,
    eventName: String,
    payload: JSONObject = JSONObject()
  ): GenericApiResult {
    // The caller's payload is nested under payload next to eventName, and defaults to an empty
    // object.
    val body = JSONObject()
      .put("eventName", eventName)
      .put("payload", payload)

    return authorizedPost("/passengers/analytics", accessToken, body, CytadexApiPostPassengerAnalyticsClosure)
  }

  /**
   * Both the driver list and the count are read from the reply. The count is 0 when absent.
   */
  fun getNearbyDrivers(accessToken: String, tripId: String): NearbyDriversResult {
    return authorizedGet("/trips/$tripId/nearby-drivers", accessToken) { json, code, raw ->
      if (json == null) {
        NearbyDriversResult(ok = false, statusCode = code, error = parseApiError(raw, code))
      } else {
        NearbyDriversResult(
          ok = true,
          drivers = parseNearbyDrivers(json.optJSONArray("drivers")),
          nearbyDriversCount = json.optInt("nearbyDriversCount")
        )
      }
    }
  }

  /**
   * Converts the drivers array into map markers, returning an empty list for a null array.
   */
  private fun parseNearbyDrivers(driversJson: JSONArray?): List<MapDriverMarker> {
    val drivers = mutableListOf<MapDriverMarker>()
    if (driversJson == null) {
      return drivers
    }

    for (index in 0 until driversJson.length()) {
      val d = driversJson.optJSONObject(index) ?: continue
      val lat = d.optDouble("lat")
      val lng = d.optDouble("lng")
      // optDouble yields NaN for missing or non-numeric coordinates, so such drivers are dropped
      // instead of being plotted at an invalid position.
      if (!lat.isFinite() || !lng.isFinite()) {
        continue
      }

      // driverId is null when blank. heading is null when absent or JSON null.
      drivers.add(
        MapDriverMarker(
          driverId = d.optString("driverId").takeIf { it.isNotBlank() },
          lat = lat,
          lng = lng,
          heading = if (d.has("heading") && !d.isNull("heading")) d.optDouble("heading") else null
        )
      )
    }

    return drivers
  }

  /**
   * Builds list rows from a trips array; entries that are not objects are skipped.
   */
  private fun parseTripSummaries(tripsJson: JSONArray?): List<TripSummary> {
    val trips = mutableListOf<TripSummary>()
    if (tripsJson == null) {
      return trips
    }

    for (index in 0 until tripsJson.length()) {
      val trip = tripsJson.optJSONObject(index) ?: continue
      val pickup = trip.optJSONObject("pickup")
      val dropoff = trip.optJSONObject("dropoff")
      // id falls back to "". Status comes from lifecycleStatus, then status. Currency defaults to
      // USD. Addresses come from nested pickup or dropoff objects before flat fields. The
      // passenger name comes from passengerName, then riderName.
      trips.add(
        TripSummary(
          id = optDisplayString(trip, "id") ?: "",
          lifecycleStatus = optDisplayString(trip, "lifecycleStatus")
            ?: optDisplayString(trip, "status"),
          fareAmount = if (trip.has("fareAmount") && !trip.isNull("fareAmount")) {
            trip.optInt("fareAmount")
          } else {
            null
          },
          currency = optDisplayString(trip, "currency") ?: "USD",
          pickupAddress = pickup?.let { optDisplayString(it, "address") }
            ?: optDisplayString(trip, "pickupAddress"),
          dropoffAddress = dropoff?.let { optDisplayString(it, "address") }
            ?: optDisplayString(trip, "dropoffAddress"),
          bookingMode = optDisplayString(trip, "bookingMode"),
          offeredFareAmount = if (trip.has("offeredFareAmount") && !trip.isNull("offeredFareAmount")) {
            trip.optInt("offeredFareAmount")
          } else {
            null
          },
          tripKind = optDisplayString(trip, "tripKind"),
          scheduledAt = optDisplayString(trip, "scheduledAt"),
          cargoDescription = optDisplayString(trip, "cargoDescription"),
          passengerName = optDisplayString(trip, "passengerName")
            ?: optDisplayString(trip, "riderName")
        )
      )
    }

    return trips
  }

    /**
     * Accept with an empty JSON body.
     */
    fun acceptTrip(
    accessToken: String,
    tripId: String,
): TripRequestResult =            authorizedPost("/trips/$tripId/accept", accessToken, JSONObject()) { json, code, raw ->
                if (json == null) {
                    TripRequestResult(
                        ok = false,
                        statusCode = code,
                        error = parseApiError(raw, code),
                    )
                } else {
                    val trip = json.optJSONObject("trip")
                    // tripId falls back to the argument only when there is no trip object. The
                    // top-level lifecycleStatus is preferred over the trip's own.
                    TripRequestResult(
                        ok = true,
                        tripId = trip?.optString("id") ?: tripId,
                        lifecycleStatus = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                            ?: trip?.optString("lifecycleStatus"),
                        fareAmount = trip?.optInt("fareAmount"),
                    )
                }
            }

    /**
     * On success trip is null when the reply contains no trip object, so callers must check trip
     * and not only ok.
     */
    fun getActiveTrip(accessToken: String): ActiveTripResult =        authorizedGet("/trips/active", accessToken) { json, code, raw ->
                if (json == null) {
                    ActiveTripResult(false, statusCode = code, error = parseApiError(raw, code))
                } else {
                    // The trip's own id is passed as the fallback, so a trip without id ends up
                    // with an empty id.
                    val tripJson = json.optJSONObject("trip")
                    ActiveTripResult(
                        ok = true,
                        trip = tripJson?.let { parseTripDetail(it, it.optString("id")) },
                    )
                }
            }

    /**
     * Returns parseTripDetail's result directly.
     */
    fun getTrip(accessToken: String, tripId: String): TripDetailResult =        authorizedGet("/trips/$tripId", accessToken) { json, code, raw ->
                if (json == null) {
                    TripDetailResult(
                        ok = false,
                        statusCode = code,
                        error = parseApiError(raw, code),
                    )
                } else {
                    // A 2xx reply without a trip object becomes ok false with a fixed message and
                    // no status code.
                    parseTripDetail(json.optJSONObject("trip"), tripId)
                }
            }

    fun cancelTrip(
    accessToken: String,
    tripId: String,
    reason: String,
    note: String? = null,
): CancelTripResult {
        // reason is required. note is sent only when non-blank.
        val body = JSONObject().put("reason", reason)
        if (!note.isNullOrBlank()) body.put("note", note)
        return authorizedPost("/trips/$tripId/cancel", accessToken, body) { json, code, raw ->
            if (json == null) {
                CancelTripResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                // A successful HTTP reply whose body still carries an error field is treated as a
                // failed cancellation.
                val jsonError = json.optString("error").takeIf { it.isNotBlank() }
                if (jsonError != null) {
                    CancelTripResult(ok = false, statusCode = code, error = jsonError)
                } else {
                    val trip = json.optJSONObject("trip")
                    // The status is looked up in order: the trip's lifecycleStatus, the top-level
                    // lifecycleStatus, the trip's status, and finally the literal CANCELLED.
                    val rawStatus = run {
                        if (trip != null) {
                            val lifecycle = trip.optString("lifecycleStatus")
                            if (!lifecycle.isNullOrBlank()) return@run lifecycle
                        }
                        json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                            ?: trip?.optString("status")?.takeIf { it.isNotBlank() }
                            ?: "CANCELLED"
                    }
                    // If TripLifecycle.normalize returns null for the raw value, CANCELLED is
                    // used, so a successful result always has a status.
                    val status = TripLifecycle.normalize(rawStatus) ?: "CANCELLED"
                    // The fee and message are null when the reply has no cancellationPolicy
                    // object.
                    CancelTripResult(
                        ok = true,
                        lifecycleStatus = status,
                        cancellationFee = json.optJSONObject("cancellationPolicy")?.optInt("feeAmount"),
                        cancellationMessage = json.optJSONObject("cancellationPolicy")?.optString("message"),
                    )
                }
            }
        }
    }

    /**
     * stars is null when there is no rating object or stars is missing or JSON null, so not rated
     * is distinct from zero stars.
     */
    fun getTripRating(accessToken: String, tripId: String): TripRatingResult =
        authorizedGet("/trips/$tripId/rating", accessToken) { json, code, raw ->
            if (json == null) {
                TripRatingResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val rating = json.optJSONObject("rating")
                TripRatingResult(
                    ok = true,
                    stars = if (rating != null && rating.has("stars") && !rating.isNull("stars")) rating.optInt("stars") else null,
                )
            }
        }

    /**
     * Unlike ratePassenger, a blank comment and an empty tag list are omitted from the body
     * entirely.
     */
    fun rateTrip(
        accessToken: String,
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripRatingResult {
        val body = JSONObject().put("stars", stars)
        if (!comment.isNullOrBlank()) body.put("comment", comment)
        // Tags are copied into a new JSON array in the given order.
        if (tags.isNotEmpty()) body.put("tags", JSONArray().apply { tags.forEach { put(it) } })
        return authorizedPost("/trips/$tripId/rating", accessToken, body) { json, code, raw ->
            if (json == null) {
                TripRatingResult(ok = false, statusCode = code, error = parseApiError(raw, code))
            } else {
                TripRatingResult(
                    ok = true,
                    stars = json.optJSONObject("rating")?.optInt("stars"),
                )
            }
        }
    }

    /**
     * Mapping for these endpoints lives in named closure objects and not in inline lambdas.
     */
    fun getTripReceipt(accessToken: String, tripId: String): TripReceiptResult =
        authorizedGet("/trips/$tripId/receipt", accessToken, CytadexApiGetTripReceiptClosure)

    fun listSavedPlaces(accessToken: String): SavedPlacesResult =
        authorizedGet("/passengers/places", accessToken, CytadexApiListSavedPlacesClosure)

    /** POST /passengers/places — guarda un lugar. */
    fun savePlace(
        accessToken: String,
        label: String,
        address: String,
        lat: Double,
        lng: Double,
        placeKind: String,
    ): SavedPlacesResult {
        // All five fields are required and sent as given.
        val body = JSONObject()
            .put("label", label)
            .put("address", address)
            .put("lat", lat)
            .put("lng", lng)
            .put("placeKind", placeKind)
        return authorizedPost("/passengers/places", accessToken, body, CytadexApiSavePlaceClosure)
    }

    /** GET /passengers/emergency-contacts — lista contactos de emergencia. */
    fun listEmergencyContacts(accessToken: String): EmergencyContactsResult =
        authorizedGet("/passengers/emergency-contacts", accessToken, CytadexApiListEmergencyContactsClosure)

    /** POST /passengers/emergency-contacts — agrega contacto. */
    fun addEmergencyContact(accessToken: String, name: String, phone: String): EmergencyContactsResult {
        // Both fields are required.
        val body = JSONObject().put("name", name).put("phone", phone)
        return authorizedPost("/passengers/emergency-contacts", accessToken, body, CytadexApiAddEmergencyContactClosure)
    }

    /** DELETE /passengers/emergency-contacts/{id}. */
    fun deleteEmergencyContact(accessToken: String, contactId: String): GenericApiResult {
        // authorizedDelete always sends a JSON body, so this body-less DELETE builds its request
        // here and sets the Bearer header by hand.
        val request = Request.Builder()
            .url("${buildApiUrl("/passengers/emergency-contacts/$contactId")}")
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeleteEmergencyContactClosure)
    }

    /** POST counter-offer rejection. */
    fun rejectCounterOffer(
        accessToken: String,
        tripId: String,
        offerId: String,
    ): CounterOfferResult =
        authorizedPost(
            "/trips/$tripId/counter-offers/$offerId/reject",
            accessToken,
            JSONObject(),
            CytadexApiRejectCounterOfferClosure,
        )

        /**
         * The new state goes out under the status key. The reply is parsed with the full trip
         * detail parser.
         */
        fun updateTripStatus(
        accessToken: String,
        tripId: String,
        lifecycleStatus: String,
    ): TripStatusResult =
        authorizedPatch(
            "/trips/$tripId/status",
            accessToken,
            JSONObject().put("status", lifecycleStatus),
        ) { json, code, raw ->
            if (json == null) {
                // The error is the raw response text, not the message parsed from it.
                TripStatusResult(ok = false, statusCode = code, error = raw)
            } else {
                // The trip fields are copied into TripStatusResult from the parsed detail.
                val trip = parseTripDetail(json.optJSONObject("trip"), tripId)
                // The top-level lifecycleStatus is preferred over the one inside the trip.
                TripStatusResult(
                    ok = true,
                    tripId = trip.tripId,
                    lifecycleStatus = json.optString("lifecycleStatus").takeIf { it.isNotBlank() }
                        ?: trip.lifecycleStatus,
                    fareAmount = trip.fareAmount,
                    currency = trip.currency,
                    driverId = trip.driverId,
                    driverName = trip.driverName,
                    plateNumber = trip.plateNumber,
                    vehicleType = trip.vehicleType,
                    pickup = trip.pickup,
                    dropoff = trip.dropoff,
                )
            }
        }

    /**
     * A null trip gives ok false with a fixed message. Otherwise the id falls back to fallbackId
     * and currency defaults to USD. Numeric fields are null when missing or JSON null.
     * distanceMeters and surgeMultiplier check only that the key is present.
     */
    private fun parseTripDetail(trip: JSONObject?, fallbackId: String): TripDetailResult {
        if (trip == null) return TripDetailResult(ok = false, error = "trip vacío")
        return TripDetailResult(
            ok = true,
            tripId = trip.optDisplayString("id") ?: fallbackId,
            lifecycleStatus = trip.optDisplayString("lifecycleStatus")
                ?: trip.optDisplayString("status"),
            fareAmount = if (trip.has("fareAmount") && !trip.isNull("fareAmount")) trip.optInt("fareAmount") else null,
            currency = trip.optDisplayString("currency") ?: "USD",
            driverId = trip.optDisplayString("driverId"),
            driverName = trip.optDisplayString("driverName"),
            driverPhone = trip.optDisplayString("driverPhone"),
            plateNumber = trip.optDisplayString("plateNumber"),
            registrationCountry = trip.optDisplayString("registrationCountry"),
            vehicleType = trip.optDisplayString("vehicleType"),
            vehicleMake = trip.optDisplayString("vehicleMake"),
            vehicleModel = trip.optDisplayString("vehicleModel"),
            vehicleYear = if (trip.has("vehicleYear") && !trip.isNull("vehicleYear")) trip.optInt("vehicleYear") else null,
            vehicleColor = trip.optDisplayString("vehicleColor"),
            vehicleTypeLabel = trip.optDisplayString("vehicleTypeLabel"),
            driverTotalTrips = if (trip.has("driverTotalTrips") && !trip.isNull("driverTotalTrips")) trip.optInt("driverTotalTrips") else null,
            driverAvatarUrl = trip.optDisplayString("driverAvatarUrl"),
            vehiclePhotoUrl = trip.optDisplayString("vehiclePhotoUrl"),
            helmetPhotoUrl = trip.optDisplayString("helmetPhotoUrl"),
            passengerName = trip.optDisplayString("passengerName"),
            riderName = trip.optDisplayString("riderName"),
            distanceMeters = if (trip.has("distanceMeters")) trip.optInt("distanceMeters") else null,
            bookingMode = trip.optDisplayString("bookingMode"),
            pickup = parseTripPoint(trip.optJSONObject("pickup")),
            stops = parseTripPoints(trip.optJSONArray("stops")),
            dropoff = parseTripPoint(trip.optJSONObject("dropoff")),
            tripKind = trip.optDisplayString("tripKind"),
            requestedVehicleType = trip.optDisplayString("requestedVehicleType"),
            driverRating = if (trip.has("driverRating") && !trip.isNull("driverRating")) trip.optDouble("driverRating") else null,
            surgeMultiplier = if (trip.has("surgeMultiplier")) trip.optDouble("surgeMultiplier") else null,
            paymentMethod = trip.optDisplayString("paymentMethod"),
            paymentStatus = trip.optDisplayString("paymentStatus"),
        )
    }

    /**
     * Coordinates read as NaN when missing. The address falls back to a fixed label when no
     * display string is found.
     */
    private fun parseTripPoint(json: JSONObject?): TripPoint? {
        if (json == null) return null
        return TripPoint(
            json.optDouble("lat"),
            json.optDouble("lng"),
            json.optDisplayString("address") ?: "Ubicación",
        )
    }

    /**
     * Array entries that are not objects are skipped, so the list can be shorter than the array.
     */
    private fun parseTripPoints(arr: JSONArray?): List<TripPoint> {
        if (arr == null) return emptyList()
        val out = mutableListOf<TripPoint>()
        for (index in 0 until arr.length()) {
            parseTripPoint(arr.optJSONObject(index))?.let(out::add)
        }
        return out
    }

    /**
     * DELETE with a JSON body naming the platform and device, so the server can drop that device's
     * token.
     */
    fun unregisterPushToken(accessToken: String, deviceId: String): RegisterPushResult {
        val payload = JSONObject().put("platform", "android").put("deviceId", deviceId)
        return authorizedDelete("/devices/push-token", accessToken, payload, CytadexApiUnregisterPushTokenClosure)
    }

    /**
     * The platform is always android. The FCM token goes under the token key together with the
     * device id.
     */
    fun registerPushToken(accessToken: String, fcmToken: String, deviceId: String): RegisterPushResult {
        val payload = JSONObject().put("platform", "android").put("token", fcmToken)
            .put("deviceId", deviceId)
        return authorizedPost("/devices/push-token", accessToken, payload, CytadexApiRegisterPushTokenClosure)
    }

    /**
     * heading is optional and converted to a double for the JSON body.
     */
    fun postDriverLocation(accessToken: String, lat: Double, lng: Double, heading: Float?): DriverLocationResult {
        val payload = JSONObject().put("lat", lat).put("lng", lng)
        if (heading != null) {
            payload.put("heading", heading.toDouble())
        }
        return authorizedPost("/drivers/location", accessToken, payload, CytadexApiPostDriverLocationClosure)
    }

    /**
     * A POST that carries only the boolean flag.
     */
    fun setDriverAvailability(accessToken: String, isAvailable: Boolean): AvailabilityResult {
        val payload = JSONObject().put("isAvailable", isAvailable)
        return authorizedPost("/drivers/availability", accessToken, payload, CytadexApiSetDriverAvailabilityClosure)
    }

    /**
     * The driver id is interpolated into the path as given.
     */
    fun getDriverLocation(accessToken: String, driverId: String): DriverLocationResult {
        return authorizedGet("/drivers/$driverId/location", accessToken, CytadexApiGetDriverLocationClosure)
    }

    /**
     * The error is the raw response text. The offer is null when the reply lacks an offer object.
     */
    fun submitCounterOffer(accessToken: String, tripId: String, fareAmount: Int): CounterOfferResult {
        val payload = JSONObject().put("fareAmount", fareAmount)
        return authorizedPost("/trips/$tripId/counter-offer", accessToken, payload) { json, code, raw ->
            if (json == null) {
                CounterOfferResult(false, statusCode = code, error = raw)
            } else {
                CounterOfferResult(true, parseCounterOffer(json.optJSONObject("offer")))
            }
        }
    }

    /**
     * A missing offers array gives an empty list. Null entries are dropped.
     */
    fun listCounterOffers(accessToken: String, tripId: String): CounterOffersResult {
        return authorizedGet("/trips/$tripId/counter-offers", accessToken) { json, code, raw ->
            if (json == null) {
                CounterOffersResult(false, statusCode = code, error = raw)
            } else {
                val offers = mutableListOf<CounterOffer>()
                val array = json.optJSONArray("offers")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        parseCounterOffer(array.optJSONObject(i))?.let { offers.add(it) }
                    }
                }
                CounterOffersResult(true, offers)
            }
        }
    }

    /**
     * Accepts a driver's counter-offer with an empty body.
     */
    fun acceptCounterOffer(accessToken: String, tripId: String, offerId: String): TripRequestResult {
        return authorizedPost(
            "/trips/$tripId/counter-offers/$offerId/accept",
            accessToken,
            JSONObject(),
        ) { json, code, raw ->
            if (json == null) {
                TripRequestResult(false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val trip = json.optJSONObject("trip")
                // Falls back to the requested trip id when the response has no trip object.
                val resolvedTripId = trip?.optString("id") ?: tripId
                // The status is null when the top-level field is blank and there is no trip
                // object.
                val status = json.optString("lifecycleStatus").ifBlank { trip?.optString("lifecycleStatus") }
                // The nearby driver count is null and the driver list empty, since accepting an
                // offer returns no driver search data.
                TripRequestResult(true, resolvedTripId, status, null, emptyList(), trip?.optInt("fareAmount"))
            }
        }
    }

    /**
     * Each coordinate is added only if known, so a trip-only SOS with an empty body is possible.
     */
    fun triggerSos(accessToken: String, tripId: String, lat: Double?, lng: Double?): SosResult {
        val payload = JSONObject()
        if (lat != null) {
            payload.put("lat", lat)
        }
        if (lng != null) {
            payload.put("lng", lng)
        }
        return authorizedPost("/trips/$tripId/sos", accessToken, payload, CytadexApiTriggerSosClosure)
    }

    /**
     * accuracy is optional and sent as a double.
     */
    fun postPassengerLocation(accessToken: String, lat: Double, lng: Double, accuracy: Float?): GenericApiResult {
        val payload = JSONObject().put("lat", lat).put("lng", lng)
        if (accuracy != null) {
            payload.put("accuracy", accuracy.toDouble())
        }
        return authorizedPost("/passengers/location", accessToken, payload, CytadexApiPostPassengerLocationClosure)
    }

    /**
     * The error is the raw text. A reply without a profile still succeeds, with empty id and
     * email.
     */
    fun getPassengerProfile(accessToken: String): PassengerProfileResult {
        return authorizedGet("/passengers/profile", accessToken) { json, code, raw ->
            if (json == null) {
                PassengerProfileResult(false, statusCode = code, error = raw)
            } else {
                val profile = json.optJSONObject("profile")
                PassengerProfileResult(true, parsePassengerProfileObject(profile))
            }
        }
    }

    /**
     * Blank arguments are skipped, so passing both null or blank sends {}.
     */
    fun updatePassengerProfile(accessToken: String, fullName: String?, phone: String?): PassengerProfileResult {
        val payload = JSONObject()
        // Only non-blank fields are sent, so omitted fields stay unchanged.
        if (!fullName.isNullOrBlank()) {
            payload.put("fullName", fullName)
        }
        if (!phone.isNullOrBlank()) {
            payload.put("phone", phone)
        }
        return authorizedPatch("/passengers/profile", accessToken, payload) { json, code, raw ->
            if (json == null) {
                // Unlike the GET, this failure path parses the error message out of the body.
                PassengerProfileResult(false, statusCode = code, error = parseApiError(raw, code))
            } else {
                val profile = json.optJSONObject("profile")
                PassengerProfileResult(true, parsePassengerProfileObject(profile))
            }
        }
    }

    /**
     * status is sent verbatim under the status key.
     */
    fun reportCashCollection(accessToken: String, tripId: String, status: String): GenericApiResult {
        val payload = JSONObject().put("status", status)
        // Success is decided by the HTTP status code, not by the response body.
        return authorizedPost("/trips/$tripId/cash-collection", accessToken, payload) { _, code, raw ->
            if (code != null && code in 200..299) {
                GenericApiResult(true, code)
            } else {
                GenericApiResult(false, code, extractErrorMessage(raw))
            }
        }
    }

    /**
     * Follows the same 2xx-only success rule as reportCashCollection.
     */
    fun payUnpaidCash(accessToken: String, tripId: String, paymentMethodId: String): GenericApiResult {
        val payload = JSONObject().put("paymentMethodId", paymentMethodId)
        return authorizedPost("/trips/$tripId/pay-unpaid-cash", accessToken, payload) { _, code, raw ->
            if (code != null && code in 200..299) {
                GenericApiResult(true, code)
            } else {
                GenericApiResult(false, code, extractErrorMessage(raw))
            }
        }
    }

    fun getTripShare(accessToken: String, tripId: String): TripShareResult {
        return authorizedGet("/trips/$tripId/share", accessToken, CytadexApiGetTripShareClosure)
    }

    fun getTripEta(accessToken: String, tripId: String): TripEtaResult {
        return authorizedGet("/trips/$tripId/eta", accessToken, CytadexApiGetTripEtaClosure)
    }

    fun getCancellationPolicy(accessToken: String, tripId: String): CancellationPolicyResult {
        return authorizedGet("/trips/$tripId/cancellation-policy", accessToken, CytadexApiGetCancellationPolicyClosure)
    }

    fun deleteSavedPlace(accessToken: String, placeId: String): SavedPlacesResult {
        // Built by hand because it is a DELETE without a body. The place id is interpolated into
        // the path.
        val request = Request.Builder()
            .url(buildApiUrl("/passengers/places/$placeId"))
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeleteSavedPlaceClosure)
    }

    fun listPaymentMethods(accessToken: String): PaymentMethodsResult {
        return authorizedGet("/passengers/payment-methods", accessToken, CytadexApiListPaymentMethodsClosure)
    }

    fun addPaymentMethod(
        accessToken: String,
        label: String,
        lastFour: String,
        tokenRef: String,
        isDefault: Boolean,
        brand: String? = null,
    ): PaymentMethodsResult {
        // Only lastFour and a token reference are sent. brand is optional and omitted when blank.
        val payload = JSONObject().put("label", label).put("lastFour", lastFour).put("tokenRef", tokenRef)
            .put("isDefault", isDefault)
        if (!brand.isNullOrBlank()) {
            payload.put("brand", brand)
        }
        return authorizedPost("/passengers/payment-methods", accessToken, payload, CytadexApiAddPaymentMethodClosure)
    }

    fun createSetupIntent(accessToken: String): SetupIntentResult {
        // An empty JSON body; everything the server needs comes from the access token.
        return authorizedPost(
            "/passengers/payment-methods/setup-intent",
            accessToken,
            JSONObject(),
            CytadexApiCreateSetupIntentClosure,
        )
    }

    fun deletePaymentMethod(accessToken: String, paymentMethodId: String): GenericApiResult {
        // DELETE without a body, built here for the same reason as the other body-less deletes.
        val request = Request.Builder()
            .url(buildApiUrl("/passengers/payment-methods/$paymentMethodId"))
            .addHeader("Authorization", "Bearer $accessToken")
            .delete()
            .build()
        return execute(request, CytadexApiDeletePaymentMethodClosure)
    }

    fun setDefaultPaymentMethod(accessToken: String, paymentMethodId: String): GenericApiResult {
        // The id goes in the body, not in the path.
        val payload = JSONObject().put("paymentMethodId", paymentMethodId)
        return authorizedPost(
            "/passengers/payment-methods/default",
            accessToken,
            payload,
            CytadexApiSetDefaultPaymentMethodClosure,
        )
    }

    fun listCoupons(accessToken: String): CouponsResult {
        return authorizedGet("/passengers/coupons", accessToken, CytadexApiListCouponsClosure)
    }

    /**
     * Calls listCoupons and copies its ok flag, coupons, status and error into the
     * CouponsListResult type.
     */
    fun listCouponsV2(accessToken: String): CouponsListResult {
        val result = listCoupons(accessToken)
        return CouponsListResult(result.ok, result.coupons, result.statusCode, result.error)
    }

    fun retryTrip(accessToken: String, tripId: String): RetryTripResult {
        // Retry with an empty body; the mapping lives in the named closure.
        return authorizedPost("/trips/$tripId/retry", accessToken, JSONObject(), CytadexApiRetryTripClosure)
    }

    fun validateCoupon(accessToken: String, code: String): CouponValidationResult {
        // The coupon code is sent as typed, without trimming.
        val payload = JSONObject().put("code", code)
        return authorizedPost("/passengers/coupons/validate", accessToken, payload, CytadexApiValidateCouponClosure)
    }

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
      // message is null when the reply has no message object, even though ok is true.
      TripChatResult(true, message = json.optJSONObject("message")?.let { parseChatMessage(it) })
    }
  }

  /**
   * Non-object entries are dropped. A null array gives an empty list.
   */
  private fun parseChatMessages(arr: JSONArray?): List<TripChatMessage> {
    if (arr == null) return emptyList()
    val out = mutableListOf<TripChatMessage>()
    for (i in 0 until arr.length()) {
      val obj = arr.optJSONObject(i)?.let { parseChatMessage(it) }
      if (obj != null) out.add(obj)
    }
    return out
  }

  /**
   * id, body and senderRole read as "" when absent. createdAt becomes null when blank.
   */
  private fun parseChatMessage(json: JSONObject): TripChatMessage {
    return TripChatMessage(
      id = json.optString("id"),
      body = json.optString("body"),
      senderRole = json.optString("senderRole"),
      createdAt = json.optString("createdAt").takeIf { it.isNotBlank() }
    )
  }

  fun logout(refreshToken: String): LogoutResult {
    // Unauthenticated, like refresh, so the refresh token alone identifies the session to end.
    val payload = JSONObject().put("refreshToken", refreshToken)
    return postJson("/auth/logout", payload, CytadexApiLogoutClosure)
  }

  /**
   * The parsed error body: message is never null, code is optional and the debts default to an
   * empty list.
   */
  private data class ApiErrorPayload(
    val message: String,
    val code: String? = null,
    val unpaidCashDebts: List<UnpaidCashDebt> = emptyList()
  )

  /**
   * Returns null for a null object. fareAmount reads 0 when absent, and secondsRemaining is null
   * only when absent.
   */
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

  /**
   * Unauthenticated JSON POST. The body is the payload's string form with an application/json
   * media type.
   */
  private fun <T> postJson(path: String, payload: JSONObject, map: (JSONObject?, Int?, String) -> T): T {
    val request = Request.Builder()
      .url(buildApiUrl(path))
      .addHeader("Content-Type", "application/json")
      .post(payload.toString().toRequestBody("application/json".toMediaType()))
      .build()
    return execute(request, map)
  }

  /**
   * Same as postJson plus a Bearer Authorization header built from the given token.
   */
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

  /**
   * PATCH variant. Only the HTTP method differs from authorizedPost.
   */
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

  /**
   * PUT variant with the same headers and JSON body.
   */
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

  /**
   * GET with only the Authorization header and no body.
   */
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

  /**
   * DELETE carrying a JSON body, for endpoints that identify the resource in the body and not in
   * the path.
   */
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
    // Blocks the calling thread until the call completes or times out, so every public method must
    // run off the main thread.
    return try {
      // use closes the response even if mapping throws. Any exception, including one thrown by
      // map, is caught below and re-mapped as a failure.
      client.newCall(request).execute().use { response ->
        val raw = response.body?.string().orEmpty()
        // The body is parsed leniently: blank or non-JSON text gives a null json instead of an
        // exception.
        val json = if (raw.isNotBlank()) {
          try {
            JSONObject(raw)
          } catch (_: Exception) {
            null
          }
        } else null
        // Non-2xx replies reach map with a null json. A blank body is replaced with HTTP and the
        // code, so failure raw text is non-blank; a 404 with no body gives "HTTP 404".
        if (!response.isSuccessful) {
          map(null, response.code, raw.ifBlank { "HTTP ${response.code}" })
        } else {
          // 2xx replies always reach map with a non-null object, empty when the body was blank or
          // not JSON.
          map(json ?: JSONObject(), response.code, raw)
        }
      }
    } catch (e: Exception) {
      // Network and timeout errors carry a null status code and the exception message, or a fixed
      // text when that is null.
      map(null, null, e.message ?: "Error de red")
    }
  }

  /**
   * The base is trimmed of trailing slashes and /api/v1 is added only if not already there. Both
   * srv/ and srv/api/v1/ with path /trips give srv/api/v1/trips.
   */
  private fun buildApiUrl(path: String): String {
    val baseTrimmed = baseUrl.trimEnd('/')
    val apiBase = if (baseTrimmed.endsWith("/api/v1")) baseTrimmed else "${baseTrimmed}/api/v1"
    return apiBase + path
  }

  /**
   * Returns the error field when the body is JSON and has one, and otherwise the raw text
   * unchanged.
   */
  private fun extractErrorMessage(raw: String): String {
    return try {
      JSONObject(raw).optString("error").takeIf { it.isNotBlank() } ?: raw
    } catch (_: Exception) {
      raw
    }
  }

  /**
   * Works on a null profile and then returns empty id and email, null optional fields and no
   * debts.
   */
  private fun parsePassengerProfileObject(profile: JSONObject?): PassengerProfile {
    val debtsArr = profile?.optJSONArray("unpaidCashDebts")
    val debts = mutableListOf<UnpaidCashDebt>()
    if (debtsArr != null) {
      for (i in 0 until debtsArr.length()) {
        val item = debtsArr.optJSONObject(i) ?: continue
        // Debts without a tripId are skipped, using the same rules as parseUnpaidCashDebts.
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
    // isActive defaults to true. hasUnpaidCashDebt defaults to whether any debts were parsed, so
    // the flag and the list agree when the server omits the flag.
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

  companion object {
    /**
     * Shared client: 8 s to connect, 12 s per read or write, and an overall cap of 18 s per call,
     * after which execute maps the timeout as a network failure.
     */
    private val defaultClient: OkHttpClient = OkHttpClient.Builder()
      .connectTimeout(8, TimeUnit.SECONDS)
      .readTimeout(12, TimeUnit.SECONDS)
      .writeTimeout(12, TimeUnit.SECONDS)
      .callTimeout(18, TimeUnit.SECONDS)
      .build()
  }
}

/**
 * Result shape with an ok flag, a failure reason and the HTTP status code.
 */
data class DeviceRegistrationResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

class CytadexApiException(message: String) : Exception(message)

/**
 * Every field is non-null, so an instance can exist only once all four values are known.
 */
data class PinLoginData(
    val accessToken: String,
    val refreshToken: String,
    val driverId: String,
    val email: String,
)

data class PasswordResetRequestResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class PasswordResetVerifyResult(
    val ok: Boolean,
    val resetToken: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

/**
 * verificationRequired defaults to true and both countdowns to 0, so a result built with only ok
 * set assumes verification and no wait.
 */
data class EmailChangeResult(
    val ok: Boolean,
    val accessToken: String? = null,
    val changeToken: String? = null,
    val destinationHint: String? = null,
    val verificationRequired: Boolean = true,
    val cooldownRemainingSec: Int = 0,
    val lockRemainingSec: Int = 0,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class OfferActionResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class DriverApplyResult(
    val ok: Boolean,
    val reviewStatus: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

/**
 * Holds the raw document JSON rather than a parsed type.
 */
data class DocumentUploadResult(
    val ok: Boolean,
    val document: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TrafficAlertCreateResult(
    val ok: Boolean,
    val alert: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class TripLifecycleResult(
    val ok: Boolean,
    val tripId: String? = null,
    val status: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

/**
 * Adds the settled fare, currency and settlement time to the common ok, reason and status fields.
 */
data class TripCollectPaymentResult(
    val ok: Boolean,
    val tripId: String? = null,
    val status: String? = null,
    val fareAmount: Int? = null,
    val currency: String? = null,
    val paymentSettledAt: String? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

/**
 * The comparison stays raw JSON for the caller to read.
 */
data class QuoteComparisonResult(
    val ok: Boolean,
    val comparison: JSONObject? = null,
    val reason: String? = null,
    val statusCode: Int? = null,
)

data class RiderRatingResult(
    val ok: Boolean,
    val reason: String? = null,
    val statusCode: Int? = null,
)
