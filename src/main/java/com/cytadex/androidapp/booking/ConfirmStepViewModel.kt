/*
 * Holds the confirm step's screen state in one MutableStateFlow, exposed read-only as uiState, and
 * copies the rider's coupon and card choices into the BookingViewModel that callers pass in.
 * updateSummary builds the trip summary from the booking and details view models. Coupons and
 * saved cards are fetched on Dispatchers.IO inside viewModelScope, with a loading flag raised
 * before each fetch and cleared on every outcome. selectCoupon reads the stored coupons list, so
 * its indices only make sense after loadCoupons has filled that list.
 */
package com.cytadex.androidapp.booking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytadex.androidapp.network.NetworkPassengerRepository
import com.cytadex.androidapp.push.PaymentMethodCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ConfirmStepViewModel(
    internal val passengerRepository: NetworkPassengerRepository = NetworkPassengerRepository(),
) : ViewModel() {

    /**
     * Each change goes through update with copy, so the state is replaced as a whole and never
     * edited in place.
     */
    internal val _uiState = MutableStateFlow(ConfirmStepUiState())
    val uiState: StateFlow<ConfirmStepUiState> = _uiState.asStateFlow()

    fun setRiderName(name: String) {
        _uiState.update { it.copy(riderName = name) }
    }

    fun setPaymentMethod(method: String) {
        _uiState.update { it.copy(paymentMethod = method) }
    }

    fun updateSummary(
        booking: BookingViewModel,
        details: DetailsStepViewModel,
        scheduleSummary: String?,
        cargoSummary: String?,
    ) {
        // When no option is selected, the fallbacks apply: the label is "Flete" for freight and
        // "—" otherwise, the fare is quotedFare, and the currency is "USD"; cargo text is kept
        // only for freight trips.
        val selected = details.selectedOption()
        val bookingState = booking.uiState.value
        _uiState.update {
            it.copy(
                summary = ConfirmSummaryData(
                    tripKind = booking.tripKind,
                    pickupAddress = bookingState.pickup.address,
                    dropoffAddress = bookingState.dropoff.address,
                    stopCount = booking.intermediateStops.size,
                    serviceLabel = selected?.label ?: if (booking.tripKind == "freight") "Flete" else "—",
                    cargoDescription = if (booking.tripKind == "freight") cargoSummary else null,
                    scheduleSummary = scheduleSummary,
                    fareAmount = selected?.fareAmount ?: bookingState.quotedFare,
                    currency = selected?.currency ?: "USD",
                    appliedDiscount = booking.appliedDiscount,
                    surgeMultiplier = selected?.surgeMultiplier,
                    selectedService = selected,
                ),
            )
        }
    }

    /** Carga cupones activos disponibles para el pasajero actual. */
    fun loadCoupons(noCouponLabel: String) {
        // The flag is raised before launch so the UI shows loading at once; on failure only the
        // flag is reset, and any coupons loaded earlier stay.
        _uiState.update { it.copy(isLoadingCoupons = true) }
        viewModelScope.launch {
            val res = withContext(
                Dispatchers.IO,
                ConfirmStepViewModelLoadCouponsResultClosure(this@ConfirmStepViewModel),
            )
            if (!res.ok) {
                _uiState.update { it.copy(isLoadingCoupons = false) }
                return@launch
            }
            // Index 0 is always the no-coupon entry, so label i matches coupons[i-1]; code "X"
            // with a blank description shows "X", otherwise "X - description".
            val labels = buildList {
                add(noCouponLabel)
                addAll(res.coupons.map {
                    if (it.description.isNullOrBlank()) it.code else "${it.code} - ${it.description}"
                })
            }
            _uiState.update {
                it.copy(
                    coupons = res.coupons,
                    couponSpinnerLabels = labels,
                    isLoadingCoupons = false,
                )
            }
        }
    }

    /** Selecciona un cupón (índice 0 = ninguno). */
    fun selectCoupon(index: Int, bookingViewModel: BookingViewModel) {
        // Index 0 or below gives null; index 2 gives coupons[1]; an index past the end also gives
        // null, which clears the coupon just as choosing "none" does.
        val code = if (index <= 0) null else _uiState.value.coupons.getOrNull(index - 1)?.code
        bookingViewModel.couponCode = code
        if (code == null) {
            bookingViewModel.clearCoupon()
            _uiState.update { it.copy(couponSummary = null) }
        } else {
            // Picking a listed code sets the discount to 0 and clears the summary rather than
            // validating the code here.
            bookingViewModel.appliedDiscount = 0
            _uiState.update { it.copy(couponSummary = null) }
        }
    }

    /** Valida un código de cupón manual. */
    fun applyCoupon(
        code: String,
        bookingViewModel: BookingViewModel,
        onApplied: () -> Unit,
        onError: (String) -> Unit,
    ) {
        // Codes shorter than 3 characters are rejected synchronously, with no state change; longer
        // codes raise isApplyingCoupon, and the rest of the work, including the callbacks, runs in
        // the launched block.
        if (code.length < 3) {
            onError("Código inválido")
            return
        }
        _uiState.update { it.copy(isApplyingCoupon = true) }
        viewModelScope.launch(
            block = ConfirmStepViewModelApplyCouponClosure(bookingViewModel, this, onError, onApplied, code),
        )
    }

    /** Carga tarjetas guardadas y auto-selecciona la ya elegida, la por defecto o la primera. */
    fun loadPaymentMethods(bookingViewModel: BookingViewModel) {
        _uiState.update { it.copy(isLoadingPayments = true) }
        viewModelScope.launch {
            val res = withContext(
                Dispatchers.IO,
                ConfirmStepViewModelLoadPaymentMethodsResultClosure(this@ConfirmStepViewModel),
            )
            if (!res.ok) {
                _uiState.update { it.copy(isLoadingPayments = false) }
                return@launch
            }
            // The saved cards are stored on the booking view model before auto-selection, so both
            // view models see the same list.
            bookingViewModel.savedPaymentMethods = res.methods
            // Priority is the previously selected id, then the card marked isDefault, then the
            // first card; an empty list selects nothing.
            val autoSelect = res.methods.find { it.id == bookingViewModel.selectedPaymentMethodId }
                ?: res.methods.find { it.isDefault }
                ?: res.methods.firstOrNull()
            autoSelect?.let { selectPaymentMethod(it, bookingViewModel) }
            _uiState.update {
                it.copy(
                    paymentMethods = res.methods,
                    isLoadingPayments = false,
                )
            }
        }
    }

    /** Selecciona una tarjeta guardada. */
    fun selectPaymentMethod(method: PaymentMethodCard, bookingViewModel: BookingViewModel) {
        bookingViewModel.selectedPaymentMethodId = method.id
        // Label "Visa" with lastFour "4242" gives "Visa ****4242".
        bookingViewModel.selectedPaymentLabel = "${method.label} ****${method.lastFour}"
        _uiState.update {
            it.copy(
                selectedPaymentMethodId = method.id,
                selectedPaymentLabel = bookingViewModel.selectedPaymentLabel,
                paymentMethod = "card",
            )
        }
        // "card" is set both in this state and on the shared booking view model, keeping the two
        // in step.
        bookingViewModel.setPaymentMethod("card")
    }

    fun setStatus(message: String) {
        _uiState.update { it.copy(statusMessage = message) }
    }
}
