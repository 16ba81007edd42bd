package com.cytadex.androidapp

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.cytadex.androidapp.account.AccountStatusPresenter
import com.cytadex.androidapp.booking.AddressField
import com.cytadex.androidapp.booking.BookingScheduleCoordinator
import com.cytadex.androidapp.booking.BookingViewModel
import com.cytadex.androidapp.booking.ConfirmStepViewModel
import com.cytadex.androidapp.booking.DetailsStepViewModel
import com.cytadex.androidapp.booking.RouteStepEvent
import com.cytadex.androidapp.booking.RouteStepViewModel
import com.cytadex.androidapp.databinding.ActivityPassengerBinding
import com.cytadex.androidapp.location.GeocodingHelper
import com.cytadex.androidapp.location.PassengerLocationHelper
import com.cytadex.androidapp.map.CytadexMapView
import com.cytadex.androidapp.passenger.BookingUiState
import com.cytadex.androidapp.passenger.PassengerTripRequester
import com.cytadex.androidapp.passenger.PaymentValidationController
import com.cytadex.androidapp.passenger.TripRequestDelegate
import com.cytadex.androidapp.passenger.TripViewModel
import com.cytadex.androidapp.passenger.realtime.PassengerSocketEvents
import com.cytadex.androidapp.passenger.ui.MapPickMode
import com.cytadex.androidapp.passenger.ui.PassengerConfirmHost
import com.cytadex.androidapp.passenger.ui.PassengerDetailsHost
import com.cytadex.androidapp.passenger.ui.PassengerMapHost
import com.cytadex.androidapp.passenger.ui.PassengerRouteActions
import com.cytadex.androidapp.passenger.ui.PassengerTripHost
import com.cytadex.androidapp.passenger.ui.booking.BookingRouteFragment
import com.cytadex.androidapp.push.CancelTripResult
import com.cytadex.androidapp.push.CounterOffer
import com.cytadex.androidapp.push.CouponInfo
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripRequestResult
import com.cytadex.androidapp.ui.installCytadexTheme
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.flow.update
import org.json.JSONObject

/**
 * Passenger home: the map, the top bar and the booking flow ([PassengerFlowFragment] in
 * `passengerFlowContainer`). Hosts the booking steps and requests the trip.
 */
class PassengerActivity :
    AppCompatActivity(),
    PassengerMapHost,
    PassengerRouteActions,
    PassengerDetailsHost,
    PassengerConfirmHost,
    PassengerTripHost,
    TripRequestDelegate,
    CytadexMapView.Listener,
    PassengerSocketEvents {

    internal lateinit var binding: ActivityPassengerBinding

    override val bookingViewModel: BookingViewModel by viewModels()
    internal val routeViewModel: RouteStepViewModel by viewModels()
    override val detailsStepViewModel: DetailsStepViewModel by viewModels()
    override val confirmStepViewModel: ConfirmStepViewModel by viewModels()
    internal val tripViewModel: TripViewModel by viewModels()

    override val io: Executor = Executors.newSingleThreadExecutor()
    override val sessionApi = CytadexSessionApi()

    // Activity copy of the booking, filled from BookingViewModel before a request.
    override var pickup: TripPoint = BookingUiState().pickup
    override var dropoff: TripPoint = BookingUiState().dropoff
    internal var pickupGeocodeKey: String? = null
    internal var dropoffGeocodeKey: String? = null
    override var selectedServiceType: String = "economy"
    override var tripKind: String = "ride"
    override var paymentMethod: String = "cash"
    override var quotedFare: Int? = null
    override var isRequestingTrip: Boolean = false
    override val isActivityAlive: Boolean get() = !isFinishing && !isDestroyed
    override val accessibilityOptions: List<String>
        get() = bookingViewModel.uiState.value.accessibilityOptions.toList()

    internal var lastKnownLat: Double? = null
    internal var lastKnownLng: Double? = null
    internal val tripCurrency: String? get() = tripViewModel.uiState.value.currency
    internal var searchServiceType: String? = null
    internal var searchTripKind: String? = null

    private var mapPickMode = MapPickMode.NONE
    private val tripRequester by lazy { PassengerTripRequester(this) }
    private val paymentValidation by lazy { PaymentValidationController(this) }
    private val scheduleCoordinator by lazy {
        BookingScheduleCoordinator(this, bookingViewModel) { onScheduleChangedRefreshQuotes() }
    }
    internal val serviceTypesAdapter = ServiceTypesAdapter { renderSelectedServiceQuote(it) }
    internal val availableCoupons: List<CouponInfo> get() = confirmStepViewModel.uiState.value.coupons

    private val mainHandler = Handler(Looper.getMainLooper())
    private val passengerLocationRunnable = object : Runnable {
        override fun run() {
            PassengerLocationHelper.fetchCurrentLocation(
                this@PassengerActivity,
                PassengerActivityPassengerLocationRunnableRunClosure1x1(this@PassengerActivity),
            )
            mainHandler.postDelayed(this, LOCATION_UPLOAD_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        installCytadexTheme()
        super.onCreate(savedInstanceState)
        binding = ActivityPassengerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.mapView.listener = this
        binding.tvUser.text = SessionStore.userEmail.orEmpty()
        binding.btnProfile.setOnClickListener { startActivity(Intent(this, PassengerProfileActivity::class.java)) }
        binding.btnTripHistory.setOnClickListener { startActivity(Intent(this, TripHistoryActivity::class.java)) }
        binding.btnMoreMenu.setOnClickListener { showOverflowMenu() }
        mainHandler.post(passengerLocationRunnable)
        io.execute {
            val active = sessionApi.getActiveTrip()
            val trip = active.trip
            if (active.ok && trip != null) runOnUiThread { tripViewModel.applyTripDetail(trip) }
        }
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(passengerLocationRunnable)
        binding.mapView.destroyMap()
        super.onDestroy()
    }

    private fun showOverflowMenu() {
        val menu = PopupMenu(this, binding.btnMoreMenu)
        menu.inflate(R.menu.passenger_overflow_menu)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_payment_methods -> openPaymentMethods()
                R.id.action_emergency_contacts -> openEmergencyContacts()
                R.id.action_scheduled_trips ->
                    startActivity(Intent().setClassName(this, "com.cytadex.androidapp.ScheduledTripsActivity"))
                R.id.action_support -> onContactSupport()
                R.id.action_logout -> logout()
            }
            true
        }
        menu.show()
    }

    private fun logout() {
        io.execute {
            sessionApi.logout()
            runOnUiThread {
                SessionStore.clearSession()
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                )
                finish()
            }
        }
    }

    // ── Map and route (PassengerMapHost, PassengerRouteActions, map taps) ──────────

    override fun centerOnMyLocation() {
        if (!PassengerLocationHelper.hasPermission(this)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
            return
        }
        PassengerLocationHelper.fetchCurrentLocation(this) { loc ->
            if (loc == null) {
                showStatus("No se pudo obtener tu ubicación")
                return@fetchCurrentLocation
            }
            val point = TripPoint(loc.latitude, loc.longitude, "Mi ubicación")
            binding.mapView.setCenter(point.lat, point.lng)
            GeocodingHelper.reverseGeocode(point.lat, point.lng, PassengerActivityUseMyLocationClosure1x2(this, point))
        }
    }

    override fun setPickupMarker(lat: Double, lng: Double) = binding.mapView.setPickup(lat, lng)

    override fun setDropoffMarker(lat: Double, lng: Double) = binding.mapView.setDropoff(lat, lng)

    override fun startMapPick(mode: MapPickMode) {
        mapPickMode = mode
        binding.mapView.setTapEnabled(true)
    }

    override fun stopMapPick() {
        mapPickMode = MapPickMode.NONE
        binding.mapView.setTapEnabled(false)
    }

    override fun onMapTap(lat: Double, lng: Double) {
        when (mapPickMode) {
            MapPickMode.PICKUP, MapPickMode.DROPOFF ->
                routeViewModel.applyMapPoint(lat, lng, mapPickMode == MapPickMode.PICKUP, bookingViewModel)
            MapPickMode.STOP -> GeocodingHelper.reverseGeocode(lat, lng) { address ->
                runOnUiThread {
                    bookingViewModel.addStop(TripPoint(lat, lng, address ?: "Parada en mapa"))
                    routeFragments().forEach { it.refreshStops() }
                    routeViewModel.geocodeAndDraw(bookingViewModel)
                }
            }
            MapPickMode.NONE -> return
        }
        stopMapPick()
        syncRouteFieldsToUi()
    }

    override fun drawRoute(event: RouteStepEvent.RouteDraw) {
        binding.mapView.setRouteWithStops(
            event.pickup,
            event.stops,
            event.dropoff,
            event.polyline,
            event.etaMinutes?.let { "$it min" },
        )
        syncRouteFieldsToUi()
    }

    override fun showStatus(message: String) {
        binding.tvStatus.text = message
    }

    override fun showSnackbar(message: String) {
        Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG).show()
    }

    override fun expandSheetForEditing() {
        binding.bookingScroll.smoothScrollTo(0, binding.passengerFlowContainer.top)
    }

    override fun savePlaceAs(kind: String, label: String) {
        val point = bookingViewModel.dropoff
        io.execute {
            val result = sessionApi.savePlace(label, point.address, point.lat, point.lng, kind)
            runOnUiThread {
                if (!result.ok) {
                    showSnackbar(result.error ?: "No se pudo guardar el lugar")
                    return@runOnUiThread
                }
                val saved = if (kind == "home") R.string.place_saved_home else R.string.place_saved_work
                Toast.makeText(this, getString(saved), Toast.LENGTH_SHORT).show()
                loadSavedPlaces()
            }
        }
    }

    override fun applyQuickPlace(kind: String) {
        val place = routeViewModel.savedPlaces.value.firstOrNull { it.placeKind == kind }
        if (place == null) {
            showSnackbar(getString(R.string.place_not_configured))
            return
        }
        routeViewModel.selectSuggestion(TripPoint(place.lat, place.lng, place.address), AddressField.DROPOFF, bookingViewModel)
        syncRouteFieldsToUi()
    }

    override fun loadSavedPlaces() {
        io.execute {
            val result = sessionApi.listSavedPlaces()
            if (result.ok) routeViewModel.setSavedPlaces(result.places)
        }
    }

    override fun promptAddStop() {
        if (bookingViewModel.intermediateStops.size >= BookingViewModel.MAX_STOPS) {
            showSnackbar(getString(R.string.max_stops_reached))
            return
        }
        startMapPick(MapPickMode.STOP)
        routeViewModel.setMapPickHint("Toca el mapa para elegir la parada")
    }

    override fun openEmergencyContacts() {
        startActivity(Intent(this, EmergencyContactsActivity::class.java))
    }

    private fun routeFragments(): List<BookingRouteFragment> =
        supportFragmentManager.fragments
            .flatMap(PassengerActivitySyncRouteFieldsToUiClosure)
            .flatMap(PassengerActivitySyncRouteFieldsToUiClosure2)
            .filter(PassengerActivitySyncRouteFieldsToUiInlinedFilterIsInstanceClosure)
            .map { it as BookingRouteFragment }

    internal fun syncRouteFieldsToUi() {
        routeFragments().forEach { it.syncFieldsFromViewModel() }
    }

    override fun hasValidRouteEndpoints(): Boolean =
        abs(pickup.lat) > 0.01 && abs(dropoff.lat) > 0.01 &&
            (abs(pickup.lat - dropoff.lat) > 0.0001 || abs(pickup.lng - dropoff.lng) > 0.0001)

    internal fun fetchAndDrawLiveRoute() {
        routeViewModel.pickupGeocodeKey = pickupGeocodeKey
        routeViewModel.geocodeAndDraw(bookingViewModel)
    }

    internal fun resolvePoint(
        address: String,
        fallback: TripPoint,
        existingGeocodeKey: String?,
        onResolved: (TripPoint?) -> Unit,
    ) = routeViewModel.resolvePoint(address, fallback, existingGeocodeKey, onResolved)

    override fun resolveAddresses(onResult: (Boolean) -> Unit) {
        val lock = Any()
        val pickupHolder = arrayOfNulls<TripPoint>(1)
        val dropoffHolder = arrayOfNulls<TripPoint>(1)
        val pending = AtomicReference<Int?>(2)
        val pickupText = pickup.address
        val dropoffText = dropoff.address
        resolvePoint(
            pickupText,
            pickup,
            pickupGeocodeKey,
            PassengerActivityResolveAddressesClosure1x1(
                pickupHolder, lock, dropoffHolder, this, pending, onResult, pickupText, dropoffText,
            ),
        )
        resolvePoint(
            dropoffText,
            dropoff,
            dropoffGeocodeKey,
            PassengerActivityResolveAddressesClosure1x2(
                dropoffHolder, lock, pickupHolder, this, pending, onResult, pickupText, dropoffText,
            ),
        )
    }

    internal fun finishResolveOne(
        lock: Any,
        pickupHolder: Array<TripPoint?>,
        dropoffHolder: Array<TripPoint?>,
        pending: AtomicReference<Int?>,
        onReady: (Boolean) -> Unit,
        pickupText: String,
        dropoffText: String,
    ) {
        synchronized(lock) {
            pending.set((pending.get() ?: 0) - 1)
            if (pending.get() != 0) return
        }
        runOnUiThread {
            val resolvedPickup = pickupHolder[0]
            val resolvedDropoff = dropoffHolder[0]
            if (resolvedPickup == null || resolvedDropoff == null) {
                setStatus(getString(R.string.geocode_failed))
                onReady(false)
                return@runOnUiThread
            }
            pickup = resolvedPickup.copy(address = pickupText)
            dropoff = resolvedDropoff.copy(address = dropoffText)
            pickupGeocodeKey = pickupText
            dropoffGeocodeKey = dropoffText
            onReady(true)
        }
    }

    override fun applyResolvedRouteToBooking() {
        bookingViewModel.setPickup(pickup)
        bookingViewModel.setDropoff(dropoff)
    }

    override fun syncFromBookingViewModel() {
        val state = bookingViewModel.uiState.value
        pickup = state.pickup
        dropoff = state.dropoff
        tripKind = state.tripKind
        selectedServiceType = state.selectedServiceType
        quotedFare = state.quotedFare
        paymentMethod = state.paymentMethod
    }

    // Legacy panel members (the legacy closures call these).
    internal fun drawRouteOnMap() = binding.mapView.setRouteWithStops(pickup, bookingViewModel.intermediateStops, dropoff)

    internal fun showAddressSuggestions(suggestions: List<TripPoint>) =
        routeViewModel._uiState.update { it.copy(suggestions = suggestions, showSuggestions = true) }

    internal fun hideAddressSuggestions() = routeViewModel.hideSuggestions()

    internal fun renderSelectedServiceQuote(option: ServiceTypeOption) =
        detailsStepViewModel.selectServiceType(option.id, bookingViewModel)

    internal fun clearTripAfterCancel(result: CancelTripResult) {
        tripViewModel.resetToBooking()
        binding.mapView.clearDriverMarker()
    }

    // ── Details step (PassengerDetailsHost) ─────────────────────────────────────

    override fun onPickScheduleDate(forRide: Boolean) = scheduleCoordinator.showDatePicker(forRide)

    override fun onPickScheduleTime(forRide: Boolean) = scheduleCoordinator.showTimePicker(forRide)

    override fun onScheduleRideToggled(enabled: Boolean) {
        detailsStepViewModel.setScheduleRideEnabled(enabled)
        if (!enabled) scheduleCoordinator.clearSchedule()
    }

    override fun onScheduleChangedRefreshQuotes() {
        detailsStepViewModel.fetchQuotes(
            bookingViewModel.pickup,
            bookingViewModel.dropoff,
            bookingViewModel.tripKind,
            buildScheduledAtIso(),
            buildScheduledAtMillis(),
            bookingViewModel.couponCode,
            bookingViewModel.intermediateStops.toList(),
            bookingViewModel,
        )
    }

    override fun requestTripFromDetails() = tripRequester.request(fragmentFlow = true)

    override fun buildScheduledAtIso(): String? =
        scheduleCoordinator.scheduledAtIso(bookingViewModel.tripKind, detailsStepViewModel.uiState.value.scheduleRideEnabled)

    override fun buildScheduledAtMillis(): Long? =
        scheduleCoordinator.scheduledAtMillis(bookingViewModel.tripKind, detailsStepViewModel.uiState.value.scheduleRideEnabled)

    override fun computeScheduledAtMillis(): Long? = buildScheduledAtMillis()

    override fun getScheduleSummary(forRide: Boolean): String =
        scheduleCoordinator.summaryText(detailsStepViewModel.uiState.value.scheduleRideEnabled)

    override fun prepareCardPayment() {
        confirmStepViewModel.setPaymentMethod("card")
        bookingViewModel.setPaymentMethod("card")
        confirmStepViewModel.loadPaymentMethods(bookingViewModel)
    }

    override fun clearCardPayment() {
        confirmStepViewModel.setPaymentMethod("cash")
        bookingViewModel.setPaymentMethod("cash")
    }

    // ── Confirm step (PassengerConfirmHost) ─────────────────────────────────────

    override val isNegotiationEnabled: Boolean get() = detailsStepViewModel.uiState.value.negotiationEnabled
    override val offeredFare: Int? get() = detailsStepViewModel.uiState.value.offeredFare.toIntOrNull()
    override val cargoDescriptionForConfirm: String get() = detailsStepViewModel.uiState.value.cargoDescription
    override val scheduleSummaryForConfirm: String get() = getScheduleSummary(bookingViewModel.tripKind == "ride")

    override fun onCouponAppliedRefreshQuotes() = onScheduleChangedRefreshQuotes()

    override fun showCardPicker() {
        val cards = bookingViewModel.savedPaymentMethods
        if (cards.isEmpty()) {
            showSnackbar(getString(R.string.select_card_for_payment))
            openPaymentMethods()
            return
        }
        val labels: Array<CharSequence> = cards.map { "${it.label} ****${it.lastFour}" }.toTypedArray()
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.select_card_for_payment)
            .setItems(labels) { _, which ->
                confirmStepViewModel.selectPaymentMethod(cards[which], bookingViewModel)
            }
            .show()
    }

    override fun openPaymentMethods() {
        startActivity(Intent(this, PaymentMethodsActivity::class.java))
    }

    override fun requestTripFromConfirm() = tripRequester.request(fragmentFlow = true)

    override fun showMessage(message: String) = showSnackbar(message)

    // ── Trip request (TripRequestDelegate) ──────────────────────────────────────

    override fun setStatus(message: String) {
        binding.tvStatus.text = message
        tripViewModel.setStatusMessage(message)
    }

    override fun syncActiveSearchContext(serviceType: String, kind: String) {
        searchServiceType = serviceType
        searchTripKind = kind
    }

    override fun onLegacyRequestStarted(isFreight: Boolean, negotiation: Boolean, scheduledAtIso: String?) {
        binding.btnRequestTrip.isEnabled = false
    }

    override fun onLegacyRequestFinished() {
        binding.btnRequestTrip.isEnabled = true
    }

    override fun onTripRequestResult(
        result: TripRequestResult,
        isFreight: Boolean,
        negotiation: Boolean,
        scheduledAtIso: String?,
    ) {
        val tripId = result.tripId
        if (!result.ok || tripId == null) {
            setStatus("Solicitud fallida: ${result.error}")
            return
        }
        if (scheduledAtIso != null) {
            setStatus(getString(R.string.freight_scheduled_status))
            bookingViewModel.resetTripDraft()
            return
        }
        setStatus("")
        tripViewModel.onTripRequested(tripId, result.lifecycleStatus)
    }

    override fun ensureCardReady(onReady: (Boolean) -> Unit) {
        val ready = !bookingViewModel.selectedPaymentMethodId.isNullOrBlank()
        if (!ready) ensureCardSelected()
        onReady(ready)
    }

    override fun ensureCardSelected() {
        if (bookingViewModel.selectedPaymentMethodId.isNullOrBlank()) showCardPicker()
    }

    override fun displaySnackbar(message: String) = showSnackbar(message)

    override fun showPaymentValidating(amountLabel: String?) = paymentValidation.showValidating(amountLabel)

    override fun showPaymentApproved(amountLabel: String?, onContinue: () -> Unit) =
        paymentValidation.showApproved(amountLabel, onContinue)

    override fun showPaymentFailed(message: String?) = paymentValidation.showFailed(message)

    override fun formatMoneyLabel(amountCents: Int?): String =
        MoneyFormat.format(amountCents, detailsStepViewModel.selectedOption()?.currency ?: "USD")

    override fun selectedLegacyServiceOption(): ServiceTypeOption? = serviceTypesAdapter.selectedOption()

    override fun legacyRiderName(): String = binding.etRiderName.text?.toString()?.trim().orEmpty()

    override fun legacyPayMethod(): String =
        if (binding.togglePaymentMethod.checkedButtonId == R.id.btnPayCard) "card" else "cash"

    override fun legacyOfferedFare(): Int? = binding.etOfferedFare.text?.toString()?.toIntOrNull()

    override fun legacyScheduleRideEnabled(): Boolean = binding.switchScheduleRide.isChecked

    override fun legacyCargoDescription(): String = binding.etCargoDescription.text?.toString()?.trim().orEmpty()

    override fun legacyNegotiationEnabled(): Boolean = binding.switchNegotiation.isChecked

    // ── Active trip and post-trip (PassengerTripHost); the trip screens fill these ──

    override fun onCancelTrip() = Unit

    override fun onChangeDestination() = Unit

    override fun onAcceptCounterOffer(offer: CounterOffer) = Unit

    override fun onRejectCounterOffer(offer: CounterOffer) = Unit

    override fun onRefreshTrip() = Unit

    override fun onRetryTrip() = Unit

    override fun onCallDriver() = Unit

    override fun onShareTrip() = Unit

    override fun onSos() = Unit

    override fun onSendChatMessage(body: String) = Unit

    override fun onLoadChatMessages() = Unit

    override fun onSubmitRating(stars: Int, comment: String, tags: List<String>, tipAmount: Int?) = Unit

    override fun onDismissPostTrip() {
        tripViewModel.resetToBooking()
        bookingViewModel.resetTripDraft()
    }

    override fun onContactSupport() {
        io.execute {
            val config = sessionApi.getPublicConfig()
            runOnUiThread { AccountStatusPresenter.contactSupport(this, config.supportPhone) }
        }
    }

    override fun showTripMessage(message: String) = showSnackbar(message)

    // ── Realtime (PassengerSocketEvents); the trip screens fill these ──────────────

    override fun onTripUpdated(payload: JSONObject) = Unit

    override fun onDriverLocation(payload: JSONObject) = Unit

    override fun onCounterOffer(payload: JSONObject) = Unit

    override fun onSearchWave(payload: JSONObject) = Unit

    override fun onNearbyDrivers(payload: JSONObject) = Unit

    override fun onDriverOffline(payload: JSONObject) = Unit

    override fun onPaymentFailed(payload: JSONObject) = Unit

    override fun onDriverOnlineChanged(payload: JSONObject) = Unit

    override fun onChatMessage(payload: JSONObject) = Unit

    override fun onConnected() = Unit

    override fun onDisconnected() = Unit

    companion object {
        private const val REQUEST_LOCATION = 41
        private const val LOCATION_UPLOAD_MS = 30_000L
    }
}
