/*
 * Holds, in one immutable value, what the passenger trip screen shows: the trip phase and
 * identifiers, driver and fare details, search progress, flags for which actions are offered,
 * counter-offers, chat messages and the post-ride summary. Every property is a val, so any change
 * means building a new instance, for example with the generated copy().
 */
package com.cytadex.androidapp.passenger

import com.cytadex.androidapp.push.CounterOffer
import com.cytadex.androidapp.push.TripChatMessage
import com.cytadex.shared.TripPhase

/**
 * Every property has a default, so TripUiState() alone gives the booking phase with no active
 * trip, no driver details, empty counter-offer and chat lists, and every show or can flag false.
 * Generated equality compares all properties, lists included, so two separately built states with
 * equal content are equal.
 */
data class TripUiState(
    val phase: TripPhase = TripPhase.BOOKING,
    val activeTripId: String? = null,
    val status: String? = null,
    val driver: DriverUiInfo = DriverUiInfo(),
    val fareAmount: Int? = null,
    val currency: String? = null,
    val requestedVehicleTypeLabel: String? = null,
    val surgeMultiplier: Double? = null,
    val zoneLabel: String? = null,
    val counterOffers: List<CounterOffer> = emptyList(),
    val finishedTripId: String? = null,
    val noDriverTripId: String? = null,
    val isRequesting: Boolean = false,

    val statusMessage: String = "",

    // Search fields, service type and animated progress
    val statusLabel: String? = null,
    val searchProgress: String? = null,
    val searchServiceLabel: String? = null,
    val searchDots: String = "",
    val searchServiceType: String? = null,
    val searchTripKind: String? = null,
    val showSearchAnimation: Boolean = false,

    // Actions for the ride in progress
    val canCancel: Boolean = false,
    val canTriggerSos: Boolean = false,
    val showRetryTrip: Boolean = false,
    val showRefresh: Boolean = false,
    val showChat: Boolean = false,
    val canChangeDestination: Boolean = false,
    val showContactSupport: Boolean = false,

    // Driver card and ride details
    val showDriverCard: Boolean = false,
    val showDriverActions: Boolean = false,
    val driverCardTitle: String? = null,
    val driverRatingText: String? = null,
    val driverVehicleText: String? = null,
    val driverVehicleMetaText: String? = null,
    val driverPlateText: String? = null,
    val driverRegistrationCountry: String? = null,
    val driverTripFareText: String? = null,
    val etaText: String? = null,
    val counterOffersVisible: Boolean = false,

    // Post-ride summary
    val postTripSummary: String? = null,
    val postTripFareLabel: String? = null,
    val postTripRoute: String? = null,
    val postTripPaymentLabel: String? = null,
    val selectedTipAmount: Int? = null,
    val chatMessages: List<TripChatMessage> = emptyList(),
)
