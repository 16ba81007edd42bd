/*
 * Holds the passenger trip screen's state as one TripUiState in a StateFlow, changing it through
 * atomic update calls that copy the state and replace a few fields, or through a full reset.
 * Server trip data arrives through applyTripDetail, either passed in by callers or fetched by
 * refreshTrip from the repository on viewModelScope. Raw lifecycle statuses go through
 * TripLifecycle.normalize before the phase and the cancel/SOS flags are derived from them.
 * applyActiveTripPresentation overwrites most display fields in one step, so whichever of it and
 * applyTripDetail runs last decides what is shown.
 */
package com.cytadex.androidapp.passenger

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.cytadex.androidapp.network.NetworkTripRepository
import com.cytadex.androidapp.push.CounterOffer
import com.cytadex.androidapp.push.TripChatMessage
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.shared.TripPhase

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TripViewModel(
    private val repository: NetworkTripRepository = NetworkTripRepository(),
) : ViewModel() {
    /**
     * Only this class writes the mutable flow; observers get the read-only view below, so every
     * change goes through these methods.
     */
    private val _uiState = MutableStateFlow(TripUiState())
    val uiState: StateFlow<TripUiState> = _uiState.asStateFlow()

    fun setStatusMessage(message: String) {
        _uiState.update { it.copy(statusMessage = message) }
    }

    fun onTripRequested(tripId: String, status: String?) {
        // When normalize returns null, the raw status is kept, so an unknown status still reaches
        // the state and maps to ACTIVE below. This mapping sends FINISHED to RATING and null to
        // ACTIVE, unlike applyTripDetail, which sends them to COMPLETED and BOOKING. A new request
        // also clears noDriverTripId and the requesting flag.
        val normalized = TripLifecycle.normalize(status) ?: status
        _uiState.update {
            val canCancel = TripLifecycle.canCancel(normalized)
            it.copy(
                activeTripId = tripId,
                status = normalized,
                noDriverTripId = null,
                isRequesting = false,
                showSearchAnimation = normalized == "SEARCHING",
                canCancel = canCancel,
                showRetryTrip = false,
                showRefresh = TripLifecycle.canCancel(normalized),
                phase = when (normalized) {
                    "SEARCHING" -> TripPhase.SEARCHING
                    "FINISHED" -> TripPhase.RATING
                    "CANCELLED", "NO_DRIVER_FOUND" -> TripPhase.COMPLETED
                    else -> TripPhase.ACTIVE
                },
            )
        }
    }

    fun setRequesting(requesting: Boolean) {
        _uiState.update { it.copy(isRequesting = requesting) }
    }

    fun applyTripDetail(result: TripDetailResult) {
        // A failed result changes only the status message and leaves the trip untouched; a null
        // error shows as an empty message.
        if (!result.ok) {
            setStatusMessage(result.error.orEmpty())
            return
        }
        // Unlike onTripRequested, this phase mapping treats FINISHED as COMPLETED and a null
        // status as BOOKING.
        val status = TripLifecycle.normalize(result.lifecycleStatus) ?: result.lifecycleStatus
        val phase = when (status) {
            "FINISHED", "CANCELLED" -> TripPhase.COMPLETED
            "SEARCHING" -> TripPhase.SEARCHING
            null -> TripPhase.BOOKING
            else -> TripPhase.ACTIVE
        }
        // The existing driver is kept only when its driverId equals the result's, so lat, lng and
        // ETA from updateDriverLocation survive refreshes of the same driver. A different driver,
        // for example A to B or null to A, starts from a blank DriverUiInfo and loses the old
        // position. Trip id and surge fall back to the current values when the result has none,
        // while fare and currency are overwritten even with null.
        _uiState.update { state ->
            state.copy(
                activeTripId = result.tripId ?: state.activeTripId,
                status = status,
                driver = (if (state.driver.driverId == result.driverId) state.driver else DriverUiInfo()).copy(
                    driverId = result.driverId,
                    name = result.driverName,
                    phone = result.driverPhone,
                    plateNumber = result.plateNumber,
                    registrationCountry = result.registrationCountry,
                    vehicleType = result.vehicleType,
                    vehicleMake = result.vehicleMake,
                    vehicleModel = result.vehicleModel,
                    vehicleYear = result.vehicleYear,
                    vehicleColor = result.vehicleColor,
                    vehicleTypeLabel = result.vehicleTypeLabel,
                    avatarUrl = result.driverAvatarUrl,
                    vehiclePhotoUrl = result.vehiclePhotoUrl,
                    helmetPhotoUrl = result.helmetPhotoUrl,
                    totalTrips = result.driverTotalTrips,
                    rating = result.driverRating,
                ),
                fareAmount = result.fareAmount,
                currency = result.currency,
                surgeMultiplier = result.surgeMultiplier ?: state.surgeMultiplier,
                showSearchAnimation = status == "SEARCHING",
                canCancel = TripLifecycle.canCancel(status),
                canTriggerSos = TripLifecycle.canTriggerSos(status),
                phase = phase,
            )
        }
    }

    /**
     * Latitude and longitude are always replaced, but a null ETA keeps the previous one. For
     * example, (1.0, 2.0, null) after an ETA of 5 still shows 5 minutes.
     */
    fun updateDriverLocation(lat: Double, lng: Double, etaMinutes: Int? = null) {
        _uiState.update {
            it.copy(
                driver = it.driver.copy(
                    lat = lat,
                    lng = lng,
                    etaMinutes = etaMinutes ?: it.driver.etaMinutes,
                ),
            )
        }
    }

    /**
     * Visibility follows the list, so passing an empty list both clears and hides the offers.
     */
    fun setCounterOffers(offers: List<CounterOffer>) {
        _uiState.update {
            it.copy(
                counterOffers = offers,
                counterOffersVisible = offers.isNotEmpty(),
            )
        }
    }

    fun updateSearchDots(dots: String, serviceLabel: String) {
        _uiState.update { it.copy(searchDots = dots, searchServiceLabel = serviceLabel) }
    }

    fun updateSearchProgress(text: String?) {
        _uiState.update { it.copy(searchProgress = text) }
    }

    /**
     * Every listed field is overwritten, nulls included; omitting driverRegistrationCountry clears
     * it. Fields not listed, such as chat, tip, post-trip data, fare, surge, statusMessage,
     * noDriverTripId and finishedTripId, keep their values.
     */
    fun applyActiveTripPresentation(
        activeTripId: String?,
        status: String?,
        phase: TripPhase,
        driver: DriverUiInfo,
        statusLabel: String?,
        searchProgress: String?,
        searchServiceType: String?,
        searchTripKind: String?,
        showSearchAnimation: Boolean,
        canCancel: Boolean,
        canTriggerSos: Boolean,
        showRetryTrip: Boolean,
        showRefresh: Boolean,
        showChat: Boolean,
        canChangeDestination: Boolean,
        showContactSupport: Boolean,
        showDriverCard: Boolean,
        showDriverActions: Boolean,
        driverCardTitle: String?,
        driverRatingText: String?,
        driverVehicleText: String?,
        driverVehicleMetaText: String?,
        driverPlateText: String?,
        driverRegistrationCountry: String? = null,
        driverTripFareText: String?,
        etaText: String?,
        counterOffers: List<CounterOffer>,
    ) {
        _uiState.update { state ->
            state.copy(
                phase = phase,
                activeTripId = activeTripId,
                status = status,
                driver = driver,
                searchProgress = searchProgress,
                statusLabel = statusLabel,
                searchServiceType = searchServiceType,
                searchTripKind = searchTripKind,
                showSearchAnimation = showSearchAnimation,
                canCancel = canCancel,
                canTriggerSos = canTriggerSos,
                showRetryTrip = showRetryTrip,
                showRefresh = showRefresh,
                showChat = showChat,
                canChangeDestination = canChangeDestination,
                showContactSupport = showContactSupport,
                showDriverCard = showDriverCard,
                showDriverActions = showDriverActions,
                driverCardTitle = driverCardTitle,
                driverRatingText = driverRatingText,
                driverVehicleText = driverVehicleText,
                driverVehicleMetaText = driverVehicleMetaText,
                driverPlateText = driverPlateText,
                driverRegistrationCountry = driverRegistrationCountry,
                driverTripFareText = driverTripFareText,
                etaText = etaText,
                counterOffers = counterOffers,
                counterOffersVisible = counterOffers.isNotEmpty(),
            )
        }
    }

    /**
     * Sets phase ACTIVE, whereas onTripRequested maps NO_DRIVER_FOUND to COMPLETED; the cancel,
     * retry and search flags are not touched and keep their previous values.
     */
    fun markNoDriver(tripId: String) {
        _uiState.update {
            it.copy(
                phase = TripPhase.ACTIVE,
                activeTripId = tripId,
                status = "NO_DRIVER_FOUND",
                noDriverTripId = tripId,
            )
        }
    }

    /**
     * The trip moves from activeTripId to finishedTripId for the rating phase; status and driver
     * are left as they were.
     */
    fun markFinished(tripId: String) {
        _uiState.update {
            it.copy(
                phase = TripPhase.RATING,
                activeTripId = null,
                finishedTripId = tripId,
            )
        }
    }

    fun resetToBooking() {
        // Replaces the whole state, so chat, tip, post-trip receipt and status message are
        // discarded too.
        _uiState.value = TripUiState()
    }

    fun setPostTripSummary(summary: String) {
        _uiState.update { it.copy(postTripSummary = summary) }
    }

    /**
     * The details text goes into postTripSummary and overwrites anything set by
     * setPostTripSummary; null arguments clear their fields.
     */
    fun setPostTripReceipt(fareLabel: String?, route: String?, paymentLabel: String?, details: String?) {
        _uiState.update {
            it.copy(
                postTripSummary = details,
                postTripFareLabel = fareLabel,
                postTripRoute = route,
                postTripPaymentLabel = paymentLabel,
            )
        }
    }

    fun setSelectedTip(amount: Int?) {
        _uiState.update { it.copy(selectedTipAmount = amount) }
    }

    fun setChatMessages(messages: List<TripChatMessage>) {
        _uiState.update { it.copy(chatMessages = messages) }
    }

    /**
     * MutableStateFlow.update reruns the lambda if another writer got in first, so the duplicate
     * check and the append see the same list.
     */
    fun appendChatMessage(message: TripChatMessage) {
        _uiState.update { state ->
            // Messages with a non-blank id already in the list are skipped.
            if (message.id.isNotBlank() && state.chatMessages.any { it.id == message.id }) {
                // Messages with a blank id can't be matched and are always appended.
                state
            } else {
                state.copy(chatMessages = state.chatMessages + message)
            }
        }
    }

    fun clearChat() {
        _uiState.update { it.copy(chatMessages = emptyList()) }
    }

    /**
     * The fetch runs on viewModelScope and is cancelled when the ViewModel is cleared. Overlapping
     * refreshes apply their results in the order they complete, and a failed result only sets the
     * status message through applyTripDetail.
     */
    fun refreshTrip(tripId: String) {
        viewModelScope.launch {
            val result = repository.getTrip(tripId)
            applyTripDetail(result)
        }
    }
}
