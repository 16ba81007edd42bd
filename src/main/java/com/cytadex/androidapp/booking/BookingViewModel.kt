/*
 * Holds the draft of a single trip booking for the UI. Core booking fields live in an immutable
 * BookingUiState exposed as a read-only StateFlow, and each set helper and toggleAccessibility
 * replace it through update with a modified copy. Payment selection, rider name, coupon, stops,
 * rating tags and saved cards are plain mutable properties outside the flow, so changing them
 * emits nothing to collectors. resetTripDraft clears both kinds of state together.
 */
package com.cytadex.androidapp.booking

import androidx.lifecycle.ViewModel
import com.cytadex.androidapp.passenger.BookingUiState
import com.cytadex.androidapp.push.PaymentMethodCard
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.shared.BookingStep
import java.util.LinkedHashSet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BookingViewModel : ViewModel() {
    // ── Trip booking state ──────────────────────────────────────────────
    private val _uiState = MutableStateFlow(BookingUiState())
    /**
     * Read-only view, so only this class can emit new states.
     */
    val uiState: StateFlow<BookingUiState> = _uiState.asStateFlow()

    // Convenience getters so call sites read cleanly
    val currentStep: BookingStep get() = _uiState.value.step
    /**
     * These getters read the current snapshot at call time and do not observe later changes.
     */
    val tripKind: String get() = _uiState.value.tripKind
    val pickup: TripPoint get() = _uiState.value.pickup
    val dropoff: TripPoint get() = _uiState.value.dropoff
    val selectedServiceType: String get() = _uiState.value.selectedServiceType

    // ── Transient selections (not part of core booking flow state) ─────
    var selectedPaymentMethodId: String? = null   // which saved card is active for next booking
    var selectedPaymentLabel: String? = null      // saved card display label
    var riderName: String? = null
    var couponCode: String? = null
    /**
     * Only clearCoupon sets this back to zero.
     */
    var appliedDiscount: Int = 0

    // ── Multi-stop ──────────────────────────────────────────────────────
    private val _intermediateStops = mutableListOf<TripPoint>()
    /**
     * Returns the backing list under a read-only type, so callers see later adds and removals.
     */
    val intermediateStops: List<TripPoint> get() = _intermediateStops
    /**
     * Extra stops are silently dropped: with three stops held, a fourth add does nothing.
     */
    fun addStop(point: TripPoint) { if (_intermediateStops.size < MAX_STOPS) _intermediateStops.add(point) }
    /**
     * Out-of-range indexes are ignored, e.g. removeStop(3) with three stops leaves the list
     * unchanged.
     */
    fun removeStop(index: Int) { if (index in _intermediateStops.indices) _intermediateStops.removeAt(index) }
    fun clearStops() { _intermediateStops.clear() }

    // ── Rating ──────────────────────────────────────────────────────────
    val selectedRatingTags = LinkedHashSet<String>()
    /**
     * Calling twice with the same tag removes it again.
     */
    fun toggleRatingTag(tag: String) {
        if (tag in selectedRatingTags) selectedRatingTags.remove(tag) else selectedRatingTags.add(tag)
    }
    companion object {
        const val MAX_STOPS = 3
        val RATING_TAGS = listOf("amable", "puntual", "conduccion_segura", "vehiculo_limpio")
    }

    // ── Saved payment methods (not persisted locally) ──
    var savedPaymentMethods: List<PaymentMethodCard> = emptyList()

    // ── State mutation helpers ──────────────────────────────────────────
    fun setStep(step: BookingStep) = _uiState.update { it.copy(step = step) }
    fun setTripKind(kind: String) = _uiState.update { it.copy(tripKind = kind) }
    fun setPickup(point: TripPoint) = _uiState.update { it.copy(pickup = point) }
    fun setDropoff(point: TripPoint) = _uiState.update { it.copy(dropoff = point) }
    fun setSelectedServiceType(type: String) = _uiState.update { it.copy(selectedServiceType = type) }
    fun setPaymentMethod(method: String) = _uiState.update { it.copy(paymentMethod = method) }
    fun setQuotedFare(fare: Int?) = _uiState.update { it.copy(quotedFare = fare) }
    fun setRoutePolyline(polyline: String?) = _uiState.update { it.copy(lastRoutePolyline = polyline) }
    fun setSchedule(dateMillis: Long?, hour: Int, minute: Int) =
        _uiState.update { it.copy(scheduleDateMillis = dateMillis, scheduleHour = hour, scheduleMinute = minute) }
    fun toggleAccessibility(option: String) = _uiState.update { state ->
        val opts = state.accessibilityOptions.toMutableSet()
        if (option in opts) opts.remove(option) else opts.add(option)
        state.copy(accessibilityOptions = opts)
    }
    fun setLoadingQuote(loading: Boolean) = _uiState.update { it.copy(isLoadingQuote = loading) }
    fun setStatusMessage(message: String) = _uiState.update { it.copy(statusMessage = message) }
    fun clearCoupon() { couponCode = null; appliedDiscount = 0 }
    fun clearRiderName() { riderName = null }

    /**
     * Clears the coupon, rider name, stops and rating tags and resets the
     * booking state to its defaults.
     */
    fun resetTripDraft() {
        clearCoupon()
        clearRiderName()
        clearStops()
        selectedRatingTags.clear()
        // Replacing the whole value emits the default state in one step.
        _uiState.value = BookingUiState()
    }
}
