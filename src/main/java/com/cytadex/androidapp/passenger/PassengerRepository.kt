/*
 * Gives passenger screens one object for trip history, trip detail, receipts, profile, payment
 * methods, coupons, retries and ratings. Each method passes its arguments to a single
 * CytadexSessionApi call and returns that call's result unchanged, except listHistory, which
 * returns only the trip list. The repository holds no state besides the API instance.
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.push.CouponsListResult
import com.cytadex.androidapp.push.GenericApiResult
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.PassengerProfileResult
import com.cytadex.androidapp.push.PaymentMethodsResult
import com.cytadex.androidapp.push.RetryTripResult
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripRatingResult
import com.cytadex.androidapp.push.TripReceiptResult
import com.cytadex.androidapp.push.TripSummary

/**
 * Unless an API instance is passed in, each repository creates its own CytadexSessionApi.
 */
class PassengerRepository(
    private val sessionApi: CytadexSessionApi = CytadexSessionApi(),
) {
    /**
     * Returns only the trips field of the listMyTrips result, so the result's other fields are not
     * passed on; the limit defaults to 100.
     */
    fun listHistory(limit: Int = 100): List<TripSummary> =
        sessionApi.listMyTrips(limit = limit).trips

    fun getTripDetail(tripId: String): TripDetailResult = sessionApi.getTrip(tripId)

    fun getTripReceipt(tripId: String): TripReceiptResult = sessionApi.getTripReceipt(tripId)

    fun getProfile(): PassengerProfileResult = sessionApi.getPassengerProfile()

    fun listPaymentMethods(): PaymentMethodsResult = sessionApi.listPaymentMethods()

    fun deletePaymentMethod(paymentMethodId: String): GenericApiResult =
        sessionApi.deletePaymentMethod(paymentMethodId)

    fun setDefaultPaymentMethod(paymentMethodId: String): GenericApiResult =
        sessionApi.setDefaultPaymentMethod(paymentMethodId)

    fun listCoupons(): CouponsListResult = sessionApi.listCoupons()

    fun retryTrip(tripId: String): RetryTripResult = sessionApi.retryTrip(tripId)

    fun getTripRating(tripId: String): TripRatingResult = sessionApi.getTripRating(tripId)

    /**
     * Stars, comment and tags are forwarded as given, with no range or content check on this side.
     */
    fun rateTrip(
        tripId: String,
        stars: Int,
        comment: String?,
        tags: List<String>,
    ): TripRatingResult = sessionApi.rateTrip(tripId, stars, comment, tags)
}
