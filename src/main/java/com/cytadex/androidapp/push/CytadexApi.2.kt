package com.cytadex.androidapp.push

import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

class CytadexApi {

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
                val banksArray = json.optJSONArray("banks") ?: JSONArray()
                val banks = (0 until banksArray.length()).mapNotNull { index ->
                    val item = banksArray.optJSONObject(index) ?: return@mapNotNull null
                    PagoMovilBank(
                        code = item.optString("code"),
                        name = item.optString("name")
                    )
                }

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
                val pagoMovil = json.optJSONObject("pagoMovil")
                val banksArray = json.optJSONArray("banks") ?: JSONArray()
                val banks = (0 until banksArray.length()).mapNotNull { index ->
                    val item = banksArray.optJSONObject(index) ?: return@mapNotNull null
                    PagoMovilBank(
                        code = item.optString("code"),
                        name = item.optString("name")
                    )
                }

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
                    serviceTypes = serviceTypes
                )
            }
        }
    }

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
                val requirements = json.optJSONObject("requirements")
                val arr = requirements?.optJSONArray("documents")
                val docs = if (arr != null) {
                    (0 until arr.length()).mapNotNull { index ->
                        val item = arr.optJSONObject(index) ?: return@mapNotNull null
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

    fun getDriverOnboarding(accessToken: String): DriverOnboardingResult =
        authorizedGet("/drivers/me/onboarding", accessToken, ::parseDriverOnboarding)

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
                DriverDocumentUploadResult(
                    ok = true,
                    onboarding = parseDriverOnboarding(json, 200, null).takeIf { it.ok }
                )
            }
        }

}
