/*
 * Retrofit interface for the passenger's profile, coupons, payment methods and emergency contacts.
 * Every call is a suspend function that returns either the raw JSON body or Unit. Request bodies
 * are plain maps sent as JSON objects, and ids travel in the path.
 */
package com.cytadex.androidapp.network

import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/** Passenger endpoints under `<base>/api/v1/`; calls whose answer is not read return Unit. */
@JvmSuppressWildcards
interface PassengerApi {
    @GET("passengers/profile")
    suspend fun getProfile(): JsonObject

    @PATCH("passengers/profile")
    suspend fun updateProfile(@Body body: Map<String, String>): JsonObject

    @GET("passengers/coupons")
    suspend fun listCoupons(): JsonObject

    @POST("passengers/coupons/validate")
    suspend fun validateCoupon(@Body body: Map<String, String>): JsonObject

    @GET("passengers/payment-methods")
    suspend fun listPaymentMethods(): JsonObject

    /**
     * This is the only body that takes Any values, so fields that are not strings, such as numbers
     * or booleans, can be sent with it.
     */
    @POST("passengers/payment-methods")
    suspend fun addPaymentMethod(@Body body: Map<String, Any>): Unit

    @POST("passengers/payment-methods/setup-intent")
    suspend fun createSetupIntent(): JsonObject

    @POST("passengers/payment-methods/setup-intent/confirm")
    suspend fun confirmSetupIntent(@Body body: Map<String, String>): Unit

    @DELETE("passengers/payment-methods/{id}")
    suspend fun deletePaymentMethod(@Path("id") id: String): Unit

    /**
     * The default method is chosen through the request body, while delete takes the id from the
     * path.
     */
    @POST("passengers/payment-methods/default")
    suspend fun setDefaultPaymentMethod(@Body body: Map<String, String>): Unit

    @GET("passengers/emergency-contacts")
    suspend fun listEmergencyContacts(): JsonObject

    @POST("passengers/emergency-contacts")
    suspend fun addEmergencyContact(@Body body: Map<String, String>): Unit

    /**
     * Uses the same {id} path pattern as deleting a payment method.
     */
    @DELETE("passengers/emergency-contacts/{id}")
    suspend fun deleteEmergencyContact(@Path("id") id: String): Unit
}
