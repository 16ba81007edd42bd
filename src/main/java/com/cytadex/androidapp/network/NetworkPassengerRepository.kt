/*
 * Runs passenger account operations (profile, coupons, payment methods, emergency contacts and
 * card setup intents) as suspend functions on the IO dispatcher. Every public method first calls
 * requireToken. If the session has no usable access token, it returns a 401 result with the
 * message "Sesión expirada" and makes no network call. Otherwise it calls passengerApi and builds
 * the result through TripJsonMapper or directly. If that call or its parsing throws any exception,
 * it repeats the same operation through legacyApi, passing the token explicitly.
 * confirmSetupIntent is the only method without that fallback.
 */
package com.cytadex.androidapp.network

import com.cytadex.androidapp.push.CouponValidationResult
import com.cytadex.androidapp.push.CouponsResult
import com.cytadex.androidapp.push.EmergencyContactsResult
import com.cytadex.androidapp.push.GenericApiResult
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.PassengerProfileResult
import com.cytadex.androidapp.push.PaymentMethodsResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.SetupIntentResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Passenger operations; on any failure of the passenger API the legacy API is used instead.
 */
class NetworkPassengerRepository(
    private val passengerApi: PassengerApi = ApiClient.passengerApi,
    private val legacyApi: CytadexApi = CytadexApi(SessionStore.baseUrl),
) {

    /**
     * The token is used only by the legacy fallback; the passenger API call here receives no token
     * argument. A response that TripJsonMapper fails to parse also throws, so it falls through to
     * the legacy call just like a network error.
     */
    suspend fun getProfile(): PassengerProfileResult = withContext(Dispatchers.IO) {
        val token = requireToken() ?: return@withContext expiredProfile()
        try {
            val response = passengerApi.getProfile()
            TripJsonMapper.parsePassengerProfile(response)
        } catch (_: Exception) {
            legacyApi.getPassengerProfile(token)
        }
    }

    suspend fun updateProfile(fullName: String?, phone: String?): PassengerProfileResult =
        withContext(Dispatchers.IO) {
            val token = requireToken() ?: return@withContext expiredProfile()
            try {
                val response = passengerApi.updateProfile(
                    buildMap {
                        // Null or blank fields are left out of the request body. For example,
                        // fullName = "  " and phone = "555" sends only {"phone": "555"}, and both
                        // null sends an empty map.
                        if (!fullName.isNullOrBlank()) put("fullName", fullName)
                        if (!phone.isNullOrBlank()) put("phone", phone)
                    }
                )
                TripJsonMapper.parsePassengerProfile(response)
            } catch (_: Exception) {
                // The legacy call receives the raw arguments, including blank values that were
                // left out of the passenger API body.
                legacyApi.updatePassengerProfile(token, fullName, phone)
            }
        }

    suspend fun listCoupons(): CouponsResult = withContext(Dispatchers.IO) {
        val token = requireToken()
            ?: return@withContext CouponsResult(false, statusCode = 401, error = "Sesión expirada")
        try {
            val response = passengerApi.listCoupons()
            // A successful passenger response is returned as whatever parseCoupons produces;
            // legacyApi is consulted only when something throws.
            TripJsonMapper.parseCoupons(response)
        } catch (_: Exception) {
            legacyApi.listCoupons(token)
        }
    }

    suspend fun validateCoupon(code: String): CouponValidationResult = withContext(Dispatchers.IO) {
        val token = requireToken() ?: return@withContext CouponValidationResult(
            ok = false,
            statusCode = 401,
            error = "Sesión expirada",
        )
        try {
            // The code is sent as given, with no trimming or blank check before the request.
            val response = passengerApi.validateCoupon(mapOf("code" to code))
            TripJsonMapper.parseCouponValidation(response)
        } catch (_: Exception) {
            legacyApi.validateCoupon(token, code)
        }
    }

    suspend fun listPaymentMethods(): PaymentMethodsResult = withContext(Dispatchers.IO) {
        val token = requireToken() ?: return@withContext PaymentMethodsResult(
            false,
            statusCode = 401,
            error = "Sesión expirada",
        )
        try {
            val response = passengerApi.listPaymentMethods()
            TripJsonMapper.parsePaymentMethods(response)
        } catch (_: Exception) {
            // On failure, the legacy result replaces the passenger result completely; the two are
            // never merged.
            legacyApi.listPaymentMethods(token)
        }
    }

    suspend fun listEmergencyContacts(): EmergencyContactsResult = withContext(Dispatchers.IO) {
        val token = requireToken()
            ?: return@withContext EmergencyContactsResult(false, statusCode = 401, error = "Sesión expirada")
        try {
            val response = passengerApi.listEmergencyContacts()
            TripJsonMapper.parseEmergencyContacts(response)
        } catch (_: Exception) {
            legacyApi.listEmergencyContacts(token)
        }
    }

    /**
     * On success this reports ok only. The passenger API response is discarded, so the result
     * carries no contact list, and callers needing the updated list must call
     * listEmergencyContacts again.
     */
    suspend fun addEmergencyContact(name: String, phone: String): EmergencyContactsResult =
        withContext(Dispatchers.IO) {
            val token = requireToken()
                ?: return@withContext EmergencyContactsResult(false, statusCode = 401, error = "Sesión expirada")
            try {
                passengerApi.addEmergencyContact(mapOf("name" to name, "phone" to phone))
                EmergencyContactsResult(true)
            } catch (_: Exception) {
                legacyApi.addEmergencyContact(token, name, phone)
            }
        }

    suspend fun deleteEmergencyContact(contactId: String): GenericApiResult =
        withContext(Dispatchers.IO) {
            val token = requireToken()
                ?: return@withContext GenericApiResult(false, 401, "Sesión expirada")
            try {
                passengerApi.deleteEmergencyContact(contactId)
                // parseGenericOk takes no response, so a delete that returns without throwing is
                // reported as success whatever the server body contains.
                TripJsonMapper.parseGenericOk()
            } catch (_: Exception) {
                legacyApi.deleteEmergencyContact(token, contactId)
            }
        }

    suspend fun addPaymentMethod(
        label: String,
        lastFour: String,
        tokenRef: String,
        isDefault: Boolean,
        brand: String? = null,
    ): PaymentMethodsResult = withContext(Dispatchers.IO) {
        val token = requireToken()
            ?: return@withContext PaymentMethodsResult(false, statusCode = 401, error = "Sesión expirada")
        try {
            // The body mixes String and Boolean values, and brand is added only when it is not
            // null or blank. The legacy fallback still receives brand unfiltered.
            passengerApi.addPaymentMethod(
                buildMap {
                    put("label", label)
                    put("lastFour", lastFour)
                    put("tokenRef", tokenRef)
                    put("isDefault", isDefault)
                    if (!brand.isNullOrBlank()) put("brand", brand)
                }
            )
            // As in addEmergencyContact, success is built without reading the response, so no
            // payment method list is included.
            PaymentMethodsResult(true)
        } catch (_: Exception) {
            legacyApi.addPaymentMethod(token, label, lastFour, tokenRef, isDefault, brand)
        }
    }

    suspend fun createSetupIntent(): SetupIntentResult = withContext(Dispatchers.IO) {
        val token = requireToken()
            ?: return@withContext SetupIntentResult(false, statusCode = 401, error = "Sesión expirada")
        try {
            // The response is turned into text and parsed again as a JSONObject. If that text is
            // not a JSON object, the resulting exception sends the call to legacyApi.
            val root = org.json.JSONObject(passengerApi.createSetupIntent().toString())
            // An "error" key with a non-null value ends the call as a failure without a legacy
            // retry, and statusCode keeps its default. For example, {"error": "declined"} gives ok
            // = false with error = "declined", while {"error": null} continues to the success
            // path.
            if (root.has("error") && !root.isNull("error")) {
                return@withContext SetupIntentResult(
                    false,
                    error = root.optString("error"),
                )
            }
            // optString returns "" for absent keys, and takeIf turns blank strings into null. So a
            // response without "mode" yields mode = null rather than an empty string.
            SetupIntentResult(
                ok = true,
                clientSecret = root.optString("clientSecret").takeIf { it.isNotBlank() },
                publishableKey = root.optString("publishableKey").takeIf { it.isNotBlank() },
                setupIntentId = root.optString("setupIntentId").takeIf { it.isNotBlank() },
                mode = root.optString("mode").takeIf { it.isNotBlank() },
            )
        } catch (_: Exception) {
            legacyApi.createSetupIntent(token)
        }
    }

    suspend fun confirmSetupIntent(setupIntentId: String): PaymentMethodsResult =
        withContext(Dispatchers.IO) {
            // The token is only checked for presence here, since this method has no legacy call.
            // Any exception becomes a failure result whose error is the exception message, which
            // may be null.
            requireToken()
                ?: return@withContext PaymentMethodsResult(false, statusCode = 401, error = "Sesión expirada")
            try {
                passengerApi.confirmSetupIntent(mapOf("setupIntentId" to setupIntentId))
                PaymentMethodsResult(true)
            } catch (e: Exception) {
                PaymentMethodsResult(false, error = e.message)
            }
        }

    suspend fun deletePaymentMethod(paymentMethodId: String): GenericApiResult =
        withContext(Dispatchers.IO) {
            val token = requireToken()
                ?: return@withContext GenericApiResult(false, 401, "Sesión expirada")
            try {
                passengerApi.deletePaymentMethod(paymentMethodId)
                TripJsonMapper.parseGenericOk()
            } catch (_: Exception) {
                legacyApi.deletePaymentMethod(token, paymentMethodId)
            }
        }

    suspend fun setDefaultPaymentMethod(paymentMethodId: String): GenericApiResult =
        withContext(Dispatchers.IO) {
            val token = requireToken()
                ?: return@withContext GenericApiResult(false, 401, "Sesión expirada")
            try {
                // The payment method id travels in the request body here, while
                // deletePaymentMethod passes it as a direct argument.
                passengerApi.setDefaultPaymentMethod(mapOf("paymentMethodId" to paymentMethodId))
                TripJsonMapper.parseGenericOk()
            } catch (_: Exception) {
                legacyApi.setDefaultPaymentMethod(token, paymentMethodId)
            }
        }

    /**
     * Null, empty and whitespace-only tokens all count as missing, so a stored "  " token produces
     * the same 401 result as no session.
     */
    private fun requireToken(): String? = SessionStore.accessToken?.takeIf { it.isNotBlank() }

    /**
     * This is the shared not-signed-in result for getProfile and updateProfile. The other methods
     * build the same 401 values inline in their own result types.
     */
    private fun expiredProfile() =
        PassengerProfileResult(false, statusCode = 401, error = "Sesión expirada")
}
