/*
 * Retrofit interface for trips: quoting, requesting, reading, listing, receipts, the cancellation
 * policy and cancelling. Quote and request send shared DTOs, and every answer comes back as an
 * untyped JsonObject.
 */
package com.cytadex.androidapp.network

import com.cytadex.shared.TripQuoteRequestDto
import com.cytadex.shared.TripRequestDto
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Trip endpoints under `<base>/api/v1/`, answered as raw JSON for [TripJsonMapper]. */
@JvmSuppressWildcards
interface TripApi {
    @POST("trips/quote")
    suspend fun quoteOptions(@Body body: TripQuoteRequestDto): JsonObject

    @POST("trips")
    suspend fun requestTrip(@Body body: TripRequestDto): JsonObject

    @GET("trips/{id}")
    suspend fun getTrip(@Path("id") id: String): JsonObject

    /**
     * Pages through trips with limit and offset. A null status leaves the status query parameter
     * out, so trips of every status are listed.
     */
    @GET("trips/mine")
    suspend fun listMyTrips(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("status") status: String?,
    ): JsonObject

    @GET("trips/{id}/receipt")
    suspend fun getTripReceipt(@Path("id") id: String): JsonObject

    @GET("trips/{id}/cancellation-policy")
    suspend fun getCancellationPolicy(@Path("id") id: String): JsonObject

    @POST("trips/{id}/cancel")
    suspend fun cancelTrip(@Path("id") id: String, @Body body: Map<String, String>): JsonObject
}
