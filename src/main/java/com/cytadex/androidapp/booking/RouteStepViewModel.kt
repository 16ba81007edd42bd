/*
 * Runs the route step of a booking. Pickup and dropoff points that are typed, picked from
 * suggestions or tapped on a map are written into a BookingViewModel. Address text is turned into
 * coordinates, and a route is fetched between the two points. Screen state goes out through
 * uiState, and one-off results go out through events. Stored coordinates are reused while an
 * endpoint's address text still equals its geocode key, which selectSuggestion and applyMapPoint
 * set.
 */
package com.cytadex.androidapp.booking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytadex.androidapp.location.GeocodingHelper
import com.cytadex.androidapp.location.RouteHelper
import com.cytadex.androidapp.push.SavedPlace
import com.cytadex.androidapp.push.TripPoint
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RouteStepViewModel : ViewModel() {
    /**
     * Address text that the dropoff's current coordinates came from, or null if the point was
     * tapped and not yet named; resolvePoint compares typed text against it.
     */
    internal var dropoffGeocodeKey: String? = null
    internal var pickupGeocodeKey: String? = null
    internal val _uiState = MutableStateFlow(RouteStepUiState())
    val uiState: StateFlow<RouteStepUiState> = _uiState.asStateFlow()
    /**
     * tryEmit never suspends: with four extra slots it returns false and the event is lost once
     * the buffer is full.
     */
    internal val _events = MutableSharedFlow<RouteStepEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<RouteStepEvent> = _events.asSharedFlow()
    private val _savedPlaces = MutableStateFlow<List<SavedPlace>>(emptyList())
    val savedPlaces: StateFlow<List<SavedPlace>> = _savedPlaces.asStateFlow()

    fun setSavedPlaces(places: List<SavedPlace>) {
        _savedPlaces.value = places
    }

    fun setActiveField(field: AddressField) {
        _uiState.update { it.copy(activeField = field) }
    }

    fun clearActiveField() {
        _uiState.update { it.copy(activeField = AddressField.NONE) }
    }

    fun setMapPickHint(hint: String?) {
        _uiState.update { it.copy(mapPickHint = hint) }
    }

    fun setStatus(message: String) {
        _uiState.update { it.copy(statusMessage = message) }
    }

    fun hideSuggestions() {
        _uiState.update {
            it.copy(
                showSuggestions = false,
                suggestions = emptyList()
            )
        }
    }

    fun onAddressTextChanged(
        field: AddressField,
        text: String,
        bookingViewModel: BookingViewModel
    ) {
        // The typed text goes into the booking before any lookup, so the address is kept even when
        // no suggestion is chosen; the geocode key is left as is, so edited text no longer matches
        // it.
        when (field) {
            AddressField.PICKUP -> bookingViewModel.setPickup(bookingViewModel.pickup.copy(address = text))
            AddressField.DROPOFF -> bookingViewModel.setDropoff(bookingViewModel.dropoff.copy(address = text))
            else -> return
        }
        // Text of 0 to 2 characters clears the list and starts no lookup.
        if (text.length < 3) {
            hideSuggestions()
            return
        }
        // Launching in viewModelScope means the work is cancelled when this view model is cleared.
        viewModelScope.launch(block = RouteStepViewModelOnAddressTextChangedClosure(text, this, field))
    }

    fun selectSuggestion(
        point: TripPoint,
        field: AddressField,
        bookingViewModel: BookingViewModel
    ) {
        when (field) {
            AddressField.PICKUP -> {
                bookingViewModel.setPickup(point)
                // Recording the chosen address lets resolvePoint reuse these coordinates instead
                // of geocoding the same text again.
                pickupGeocodeKey = point.address
            }
            AddressField.DROPOFF -> {
                bookingViewModel.setDropoff(point)
                dropoffGeocodeKey = point.address
            }
            else -> return
        }
        hideSuggestions()
        clearActiveField()
        emitRouteDraw(bookingViewModel)
    }

    fun applyMapPoint(
        lat: Double,
        lng: Double,
        isPickup: Boolean,
        bookingViewModel: BookingViewModel,
        address: String? = null
    ) {
        // An address argument of null means the point is not named yet, so a placeholder label is
        // shown until reverse geocoding returns.
        val label = address ?: if (isPickup) "Origen en mapa" else "Destino en mapa"
        val point = TripPoint(lat, lng, label)
        if (isPickup) {
            bookingViewModel.setPickup(point)
            pickupGeocodeKey = address
        } else {
            bookingViewModel.setDropoff(point)
            dropoffGeocodeKey = address
        }
        setMapPickHint(null)
        emitRouteDraw(bookingViewModel)
        if (address == null) {
            GeocodingHelper.reverseGeocode(lat, lng) { resolved ->
                val current = if (isPickup) bookingViewModel.pickup else bookingViewModel.dropoff
                // The result is applied only if the endpoint still has the same coordinates, so a
                // late answer cannot rename a point the user has since moved. The second call
                // passes a non-null address, so it starts no further lookup, but it does draw the
                // route again.
                if (!resolved.isNullOrBlank() && current.lat == lat && current.lng == lng) {
                    applyMapPoint(lat, lng, isPickup, bookingViewModel, resolved)
                }
            }
        }
    }

    fun geocodeAndDraw(bookingViewModel: BookingViewModel) {
        val pickup = bookingViewModel.pickup
        val dropoff = bookingViewModel.dropoff
        // Returns without any status or event when either address is blank.
        if (pickup.address.isBlank() || dropoff.address.isBlank()) return
        viewModelScope.launch {
            resolvePoint(
                pickup.address,
                pickup,
                pickupGeocodeKey,
                RouteStepViewModelGeocodeAndDrawClosure(this@RouteStepViewModel, dropoff, bookingViewModel, pickup)
            )
        }
    }

    fun resolveForContinue(bookingViewModel: BookingViewModel) {
        val pickup = bookingViewModel.pickup
        val dropoff = bookingViewModel.dropoff
        if (pickup.address.isBlank() || dropoff.address.isBlank()) {
            setStatus("Ingresa origen y destino")
            _events.tryEmit(RouteStepEvent.ResolveResult(false))
            return
        }
        // isGeocoding stays true here until code outside this method clears it.
        _uiState.update { it.copy(statusMessage = "Buscando direcci\u00f3n\u2026", isGeocoding = true) }
        viewModelScope.launch {
            resolvePoint(
                pickup.address,
                pickup,
                pickupGeocodeKey,
                RouteStepViewModelResolveForContinueClosure(this@RouteStepViewModel, dropoff, bookingViewModel, pickup)
            )
        }
    }

    internal fun emitRouteDraw(bookingViewModel: BookingViewModel) {
        val pickup = bookingViewModel.pickup
        val dropoff = bookingViewModel.dropoff
        if (!hasValidEndpoints(pickup, dropoff)) return
        viewModelScope.launch {
            _uiState.update { it.copy(isGeocoding = true) }
            val routeInfo = withContext(Dispatchers.IO) {
                RouteHelper.fetchRouteBlocking(pickup, dropoff)
            }
            // Minutes are rounded and floored at 1: 20 s gives 0.33, which rounds to 0 and becomes
            // 1; 150 s gives 2.5, which rounds to 3.
            val etaMinutes = routeInfo?.let {
                (it.durationInTrafficSeconds / 60.0).roundToInt().coerceAtLeast(1)
            }
            val distanceMeters = routeInfo?.distanceMeters
            val polyline = routeInfo?.polyline
            // A blank or missing polyline leaves the booking's previous polyline in place.
            if (!polyline.isNullOrBlank()) {
                bookingViewModel.setRoutePolyline(polyline)
            }
            val status = when {
                etaMinutes != null && distanceMeters != null -> {
                    val km = distanceMeters / 1000.0
                    // 12345 m shows as "12" and 2345 m as "2.3". String.format uses the default
                    // locale, so the decimal separator can differ.
                    val kmText = if (km >= 10) String.format("%.0f", km) else String.format("%.1f", km)
                    "≈ $etaMinutes min · $kmText km"
                }
                etaMinutes != null -> "≈ $etaMinutes min"
                else -> ""
            }
            _uiState.update {
                it.copy(
                    isGeocoding = false,
                    statusMessage = status,
                    routeEtaMinutes = etaMinutes,
                    routeDistanceMeters = distanceMeters
                )
            }
            _events.tryEmit(
                RouteStepEvent.RouteDraw(
                    pickup = pickup,
                    dropoff = dropoff,
                    stops = bookingViewModel.intermediateStops.toList(),
                    polyline = polyline,
                    etaMinutes = etaMinutes,
                    distanceMeters = distanceMeters
                )
            )
        }
    }

    /**
     * A latitude within 0.01 of zero counts as unset, and only latitude is tested. Points closer
     * than 0.0001 degrees on both axes count as the same place: for example, (10.0, -84.0) and
     * (10.00005, -84.00005) fail.
     */
    private fun hasValidEndpoints(pickup: TripPoint, dropoff: TripPoint): Boolean {
        val hasPickup = abs(pickup.lat) > 0.01
        val hasDropoff = abs(dropoff.lat) > 0.01
        val endpointsDiffer = abs(pickup.lat - dropoff.lat) > 0.0001 ||
            abs(pickup.lng - dropoff.lng) > 0.0001
        return hasPickup && hasDropoff && endpointsDiffer
    }

    /**
     * onResult receives either the current point unchanged or whatever GeocodingHelper resolves,
     * possibly null.
     */
    internal fun resolvePoint(
        text: String,
        current: TripPoint,
        geocodeKey: String?,
        onResult: (TripPoint?) -> Unit
    ) {
        // Reuse the current coordinates when the text still matches the last geocoded address.
        if (text == geocodeKey && abs(current.lat) > 0.01 && abs(current.lng) > 0.01) {
            onResult(current)
            return
        }
        // When the text has changed or the coordinates are near zero, a fresh lookup is made; the
        // geocode key is not updated here.
        GeocodingHelper.geocodeAddress(text, onResult)
    }
}
