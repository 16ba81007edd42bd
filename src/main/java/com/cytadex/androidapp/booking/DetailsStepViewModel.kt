/*
 * Holds the details step of a booking: the schedule, negotiation, fare and cargo inputs, the
 * quoted service options and the quote summary text, all in one state flow that the UI observes.
 * fetchQuotes checks the route, marks the state as loading and starts a coroutine with a request
 * closure, handing it this view model and the BookingViewModel. selectServiceType copies the
 * chosen option's fare into the BookingViewModel and renders its summary. validate is the gate
 * before moving on, and it reads both this state and the BookingViewModel's quoted fare.
 */
package com.cytadex.androidapp.booking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytadex.androidapp.LocalServiceTypes
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.ServiceTypeOption
import com.cytadex.androidapp.location.RouteHelper
import com.cytadex.androidapp.network.NetworkTripRepository
import com.cytadex.androidapp.push.TripPoint
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DetailsStepViewModel(
    internal val tripRepository: NetworkTripRepository = NetworkTripRepository()
) : ViewModel() {

    internal val _uiState = MutableStateFlow(DetailsStepUiState())
    val uiState: StateFlow<DetailsStepUiState> = _uiState.asStateFlow()

    // Incremented on every quote request and handed to the request closure.
    internal var quoteGeneration: Int = 0

    fun setScheduleRideEnabled(enabled: Boolean) {
        _uiState.update { it.copy(scheduleRideEnabled = enabled) }
    }

    fun setNegotiationEnabled(enabled: Boolean) {
        _uiState.update { it.copy(negotiationEnabled = enabled) }
    }

    fun setOfferedFare(value: String) {
        _uiState.update { it.copy(offeredFare = value) }
    }

    fun setCargoDescription(value: String) {
        _uiState.update { it.copy(cargoDescription = value) }
    }

    /**
     * The id is stored here and in the BookingViewModel even if no option matches it; in that case
     * the fare and summary are left unchanged.
     */
    fun selectServiceType(id: String, bookingViewModel: BookingViewModel) {
        _uiState.update { it.copy(selectedServiceType = id) }
        bookingViewModel.setSelectedServiceType(id)
        val selected = _uiState.value.serviceOptions.firstOrNull { it.id == id } ?: return
        bookingViewModel.setQuotedFare(selected.fareAmount)
        renderQuote(selected)
    }

    fun fetchQuotes(
        pickup: TripPoint,
        dropoff: TripPoint,
        tripKind: String,
        scheduledAtIso: String?,
        scheduledAtMillis: Long?,
        couponCode: String?,
        stops: List<TripPoint>,
        bookingViewModel: BookingViewModel
    ) {
        // The check happens before the counter rises and before the loading flag is set, so an
        // invalid route leaves the state untouched.
        if (!hasValidRoute(pickup, dropoff)) return
        quoteGeneration += 1
        val myGeneration = quoteGeneration
        _uiState.update { it.copy(isLoading = true, statusMessage = "Calculando tarifas…") }

        viewModelScope.launch(
            block = DetailsStepViewModelFetchQuotesClosure(
                myGeneration,
                this,
                tripKind,
                scheduledAtMillis,
                pickup,
                dropoff,
                bookingViewModel,
                scheduledAtIso,
                couponCode,
                stops
            )
        )
    }

    /**
     * The checks run in order and only the first failing one sets its message. For example, a
     * scheduled ride with no time fails before the cargo and service checks are reached.
     */
    fun validate(
        tripKind: String,
        scheduledAtMillis: Long?,
        bookingViewModel: BookingViewModel
    ): Boolean {
        val state = _uiState.value
        if (tripKind == "ride" && state.scheduleRideEnabled && scheduledAtMillis == null) {
            _uiState.update { it.copy(statusMessage = "Selecciona fecha y hora para programar el viaje") }
            return false
        }
        // A freight description such as "ab" (length 2) fails this check.
        if (tripKind == "freight" && state.cargoDescription.length < 3) {
            _uiState.update { it.copy(statusMessage = "Describe la carga del flete") }
            return false
        }
        // Either a selected option from the list or a fare already quoted on the BookingViewModel
        // is enough to pass.
        val hasSelectedQuote = state.serviceOptions.any { it.id == state.selectedServiceType }
        val hasRequestQuote = bookingViewModel.uiState.value.quotedFare != null
        if (!hasSelectedQuote && !hasRequestQuote) {
            _uiState.update { it.copy(statusMessage = "Selecciona un tipo de servicio") }
            return false
        }
        return true
    }

    fun selectedOption(): ServiceTypeOption? =
        _uiState.value.serviceOptions.firstOrNull { it.id == _uiState.value.selectedServiceType }

    private fun hasValidRoute(pickup: TripPoint, dropoff: TripPoint): Boolean {
        // Only latitudes are tested against 0.01, so a point with latitude 0.005 is treated as
        // missing whatever its longitude.
        val hasCoordinates = abs(pickup.lat) > 0.01 && abs(dropoff.lat) > 0.01
        // Pickup (10.5, -66.9) and dropoff (10.50005, -66.90005) differ by 0.00005 on both axes,
        // so they count as the same place.
        val isDistinct = abs(pickup.lat - dropoff.lat) > 0.0001 ||
            abs(pickup.lng - dropoff.lng) > 0.0001
        return hasCoordinates && isDistinct
    }

    internal fun renderQuote(
        option: ServiceTypeOption,
        zoneLabel: String? = _uiState.value.zoneLabel,
        distanceKm: Double? = _uiState.value.distanceKm
    ) {
        val fareStr = MoneyFormat.format(option.fareAmount, option.currency)
        val distanceStr = distanceKm?.let {
            String.format(Locale("es", "VE"), "%.1f km", it)
        }
        val base = "${option.label} · $fareStr · ${option.etaMinutes} min"
        val details = listOfNotNull(distanceStr, zoneLabel).joinToString(" · ")
        // When both distance and zone are null, the message is just the label, fare and ETA.
        val message = if (details.isBlank()) base else "$base · $details"
        // A breakdown appears only when a base fare exists and the surge is above 1.01. A surge of
        // 1.5 gives "Base <fare> × 1.5", while 1.01 gives null.
        val breakdown = option.baseFareAmount?.let { base ->
            option.surgeMultiplier?.takeIf { it > 1.01 }?.let { surge ->
                "Base ${MoneyFormat.format(base, option.currency)} × $surge"
            }
        }
        _uiState.update {
            it.copy(
                quoteSummary = message,
                priceBreakdown = breakdown
            )
        }
    }

    internal suspend fun buildLocalOptions(
        pickup: TripPoint,
        dropoff: TripPoint,
        polyline: String?
    ): List<ServiceTypeOption> {
        // The route lookup blocks, so it runs on the IO dispatcher. When it returns null, the
        // options are estimated from the two points instead.
        val preview = withContext(Dispatchers.IO) {
            RouteHelper.fetchRouteBlocking(pickup, dropoff)
        }
        return if (preview != null) {
            LocalServiceTypes.buildOptions(preview.distanceMeters, preview.durationInTrafficSeconds)
        } else {
            LocalServiceTypes.estimateFromPoints(pickup, dropoff)
        }
    }
}
