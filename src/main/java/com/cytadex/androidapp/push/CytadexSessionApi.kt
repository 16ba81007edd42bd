/*
 * Wraps the backend client so that each authenticated call uses the access token currently held in
 * SessionStore and gets through one expired-token round trip. Each public method builds a lambda
 * that forwards its own arguments plus a token to CytadexApi. It passes that lambda to withRefresh
 * along with a factory for the "no session" result. withRefresh runs the lambda and checks the
 * typed result for a 401 status through isUnauthorized. On a 401 it asks TokenRefresher for a new
 * session, rereads the token and runs the same lambda once more, while registration, public config
 * and logout call the client directly and skip that path.
 */
package com.cytadex.androidapp.push

import org.json.JSONObject

/**
 * Keeps no state of its own. Tokens, device id and base URL are read from SessionStore at call
 * time, so two instances behave alike and a changed session is seen on the very next call.
 */
class CytadexSessionApi {
    /**
     * This is a getter, not a stored field. Each access builds a new CytadexApi from
     * SessionStore.baseUrl as it stands at that moment, so a changed base URL applies to the next
     * request, and the first attempt and the retry inside withRefresh each get their own client.
     */
    private val api: CytadexApi
        get() = CytadexApi(baseUrl = SessionStore.baseUrl)

    /**
     * Runs without a token and outside withRefresh, so a 401 here is returned as it is and never
     * starts a refresh. Both acceptance flags default to false, so a caller that omits them sends
     * false.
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
        acceptedPrivacy: Boolean = false,
    ): RegisterResult {
        // Arguments go by position, and email, fullName, phone, password and nationalIdType are
        // all Strings. The order here must match CytadexApi.register exactly, because a swap would
        // still compile and would send the wrong values.
        return api.register(
            email,
            fullName,
            phone,
            password,
            nationalId,
            nationalIdType,
            dateOfBirth,
            acceptedTerms,
            acceptedPrivacy,
        )
    }

    /**
     * Like register, this runs with no token and no retry. Unlike register, nationalId,
     * dateOfBirth, criminalRecordDeclared and both acceptance flags have no default, so every
     * caller must set them. Arguments are passed by name, so reordering parameters on either side
     * cannot misroute values.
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
        acceptedPrivacy: Boolean,
    ): RegisterResult = api.registerDriver(
        email = email,
        fullName = fullName,
        phone = phone,
        password = password,
        nationalId = nationalId,
        nationalIdType = nationalIdType,
        dateOfBirth = dateOfBirth,
        licenseNumber = licenseNumber,
        licenseExpiresAt = licenseExpiresAt,
        insurancePolicyNumber = insurancePolicyNumber,
        criminalRecordDeclared = criminalRecordDeclared,
        vehiclePlate = vehiclePlate,
        vehicleMake = vehicleMake,
        vehicleModel = vehicleModel,
        vehicleYear = vehicleYear,
        vehicleColor = vehicleColor,
        vehicleType = vehicleType,
        acceptedTerms = acceptedTerms,
        acceptedPrivacy = acceptedPrivacy,
    )

/**
 * The lambda receives whichever token withRefresh supplies, first the stored one and after a
 * refresh the renewed one. The function reference names the result returned, without any request,
 * when no access token is stored; the wrappers below follow the same pattern.
 */
fun getDriverOnboarding(): DriverOnboardingResult =
        withRefresh(::driverOnboardingEmpty) { token -> api.getDriverOnboarding(token) }

/**
 * The lambda captures all four arguments. After a 401 and a successful refresh, the whole
 * dataBase64 payload is therefore sent a second time with the new token.
 */
fun uploadDriverDocument(
        type: String,
        fileName: String,
        mimeType: String,
        dataBase64: String,
    ): DriverDocumentUploadResult =
        withRefresh(::driverDocumentUploadEmpty) { token ->
            api.uploadDriverDocument(token, type, fileName, mimeType, dataBase64)
        }

    /**
     * The six vehicle fields follow the token by position. plateNumber, make, model and color are
     * all Strings, so their order must match the client signature.
     */
    fun requestVehicleChange(
        vehicleType: String,
        plateNumber: String,
        make: String,
        model: String,
        year: Int,
        color: String,
    ): DriverVehicleChangeResult =
        withRefresh(::requestVehicleChangeEmpty) { token ->
            api.requestVehicleChange(token, vehicleType, plateNumber, make, model, year, color)
        }

/**
 * amount is forwarded as given, with no range check in this method.
 */
fun addTripTip(tripId: String, amount: Int): TipResult =
    withRefresh(::addTripTipEmpty) { token -> api.addTripTip(token, tripId, amount) }

    /**
     * from and to default to null and reach the client as null, so any meaning of an open bound is
     * decided beyond this class.
     */
    fun getDriverEarnings(from: String? = null, to: String? = null): DriverEarningsResult =
        withRefresh(::driverEarningsEmpty) { token -> api.getDriverEarnings(token, from, to) }

    fun getDriverProfile(): DriverProfileResult =
        withRefresh(::driverProfileEmpty) { token -> api.getDriverProfile(token) }

    /**
     * Shares its result type with saveDriverPagoMovil, so a caller can treat a read and a save
     * alike.
     */
    fun getDriverPagoMovil(): DriverPagoMovilResult =
        withRefresh(::driverPagoMovilEmpty) { token -> api.getDriverPagoMovil(token) }

    /**
     * enabled defaults to true, so a save that leaves it out sends true.
     */
    fun saveDriverPagoMovil(
        bankCode: String,
        phone: String,
        nationalId: String,
        enabled: Boolean = true,
    ): DriverPagoMovilResult =
        withRefresh(::saveDriverPagoMovilEmpty) { token ->
            api.saveDriverPagoMovil(token, bankCode, phone, nationalId, enabled)
        }

    fun getTripPagoMovil(tripId: String): TripPagoMovilResult =
        withRefresh(::tripPagoMovilEmpty) { token -> api.getTripPagoMovil(token, tripId) }

    fun getDriverDemand(): DriverDemandResult =
        withRefresh(::driverDemandEmpty) { token -> api.getDriverDemand(token) }

    fun getDriverWallet(): DriverWalletResult =
        withRefresh(::driverWalletEmpty) { token -> api.getDriverWallet(token) }

    /**
     * A null amount is forwarded unchanged, so this method sets no payout value of its own.
     */
    fun requestDriverPayout(amount: Double? = null): DriverPayoutResult =
        withRefresh(::driverPayoutEmpty) { token -> api.requestDriverPayout(token, amount) }

    fun getDriverPreferences(): DriverPreferencesResult =
        withRefresh(::driverPreferencesEmpty) { token -> api.getDriverPreferences(token) }

    /**
     * Both settings are nullable and default to null. A call with no arguments still makes a
     * request, with both values sent as null.
     */
    fun updateDriverPreferences(
        autoAccept: Boolean? = null,
        autoAcceptMinFare: Int? = null,
    ): DriverPreferencesResult =
        withRefresh(::updateDriverPreferencesEmpty) { token ->
            api.updateDriverPreferences(token, autoAccept, autoAcceptMinFare)
        }

    /**
     * tags defaults to an empty list and comment to null; stars is forwarded with no range check.
     */
    fun ratePassenger(
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripPassengerRatingResult =
        withRefresh(::ratePassengerEmpty) { token ->
            api.ratePassenger(token, tripId, stars, comment, tags)
        }

    /**
     * serviceType defaults to null, unlike requestTrip, where it defaults to "economy".
     */
    fun quoteTrip(
        pickup: TripPoint,
        dropoff: TripPoint,
        serviceType: String? = null,
    ): TripQuoteResult =
        withRefresh(::quoteTripEmpty) { token -> api.quoteTrip(token, pickup, dropoff, serviceType) }

    /**
     * tripKind defaults to "ride" and stops to an empty list. A retry after a refresh resends the
     * same couponCode and stops.
     */
    fun quoteTripOptions(
        pickup: TripPoint,
        dropoff: TripPoint,
        tripKind: String = "ride",
        scheduledAt: String? = null,
        couponCode: String? = null,
        stops: List<TripPoint> = emptyList(),
    ): TripQuoteOptionsResult =
        withRefresh(::quoteTripOptionsEmpty) { token ->
            api.quoteTripOptions(token, pickup, dropoff, tripKind, scheduledAt, couponCode, stops)
        }

fun routePreview(pickup: TripPoint, dropoff: TripPoint): RoutePreviewResult =
    withRefresh(::routePreviewEmpty) { token -> api.routePreview(token, pickup, dropoff) }

    /**
     * Geocoding also goes through withRefresh, so it needs a stored access token; without one it
     * returns the 401 value and makes no request.
     */
    fun geocodeSearch(query: String): GeocodeResult =
        withRefresh(::geocodeSearchEmpty) { token -> api.geocodeSearch(token, query) }

    /**
     * limit defaults to 5 and is forwarded without bounds checking.
     */
    fun geocodeSuggest(query: String, limit: Int = 5): GeocodeSuggestionsResult =
        withRefresh(::geocodeSuggestEmpty) { token -> api.geocodeSuggest(token, query, limit) }

    fun geocodeReverse(lat: Double, lng: Double): GeocodeResult =
        withRefresh(::geocodeReverseEmpty) { token -> api.geocodeReverse(token, lat, lng) }

    /**
     * Fifteen arguments are forwarded by position, many of them Strings or nullable Strings, so
     * their order must match CytadexApi.requestTrip. The lambda captures idempotencyKey, so a
     * retry after a refresh sends the same key as the first attempt, or no key on both attempts
     * when it is null.
     */
    fun requestTrip(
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
        accessibilityOptions: List<String> = emptyList(),
    ): TripRequestResult =
        withRefresh(::requestTripEmpty) { token ->
            api.requestTrip(
                token,
                pickup,
                dropoff,
                bookingMode,
                offeredFare,
                serviceType,
                tripKind,
                scheduledAt,
                cargoDescription,
                paymentMethod,
                riderName,
                couponCode,
                paymentMethodId,
                stops,
                idempotencyKey,
                accessibilityOptions,
            )
        }

    /**
     * limit defaults to 20, the same as listUpcomingScheduledTrips.
     */
    fun listScheduledTrips(limit: Int = 20): RequestedTripsResult =
        withRefresh(::listScheduledTripsEmpty) { token ->
            api.listScheduledTrips(token, limit)
        }

    fun listUpcomingScheduledTrips(limit: Int = 20): RequestedTripsResult =
        withRefresh(::listUpcomingScheduledTripsEmpty) { token ->
            api.listUpcomingScheduledTrips(token, limit)
        }

    /**
     * Only the new dropoff is sent. The pickup is not part of this request.
     */
    fun changeTripDestination(tripId: String, dropoff: TripPoint): ChangeDestinationResult =
        withRefresh(::changeTripDestinationEmpty) { token ->
            api.changeTripDestination(token, tripId, dropoff)
        }

    /**
     * Needs no session at all. No token is read and no 401 check is made, so this works before
     * login and after logout.
     */
    fun getPublicConfig(): PublicConfigResult =
        api.getPublicConfig()

    /**
     * Kotlin evaluates a default argument on each call, so every call that omits payload gets its
     * own new JSONObject.
     */
    fun postPassengerAnalytics(eventName: String, payload: JSONObject = JSONObject()): GenericApiResult =
        withRefresh(::postPassengerAnalyticsEmpty) { token ->
            api.postPassengerAnalytics(token, eventName, payload)
        }

    fun getActiveTrip(): ActiveTripResult =
        withRefresh(::activeTripEmpty) { token -> api.getActiveTrip(token) }

    fun listRequestedTrips(): RequestedTripsResult =
        withRefresh(::listRequestedTripsEmpty) { token -> api.listRequestedTrips(token) }

    /**
     * Pages are addressed by limit and offset. With the defaults of 50 and 0 the first page is
     * returned, and offset 50 asks for the next 50; status null is forwarded as null.
     */
    fun listMyTrips(limit: Int = 50, offset: Int = 0, status: String? = null): RequestedTripsResult =
        withRefresh(::listMyTripsEmpty) { token ->
            api.listMyTrips(token, limit, offset, status)
        }

    /**
     * accuracy is optional and forwarded as null when it is not known.
     */
    fun postPassengerLocation(lat: Double, lng: Double, accuracy: Float? = null): GenericApiResult =
        withRefresh(::postPassengerLocationEmpty) { token ->
            api.postPassengerLocation(token, lat, lng, accuracy)
        }

fun getPassengerProfile(): PassengerProfileResult =
        withRefresh(::passengerProfileEmpty) { token -> api.getPassengerProfile(token) }

    /**
     * fullName and phone are nullable but have no defaults, so a caller must pass each of them,
     * null included.
     */
    fun updatePassengerProfile(fullName: String?, phone: String?): PassengerProfileResult =
        withRefresh(::updatePassengerProfileEmpty) { token ->
            api.updatePassengerProfile(token, fullName, phone)
        }

    fun getTripShare(tripId: String): TripShareResult =
        withRefresh(::tripShareEmpty) { token -> api.getTripShare(token, tripId) }

    fun getTripEta(tripId: String): TripEtaResult =
        withRefresh(::tripEtaEmpty) { token -> api.getTripEta(token, tripId) }

    fun getCancellationPolicy(tripId: String): CancellationPolicyResult =
        withRefresh(::cancellationPolicyEmpty) { token ->
            api.getCancellationPolicy(token, tripId)
        }

    /**
     * Returns the saved-places list type, while deleteEmergencyContact and deletePaymentMethod
     * return GenericApiResult.
     */
    fun deleteSavedPlace(placeId: String): SavedPlacesResult =
        withRefresh(::deleteSavedPlaceEmpty) { token -> api.deleteSavedPlace(token, placeId) }

    fun listPaymentMethods(): PaymentMethodsResult =
        withRefresh(::listPaymentMethodsEmpty) { token -> api.listPaymentMethods(token) }

/**
 * token in the lambda is the session access token, while tokenRef is the caller's payment
 * reference. Both are forwarded, in that order.
 */
fun addPaymentMethod(
    label: String,
    lastFour: String,
    tokenRef: String,
    isDefault: Boolean,
): PaymentMethodsResult =
    withRefresh(::addPaymentMethodEmpty) { token ->
        api.addPaymentMethod(token, label, lastFour, tokenRef, isDefault)
    }

    fun deletePaymentMethod(paymentMethodId: String): GenericApiResult =
        withRefresh(::deletePaymentMethodEmpty) { token ->
            api.deletePaymentMethod(token, paymentMethodId)
        }

    fun setDefaultPaymentMethod(paymentMethodId: String): GenericApiResult =
        withRefresh(::setDefaultPaymentMethodEmpty) { token ->
            api.setDefaultPaymentMethod(token, paymentMethodId)
        }

/**
 * The public name maps onto the client's listCouponsV2, so changing which client method backs
 * coupon listing touches only this line.
 */
fun listCoupons(): CouponsListResult =
    withRefresh(::listCouponsEmpty) { token -> api.listCouponsV2(token) }

    fun validateCoupon(code: String): CouponValidationResult =
        withRefresh(::validateCouponEmpty) { token -> api.validateCoupon(token, code) }

    fun listTripMessages(tripId: String): TripChatResult =
        withRefresh(::listTripMessagesEmpty) { token -> api.listTripMessages(token, tripId) }

    /**
     * body is forwarded unchanged, and it is sent again if the first attempt gets a 401 and the
     * refresh succeeds.
     */
    fun sendTripMessage(tripId: String, body: String): TripChatResult =
        withRefresh(::sendTripMessageEmpty) { token ->
            api.sendTripMessage(token, tripId, body)
        }

    fun acceptTrip(tripId: String): TripRequestResult =
        withRefresh(::acceptTripEmpty) { token -> api.acceptTrip(token, tripId) }

    fun getTrip(tripId: String): TripDetailResult =
        withRefresh(::getTripEmpty) { token -> api.getTrip(token, tripId) }

    /**
     * lifecycleStatus is a free-form String with no validation here, so the server decides which
     * values it accepts.
     */
    fun updateTripStatus(tripId: String, lifecycleStatus: String): TripStatusResult =
        withRefresh(::updateTripStatusEmpty) { token ->
            api.updateTripStatus(token, tripId, lifecycleStatus)
        }

/**
 * note defaults to null, while reason is required.
 */
fun cancelTrip(tripId: String, reason: String, note: String? = null): CancelTripResult =
    withRefresh(::cancelTripEmpty) { token ->
        api.cancelTrip(token, tripId, reason, note)
    }

fun retryTrip(tripId: String): RetryTripResult =
    withRefresh(::retryTripEmpty) { token -> api.retryTrip(token, tripId) }

    fun rateTrip(
        tripId: String,
        stars: Int,
        comment: String? = null,
        tags: List<String> = emptyList(),
    ): TripRatingResult =
        withRefresh(::rateTripEmpty) { token ->
            api.rateTrip(token, tripId, stars, comment, tags)
        }

    fun getTripRating(tripId: String): TripRatingResult =
        withRefresh(::tripRatingEmpty) { token -> api.getTripRating(token, tripId) }

    fun getTripReceipt(tripId: String): TripReceiptResult =
        withRefresh(::tripReceiptEmpty) { token -> api.getTripReceipt(token, tripId) }

    /**
     * status is a free-form String forwarded unchanged.
     */
    fun reportCashCollection(tripId: String, status: String): GenericApiResult =
        withRefresh(::reportCashCollectionEmpty) { token -> api.reportCashCollection(token, tripId, status) }

    fun payUnpaidCash(tripId: String, paymentMethodId: String): GenericApiResult =
        withRefresh(::payUnpaidCashEmpty) { token -> api.payUnpaidCash(token, tripId, paymentMethodId) }

    fun listSavedPlaces(): SavedPlacesResult =
        withRefresh(::listSavedPlacesEmpty) { token -> api.listSavedPlaces(token) }

    /**
     * placeKind defaults to "favorite" when the caller gives none.
     */
    fun savePlace(label: String, address: String, lat: Double, lng: Double, placeKind: String = "favorite"): SavedPlacesResult =
        withRefresh(::savePlaceEmpty) { token -> api.savePlace(token, label, address, lat, lng, placeKind) }

fun listEmergencyContacts(): EmergencyContactsResult =
    withRefresh(::listEmergencyContactsEmpty) { token -> api.listEmergencyContacts(token) }

fun addEmergencyContact(name: String, phone: String): EmergencyContactsResult =
    withRefresh(::addEmergencyContactEmpty) { token -> api.addEmergencyContact(token, name, phone) }

fun deleteEmergencyContact(contactId: String): GenericApiResult =
    withRefresh(::deleteEmergencyContactEmpty) { token -> api.deleteEmergencyContact(token, contactId) }

    fun submitCounterOffer(tripId: String, fareAmount: Int): CounterOfferResult =
        withRefresh(::submitCounterOfferEmpty) { token ->
            api.submitCounterOffer(token, tripId, fareAmount)
        }

    fun listCounterOffers(tripId: String): CounterOffersResult =
        withRefresh(::listCounterOffersEmpty) { token ->
            api.listCounterOffers(token, tripId)
        }

    /**
     * Returns TripRequestResult, the same type as requestTrip and acceptTrip, so callers can
     * handle all three outcomes one way.
     */
    fun acceptCounterOffer(tripId: String, offerId: String): TripRequestResult =
        withRefresh(::acceptCounterOfferEmpty) { token ->
            api.acceptCounterOffer(token, tripId, offerId)
        }

    fun rejectCounterOffer(tripId: String, offerId: String): CounterOfferResult =
        withRefresh(::rejectCounterOfferEmpty) { token ->
            api.rejectCounterOffer(token, tripId, offerId)
        }

    /**
     * lat and lng are nullable with no defaults, so a caller without a fix must pass null on
     * purpose.
     */
    fun triggerSos(tripId: String, lat: Double?, lng: Double?): SosResult =
        withRefresh(::triggerSosEmpty) { token -> api.triggerSos(token, tripId, lat, lng) }

    /**
     * token is the session access token, and fcmToken with deviceId identify the device being
     * registered.
     */
    fun registerPushToken(fcmToken: String, deviceId: String): RegisterPushResult =
        withRefresh(::registerPushTokenEmpty) { token ->
            api.registerPushToken(token, fcmToken, deviceId)
        }

    /**
     * heading is nullable and forwarded as null when it is unknown.
     */
    fun postDriverLocation(lat: Double, lng: Double, heading: Float?): DriverLocationResult =
        withRefresh(::postDriverLocationEmpty) { token ->
            api.postDriverLocation(token, lat, lng, heading)
    }

    fun setDriverAvailability(isAvailable: Boolean): AvailabilityResult =
        withRefresh(::setDriverAvailabilityEmpty) { token ->
            api.setDriverAvailability(token, isAvailable)
        }

    fun getDriverLocation(driverId: String): DriverLocationResult =
        withRefresh(::driverLocationEmpty) { token -> api.getDriverLocation(token, driverId) }

fun getNearbyDrivers(tripId: String): NearbyDriversResult =
        withRefresh(::nearbyDriversEmpty) { token -> api.getNearbyDrivers(token, tripId) }

/**
 * Works in two independent steps with no retry. First it unregisters push for this device, then it
 * ends the server session with the refresh token.
 */
fun logout(): LogoutResult {
        // Read once into a local, so the check and the use see the same value.
        val accessToken = SessionStore.accessToken
        // isNullOrBlank also skips an empty or whitespace-only token, so no unregister request is
        // made without a usable token.
        if (!accessToken.isNullOrBlank()) {
            // Runs before the session ends, while the access token may still be accepted. Its
            // result is discarded, so a failure or a 401 here neither triggers a refresh nor stops
            // the logout.
            api.unregisterPushToken(accessToken, SessionStore.deviceId)
        }
        val refreshToken = SessionStore.refreshToken
        // Without a refresh token there is no server session to end.
        if (refreshToken.isNullOrBlank()) return LogoutResult(true)
        // Returns the client's result for ending the session unchanged.
        return api.logout(refreshToken)
    }

    // Runs the call with the current access token; on a 401 it refreshes the session once and retries.
    private fun <T : Any> withRefresh(empty: () -> T, call: (String) -> T): T {
        // Only a null token takes this branch. It returns the 401 value from empty without a
        // request and without calling TokenRefresher, so a missing access token is never recovered
        // here even when a refresh token exists.
        val token = SessionStore.accessToken ?: return empty()
        // First attempt, made with the stored token.
        val result = call(token)
        // isUnauthorized matches the concrete result type and compares its statusCode with 401.
        // Any other status is returned untouched, and so is any type it does not list, since the
        // else branch gives false. A new result type needs its own branch there, or its 401s will
        // never be retried.
        if (!isUnauthorized(result)) return result
        // If the refresh fails, the caller gets the original 401 result rather than a separate
        // error.
        if (!refreshSession()) return result
        // The token is reread instead of reused, so the retry uses whatever TokenRefresher stored.
        // If nothing was stored, the first 401 result is returned.
        val renewed = SessionStore.accessToken ?: return result
        // There is exactly one retry, and its result is returned even if it is another 401. For
        // example, a 401, then a successful refresh, then a second 401 gives the caller that
        // second 401, with no loop.
        return call(renewed)
    }

    /**
     * The one place a refresh is started. withRefresh relies only on the Boolean, and true leads
     * it to reread the token.
     */
    private fun refreshSession(): Boolean = TokenRefresher.refreshBlocking()

    private fun isUnauthorized(result: Any): Boolean = when (result) {
        is GenericApiResult -> result.statusCode == 401
        is PassengerProfileResult -> result.statusCode == 401
        is TripEtaResult -> result.statusCode == 401
        is PaymentMethodsResult -> result.statusCode == 401
        is CouponValidationResult -> result.statusCode == 401
        is TripChatResult -> result.statusCode == 401
        is NearbyDriversResult -> result.statusCode == 401
        is CouponsListResult -> result.statusCode == 401
        is RegisterResult -> result.statusCode == 401
        is RetryTripResult -> result.statusCode == 401
        is TripQuoteResult -> result.statusCode == 401
        is TripQuoteOptionsResult -> result.statusCode == 401
        is RoutePreviewResult -> result.statusCode == 401
        is GeocodeResult -> result.statusCode == 401
        is GeocodeSuggestionsResult -> result.statusCode == 401
        is TripRequestResult -> result.statusCode == 401
        is ActiveTripResult -> result.statusCode == 401
        is RequestedTripsResult -> result.statusCode == 401
        is TripDetailResult -> result.statusCode == 401
        is TripStatusResult -> result.statusCode == 401
        is CancelTripResult -> result.statusCode == 401
        is CancellationPolicyResult -> result.statusCode == 401
        is TipResult -> result.statusCode == 401
        is ChangeDestinationResult -> result.statusCode == 401
        is TripShareResult -> result.statusCode == 401
        is DriverEarningsResult -> result.statusCode == 401
        is TripRatingResult -> result.statusCode == 401
        is TripReceiptResult -> result.statusCode == 401
        is SavedPlacesResult -> result.statusCode == 401
        is EmergencyContactsResult -> result.statusCode == 401
        is CounterOfferResult -> result.statusCode == 401
        is CounterOffersResult -> result.statusCode == 401
        is SosResult -> result.statusCode == 401
        is RegisterPushResult -> result.statusCode == 401
        is DriverLocationResult -> result.statusCode == 401
        is AvailabilityResult -> result.statusCode == 401
        is DriverDemandResult -> result.statusCode == 401
        is DriverWalletResult -> result.statusCode == 401
        is DriverPayoutResult -> result.statusCode == 401
        is DriverPreferencesResult -> result.statusCode == 401
        is TripPassengerRatingResult -> result.statusCode == 401
        is DriverOnboardingResult -> result.statusCode == 401
        is DriverDocumentUploadResult -> result.statusCode == 401
        is DriverVehicleChangeResult -> result.statusCode == 401
        is DriverProfileResult -> result.statusCode == 401
        is DriverPagoMovilResult -> result.statusCode == 401
        is TripPagoMovilResult -> result.statusCode == 401
        else -> false
    }

    // "No session" results: what each call gives when there is no access token.
    private fun driverOnboardingEmpty() = DriverOnboardingResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * Each factory builds success false, statusCode 401 and the SESSION_EXPIRED text, so a missing
     * token looks to callers like a server 401 after a failed refresh. withRefresh returns these
     * values before its 401 check, so they never trigger a refresh themselves.
     */
    private fun driverDocumentUploadEmpty() = DriverDocumentUploadResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun requestVehicleChangeEmpty() = DriverVehicleChangeResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun addTripTipEmpty() = TipResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverEarningsEmpty() = DriverEarningsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverProfileEmpty() = DriverProfileResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverPagoMovilEmpty() = DriverPagoMovilResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * Builds the same value as driverPagoMovilEmpty. The two are kept separate so each public
     * method names its own factory.
     */
    private fun saveDriverPagoMovilEmpty() = DriverPagoMovilResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun tripPagoMovilEmpty() = TripPagoMovilResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverDemandEmpty() = DriverDemandResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverWalletEmpty() = DriverWalletResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverPayoutEmpty() = DriverPayoutResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverPreferencesEmpty() = DriverPreferencesResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun updateDriverPreferencesEmpty() = DriverPreferencesResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun ratePassengerEmpty() = TripPassengerRatingResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun quoteTripEmpty() = TripQuoteResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun quoteTripOptionsEmpty() = TripQuoteOptionsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * RoutePreviewResult takes the message through reason rather than error, so callers of
     * routePreview read the no-session text from a different field.
     */
    private fun routePreviewEmpty() = RoutePreviewResult(false, statusCode = 401, reason = SESSION_EXPIRED)
    private fun geocodeSearchEmpty() = GeocodeResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun geocodeSuggestEmpty() = GeocodeSuggestionsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun geocodeReverseEmpty() = GeocodeResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun requestTripEmpty() = TripRequestResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listScheduledTripsEmpty() = RequestedTripsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listUpcomingScheduledTripsEmpty() = RequestedTripsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun changeTripDestinationEmpty() = ChangeDestinationResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * The GenericApiResult factories are all alike, but each is passed by its own wrapper, so
     * changing one affects only that call.
     */
    private fun postPassengerAnalyticsEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun activeTripEmpty() = ActiveTripResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listRequestedTripsEmpty() = RequestedTripsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listMyTripsEmpty() = RequestedTripsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun postPassengerLocationEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun passengerProfileEmpty() = PassengerProfileResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun updatePassengerProfileEmpty() = PassengerProfileResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun tripShareEmpty() = TripShareResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun tripEtaEmpty() = TripEtaResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun cancellationPolicyEmpty() = CancellationPolicyResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun deleteSavedPlaceEmpty() = SavedPlacesResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listPaymentMethodsEmpty() = PaymentMethodsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun addPaymentMethodEmpty() = PaymentMethodsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun deletePaymentMethodEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun setDefaultPaymentMethodEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listCouponsEmpty() = CouponsListResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun validateCouponEmpty() = CouponValidationResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listTripMessagesEmpty() = TripChatResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun sendTripMessageEmpty() = TripChatResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun acceptTripEmpty() = TripRequestResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun getTripEmpty() = TripDetailResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun updateTripStatusEmpty() = TripStatusResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun cancelTripEmpty() = CancelTripResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun retryTripEmpty() = RetryTripResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun rateTripEmpty() = TripRatingResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun tripRatingEmpty() = TripRatingResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun tripReceiptEmpty() = TripReceiptResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun reportCashCollectionEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun payUnpaidCashEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listSavedPlacesEmpty() = SavedPlacesResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun savePlaceEmpty() = SavedPlacesResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listEmergencyContactsEmpty() = EmergencyContactsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun addEmergencyContactEmpty() = EmergencyContactsResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun deleteEmergencyContactEmpty() = GenericApiResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun submitCounterOfferEmpty() = CounterOfferResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun listCounterOffersEmpty() = CounterOffersResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * acceptCounterOffer answers with TripRequestResult, so its no-session value uses that type
     * rather than CounterOfferResult.
     */
    private fun acceptCounterOfferEmpty() = TripRequestResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun rejectCounterOfferEmpty() = CounterOfferResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun triggerSosEmpty() = SosResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun registerPushTokenEmpty() = RegisterPushResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun postDriverLocationEmpty() = DriverLocationResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun setDriverAvailabilityEmpty() = AvailabilityResult(false, statusCode = 401, error = SESSION_EXPIRED)
    private fun driverLocationEmpty() = DriverLocationResult(false, statusCode = 401, error = SESSION_EXPIRED)
    /**
     * The nearby-drivers factory follows the same shape, with success false, status 401 and the
     * shared text.
     */
    private fun nearbyDriversEmpty() = NearbyDriversResult(false, statusCode = 401, error = SESSION_EXPIRED)
}

/**
 * A private top-level constant, visible only in this file. Every no-session result carries this
 * same text, so the message alone does not tell which call lacked a token.
 */
private const val SESSION_EXPIRED = "Sesión expirada"
