package com.cytadex.androidapp

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.navigation.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.cytadex.androidapp.account.AccountStatusPresenter
import com.cytadex.androidapp.audio.CytadexSoundManager
import com.cytadex.androidapp.audio.CytadexSoundManager.Cue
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
import com.cytadex.androidapp.passenger.PassengerTripRatingSubmitter
import com.cytadex.androidapp.passenger.PassengerTripRequester
import com.cytadex.androidapp.passenger.PaymentValidationController
import com.cytadex.androidapp.passenger.TripRequestDelegate
import com.cytadex.androidapp.passenger.TripViewModel
import com.cytadex.androidapp.passenger.map.PassengerMapCoordinator
import com.cytadex.androidapp.passenger.realtime.PassengerSocketCoordinator
import com.cytadex.androidapp.passenger.realtime.PassengerSocketEvents
import com.cytadex.androidapp.passenger.trip.PassengerPaymentFailureHandler
import com.cytadex.androidapp.passenger.trip.PassengerPostTripPresenter
import com.cytadex.androidapp.passenger.trip.PassengerTripCanceller
import com.cytadex.androidapp.passenger.trip.TripSocketUpdateMapper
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
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.EmergencyContact
import com.cytadex.androidapp.push.PromoCampaignActivity
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripChatMessage
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.androidapp.push.TripPushEvents
import com.cytadex.androidapp.push.TripRequestResult
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.ui.installCytadexTheme
import com.cytadex.androidapp.util.apiErrorText
import com.cytadex.shared.TripPhase
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlinx.coroutines.flow.update
import org.json.JSONArray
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

    /**
     * Internal so the closure classes outside the activity can reach the views.
     */
    internal lateinit var binding: ActivityPassengerBinding

    /**
     * The view models come from viewModels(), so they outlive configuration changes, while the
     * activity fields below do not.
     */
    override val bookingViewModel: BookingViewModel by viewModels()
    internal val routeViewModel: RouteStepViewModel by viewModels()
    override val detailsStepViewModel: DetailsStepViewModel by viewModels()
    override val confirmStepViewModel: ConfirmStepViewModel by viewModels()
    internal val tripViewModel: TripViewModel by viewModels()

    /**
     * Exposed through the host interfaces. The canceller, post-trip presenter and rating submitter
     * get this same executor, so their calls queue behind the activity's calls.
     */
    override val io: Executor = Executors.newSingleThreadExecutor()
    override val sessionApi = CytadexSessionApi()

    // Activity copy of the booking, filled from BookingViewModel before a request.
    override var pickup: TripPoint = BookingUiState().pickup
    /**
     * Copies of the booking that the request code reads. They are refreshed by
     * syncFromBookingViewModel, replaced with geocoded points in finishResolveOne, and updated
     * from server trips in renderTrip.
     */
    override var dropoff: TripPoint = BookingUiState().dropoff
    /**
     * The address text last geocoded for each end. It is passed to resolvePoint as
     * existingGeocodeKey and set after a successful resolve.
     */
    internal var pickupGeocodeKey: String? = null
    internal var dropoffGeocodeKey: String? = null
    override var selectedServiceType: String = "economy"
    override var tripKind: String = "ride"
    override var paymentMethod: String = "cash"
    override var quotedFare: Int? = null
    override var isRequestingTrip: Boolean = false
    /**
     * False once the activity is finishing or destroyed, so helpers can drop late results.
     */
    override val isActivityAlive: Boolean get() = !isFinishing && !isDestroyed
    /**
     * Returns a new list copy on each read.
     */
    override val accessibilityOptions: List<String>
        get() = bookingViewModel.uiState.value.accessibilityOptions.toList()

    /**
     * Sent with an SOS. Both stay null until a position is stored, and the SOS then goes without
     * coordinates.
     */
    internal var lastKnownLat: Double? = null
    internal var lastKnownLng: Double? = null
    /**
     * Used for the cancellation fee title, with "USD" when the trip state has no currency.
     */
    internal val tripCurrency: String? get() = tripViewModel.uiState.value.currency
    /**
     * Filled by syncActiveSearchContext when a request starts. Search labels prefer these over the
     * booking's current choices, so later edits to the booking do not relabel a running search.
     */
    internal var searchServiceType: String? = null
    internal var searchTripKind: String? = null

    /**
     * Decides what a map tap fills. NONE ignores taps.
     */
    private var mapPickMode = MapPickMode.NONE
    /**
     * Built lazily on first use, after onCreate, because the helpers take this activity.
     */
    private val tripRequester by lazy { PassengerTripRequester(this) }
    private val paymentValidation by lazy { PaymentValidationController(this) }
    private val scheduleCoordinator by lazy {
        BookingScheduleCoordinator(this, bookingViewModel) { onScheduleChangedRefreshQuotes() }
    }
    /**
     * Selecting a service in the adapter forwards it to detailsStepViewModel.
     */
    internal val serviceTypesAdapter = ServiceTypesAdapter { renderSelectedServiceQuote(it) }
    internal val availableCoupons: List<CouponInfo> get() = confirmStepViewModel.uiState.value.coupons

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each run asks for the current location, hands the result to the closure class, and re-posts
     * itself LOCATION_UPLOAD_MS later. The loop starts in onCreate and stops in onDestroy.
     */
    private val passengerLocationRunnable = object : Runnable {
        override fun run() {
            PassengerLocationHelper.fetchCurrentLocation(
                this@PassengerActivity,
                PassengerActivityPassengerLocationRunnableRunClosure(this@PassengerActivity),
            )
            mainHandler.postDelayed(this, LOCATION_UPLOAD_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        installCytadexTheme()
        super.onCreate(savedInstanceState)
        binding = ActivityPassengerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The activity is the map listener, which is how onMapTap receives taps.
        binding.mapView.listener = this
        binding.tvUser.text = SessionStore.userEmail.orEmpty()
        binding.btnProfile.setOnClickListener { startActivity(Intent(this, PassengerProfileActivity::class.java)) }
        binding.btnTripHistory.setOnClickListener { startActivity(Intent(this, TripHistoryActivity::class.java)) }
        binding.btnMoreMenu.setOnClickListener { showOverflowMenu() }
        // Posted rather than run inline, so the first fetch happens after onCreate returns.
        mainHandler.post(passengerLocationRunnable)
        // Brings back a trip already in progress at launch. Nothing happens when there is none or
        // the call fails.
        io.execute {
            val active = sessionApi.getActiveTrip()
            val trip = active.trip
            if (active.ok && trip != null) runOnUiThread { renderTrip(trip) }
        }
        // Opened from a notification: show that trip.
        intent.getStringExtra(CytadexNotificationHelper.EXTRA_TRIP_ID)?.let(::loadTrip)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only loads the extra's trip. The stored intent is not replaced.
        intent.getStringExtra(CytadexNotificationHelper.EXTRA_TRIP_ID)?.let(::loadTrip)
    }

    override fun onResume() {
        super.onResume()
        // Push events are handled only while this screen is in front, unlike the socket, which
        // stays connected from onStart to onStop.
        TripPushEvents.subscribe(pushListener)
    }

    override fun onPause() {
        TripPushEvents.unsubscribe(pushListener)
        super.onPause()
    }

    override fun onDestroy() {
        // Stops the location loop. The search-dots loop and the socket were already stopped in
        // onStop.
        mainHandler.removeCallbacks(passengerLocationRunnable)
        binding.mapView.destroyMap()
        super.onDestroy()
    }

    /** Push events while this screen is open: campaign pop-up, account status, a refresh of the trip. */
    private val pushListener: (TripPushEvents.PushEvent) -> Unit = { e ->
        when {
            e.event == "system.campaign" -> startActivity(
                PromoCampaignActivity.intent(this, e.title, e.body, e.imageUrl, e.highlight, e.ctaLabel, e.ctaUrl, e.deepLink),
            )
            e.event.startsWith("passenger.") -> io.execute {
                val supportPhone = sessionApi.getPublicConfig().supportPhone
                runOnUiThread {
                    val banner = AccountStatusPresenter.Banner(
                        binding.accountSuspendedBanner, binding.tvSuspendedTitle, binding.tvSuspendedMessage, binding.btnContactSupport,
                    )
                    AccountStatusPresenter.handlePushEvent(this, e.event, e.title, e.body, banner, supportPhone)
                }
            }
            e.tripId != null && e.tripId == activeTripId -> loadTrip(e.tripId)
        }
    }

    /**
     * Every item returns true, consuming the click, including ids with no branch.
     */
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
        // The session is cleared and the task reset whatever the server's logout returns.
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
            GeocodingHelper.reverseGeocode(point.lat, point.lng, PassengerActivityUseMyLocationClosure(this, point))
        }
    }

    override fun setPickupMarker(lat: Double, lng: Double) = binding.mapView.setPickup(lat, lng)

    override fun setDropoffMarker(lat: Double, lng: Double) = binding.mapView.setDropoff(lat, lng)

    /**
     * Taps are enabled only while a field is being picked. stopMapPick turns them off again.
     */
    override fun startMapPick(mode: MapPickMode) {
        mapPickMode = mode
        binding.mapView.setTapEnabled(true)
    }

    override fun stopMapPick() {
        mapPickMode = MapPickMode.NONE
        binding.mapView.setTapEnabled(false)
    }

    /**
     * Pickup and dropoff are applied at once through routeViewModel. A stop is reverse-geocoded
     * asynchronously, named "Parada en mapa" when no address comes back, and then the stops are
     * refreshed and the route redrawn. The pick mode ends right after the tap, before that geocode
     * returns. With NONE the method returns early, leaving mode and fields untouched.
     */
    override fun onMapTap(lat: Double, lng: Double) {
        when (mapPickMode) {
            MapPickMode.PICKUP, MapPickMode.DROPOFF ->
                routeViewModel.applyMapPoint(lat, lng, mapPickMode == MapPickMode.PICKUP, bookingViewModel)
            MapPickMode.STOP -> GeocodingHelper.reverseGeocode(lat, lng) { address ->
                runOnUiThread {
                    bookingViewModel.addStop(TripPoint(lat, lng, address ?: "Parada en mapa"))
                    routeViewModel.setMapPickHint(null)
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
        // An ETA of 12 becomes the label "12 min". With no ETA the route has no label.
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
        // Scrolls the booking sheet so the flow container's top edge is at the top.
        binding.bookingScroll.smoothScrollTo(0, binding.passengerFlowContainer.top)
    }

    /**
     * Saves the current booking dropoff under the given kind. "home" shows the home message and
     * any other kind shows the work message. On success the saved places reload.
     */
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

    /**
     * Uses the first saved place of that kind as the dropoff. If there is none, the user is told
     * it is not configured.
     */
    override fun applyQuickPlace(kind: String) {
        val place = routeViewModel.savedPlaces.value.firstOrNull { it.placeKind == kind }
        if (place == null) {
            showSnackbar(getString(R.string.place_not_configured))
            return
        }
        routeViewModel.selectSuggestion(TripPoint(place.lat, place.lng, place.address), AddressField.DROPOFF, bookingViewModel)
        syncRouteFieldsToUi()
    }

    /**
     * Failures are silent, and the previous saved places stay.
     */
    override fun loadSavedPlaces() {
        io.execute {
            val result = sessionApi.listSavedPlaces()
            if (result.ok) runOnUiThread { routeViewModel.setSavedPlaces(result.places) }
        }
    }

    /**
     * When the stop count has reached MAX_STOPS, the user is told and no pick starts. Otherwise
     * the next map tap adds a stop.
     */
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

    /**
     * Walks the fragment manager's fragments through the three closure classes and casts what
     * remains. The cast relies on the filter passing only BookingRouteFragment instances; anything
     * else would throw ClassCastException.
     */
    private fun routeFragments(): List<BookingRouteFragment> =
        supportFragmentManager.fragments
            .flatMap(PassengerActivitySyncRouteFieldsToUiClosure)
            .flatMap(PassengerActivitySyncRouteFieldsToUiNestedClosure)
            .filter(PassengerActivitySyncRouteFieldsToUiInlinedFilterIsInstanceClosure)
            .map { it as BookingRouteFragment }

    /**
     * Does nothing when no route fragment is attached.
     */
    internal fun syncRouteFieldsToUi() {
        routeFragments().forEach { it.syncFieldsFromViewModel() }
    }

    /**
     * Both latitudes must be more than 0.01 from zero, and the two points must differ by more than
     * 0.0001 in latitude or longitude. Pickup (10.5, -66.9) with dropoff (10.5, -66.9) fails.
     * Dropoff (10.5002, -66.9) passes. Only latitudes are tested against zero.
     */
    override fun hasValidRouteEndpoints(): Boolean =
        abs(pickup.lat) > 0.01 && abs(dropoff.lat) > 0.01 &&
            (abs(pickup.lat - dropoff.lat) > 0.0001 || abs(pickup.lng - dropoff.lng) > 0.0001)

    internal fun fetchAndDrawLiveRoute() {
        // The activity's pickup key is copied to the view model before drawing, so its geocoding
        // can reuse that key.
        routeViewModel.pickupGeocodeKey = pickupGeocodeKey
        routeViewModel.geocodeAndDraw(bookingViewModel)
    }

    internal fun resolvePoint(
        address: String,
        fallback: TripPoint,
        existingGeocodeKey: String?,
        onResolved: (TripPoint?) -> Unit,
    ) = routeViewModel.resolvePoint(address, fallback, existingGeocodeKey, onResolved)

    /**
     * Geocodes both ends in parallel. The counter starts at 2, and each closure stores its point
     * in its holder and then calls finishResolveOne. The address texts are captured up front, so
     * the final points keep the text as typed.
     */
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
            PassengerActivityResolveAddressesPickupClosure(
                pickupHolder, lock, dropoffHolder, this, pending, onResult, pickupText, dropoffText,
            ),
        )
        resolvePoint(
            dropoffText,
            dropoff,
            dropoffGeocodeKey,
            PassengerActivityResolveAddressesDropoffClosure(
                dropoffHolder, lock, pickupHolder, this, pending, onResult, pickupText, dropoffText,
            ),
        )
    }

    /**
     * The decrement and check happen under the lock. The first finisher takes the counter from 2
     * to 1 and returns, and the second takes it to 0 and continues. A null counter counts as 0. On
     * the UI thread, a missing point sets the geocode-failed status and reports false. Otherwise
     * the coordinates come from geocoding, the addresses stay as typed, and the keys record that
     * text.
     */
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
        // Writes the activity's resolved points back into the shared booking state.
        bookingViewModel.setPickup(pickup)
        bookingViewModel.setDropoff(dropoff)
    }

    /**
     * Copies the six booking fields the request code reads. It has to run before those fields are
     * read for a request.
     */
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
        // Returns to booking and clears the assigned and nearby driver markers.
        tripViewModel.resetToBooking()
        mapCoordinator.clearDriverMarker()
        mapCoordinator.clearNearbyDrivers()
    }

    // ── Details step (PassengerDetailsHost) ─────────────────────────────────────

    override fun onPickScheduleDate(forRide: Boolean) = scheduleCoordinator.showDatePicker(forRide)

    override fun onPickScheduleTime(forRide: Boolean) = scheduleCoordinator.showTimePicker(forRide)

    /**
     * Turning scheduling off also clears the chosen date and time.
     */
    override fun onScheduleRideToggled(enabled: Boolean) {
        detailsStepViewModel.setScheduleRideEnabled(enabled)
        if (!enabled) scheduleCoordinator.clearSchedule()
    }

    /**
     * Re-quotes with the current route, kind, schedule, coupon and stops. Applying a coupon reuses
     * this path.
     */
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

    /**
     * Both schedule values depend on the trip kind and the schedule switch in the details state.
     */
    override fun buildScheduledAtIso(): String? =
        scheduleCoordinator.scheduledAtIso(bookingViewModel.tripKind, detailsStepViewModel.uiState.value.scheduleRideEnabled)

    override fun buildScheduledAtMillis(): Long? =
        scheduleCoordinator.scheduledAtMillis(bookingViewModel.tripKind, detailsStepViewModel.uiState.value.scheduleRideEnabled)

    override fun computeScheduledAtMillis(): Long? = buildScheduledAtMillis()

    override fun getScheduleSummary(forRide: Boolean): String =
        scheduleCoordinator.summaryText(detailsStepViewModel.uiState.value.scheduleRideEnabled)

    /**
     * Both view models switch to card, and then the saved cards load. clearCardPayment switches
     * both back to cash.
     */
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
    /**
     * Text that is not a whole number gives null.
     */
    override val offeredFare: Int? get() = detailsStepViewModel.uiState.value.offeredFare.toIntOrNull()
    override val cargoDescriptionForConfirm: String get() = detailsStepViewModel.uiState.value.cargoDescription
    override val scheduleSummaryForConfirm: String get() = getScheduleSummary(bookingViewModel.tripKind == "ride")

    override fun onCouponAppliedRefreshQuotes() = onScheduleChangedRefreshQuotes()

    /**
     * With no saved cards it opens the payment-methods screen. Otherwise each card is listed as
     * label and last four, for example "Personal ****1234", and the chosen card goes to
     * confirmStepViewModel.
     */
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
        // The message goes to both the status view and the trip state.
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

    /**
     * A failure, or a result without an id, only shows the error. A scheduled request clears the
     * draft and navigates back to the booking start. An immediate request clears the status and
     * hands the id and status to the trip state.
     */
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
            findNavController(R.id.passengerNavHost).navigate(R.id.action_global_booking)
            return
        }
        setStatus("")
        tripViewModel.onTripRequested(tripId, result.lifecycleStatus)
    }

    /**
     * With no card chosen it opens the picker and reports false at once. Choosing a card later
     * does not call onReady again.
     */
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

    /**
     * Amounts use the selected service option's currency, or "USD" when none is selected.
     */
    override fun formatMoneyLabel(amountCents: Int?): String =
        MoneyFormat.format(amountCents, detailsStepViewModel.selectedOption()?.currency ?: "USD")

    override fun selectedLegacyServiceOption(): ServiceTypeOption? = serviceTypesAdapter.selectedOption()

    override fun legacyRiderName(): String = binding.etRiderName.text?.toString()?.trim().orEmpty()

    /**
     * Card only when the card button is checked. Any other state counts as cash.
     */
    override fun legacyPayMethod(): String =
        if (binding.togglePaymentMethod.checkedButtonId == R.id.btnPayCard) "card" else "cash"

    /**
     * Text that is not a whole number gives null.
     */
    override fun legacyOfferedFare(): Int? = binding.etOfferedFare.text?.toString()?.toIntOrNull()

    override fun legacyScheduleRideEnabled(): Boolean = binding.switchScheduleRide.isChecked

    override fun legacyCargoDescription(): String = binding.etCargoDescription.text?.toString()?.trim().orEmpty()

    override fun legacyNegotiationEnabled(): Boolean = binding.switchNegotiation.isChecked

    // ── Active trip and post-trip (PassengerTripHost) ───────────────────────────

    internal val mapCoordinator by lazy { PassengerMapCoordinator(binding.mapView) }
    private val socketCoordinator by lazy { PassengerSocketCoordinator(this) }
    private val tripCanceller by lazy { PassengerTripCanceller(io = io) }
    private val postTripPresenter by lazy { PassengerPostTripPresenter(io = io) }
    private val ratingSubmitter by lazy { PassengerTripRatingSubmitter(sessionApi, io) }
    private var searchDotsTick = 0
    /**
     * While searching, the counter cycles 1, 2, 3, 0, giving ".", "..", "..." and "" with the
     * search label. The label is the local service label, or the raw id when none matches. The
     * loop re-posts itself every SEARCH_DOTS_MS even when not searching.
     */
    private val searchDotsRunnable = object : Runnable {
        override fun run() {
            if (tripViewModel.uiState.value.phase == TripPhase.SEARCHING) {
                searchDotsTick = (searchDotsTick + 1) % 4
                val type = searchServiceType ?: selectedServiceType
                val label = LocalServiceTypes.getAll().firstOrNull { it.id == type }?.label ?: type
                tripViewModel.updateSearchDots(".".repeat(searchDotsTick), label)
            }
            mainHandler.postDelayed(this, SEARCH_DOTS_MS)
        }
    }

    override fun onStart() {
        super.onStart()
        // The socket stays connected and the dots keep running only while the activity is visible.
        // onStop undoes both.
        socketCoordinator.connect()
        mainHandler.post(searchDotsRunnable)
    }

    override fun onStop() {
        mainHandler.removeCallbacks(searchDotsRunnable)
        socketCoordinator.disconnect()
        super.onStop()
    }

    /**
     * Every push and socket handler compares its trip id with this value.
     */
    private val activeTripId: String? get() = tripViewModel.uiState.value.activeTripId

    /** Shows a trip read from the server: the search, the driver card, the end of the trip. */
    internal fun renderTrip(detail: TripDetailResult) {
        val before = tripViewModel.uiState.value.driver
        tripViewModel.applyTripDetail(detail)
        val tripId = detail.tripId
        if (!detail.ok || tripId == null) return
        detail.pickup?.let { pickup = it }
        detail.dropoff?.let { dropoff = it }
        when (TripLifecycle.normalize(detail.lifecycleStatus)) {
            "FINISHED" -> {
                mapCoordinator.clearDriverMarker()
                tripViewModel.markFinished(tripId)
                showPostTripPanel(tripId)
                return
            }
            "CANCELLED" -> {
                mapCoordinator.clearDriverMarker()
                tripViewModel.resetToBooking()
                showTripMessage("El viaje fue cancelado")
                return
            }
            "NO_DRIVER_FOUND" -> tripViewModel.markNoDriver(tripId)
        }
        if (before.driverId == detail.driverId && before.lat != null && before.lng != null) {
            tripViewModel.updateDriverLocation(before.lat, before.lng, before.etaMinutes)
        }
        presentTrip()
    }

    /** Computes the active-trip screen's texts and switches from the trip state. */
    private fun presentTrip() {
        val s = tripViewModel.uiState.value
        val status = s.status
        val d = s.driver
        val searching = status == "SEARCHING" || status == "REQUESTED"
        val onTrip = !d.driverId.isNullOrBlank() && TripLifecycle.canTriggerSos(status)
        tripViewModel.applyActiveTripPresentation(
            activeTripId = s.activeTripId,
            status = status,
            phase = if (searching) TripPhase.SEARCHING else s.phase,
            driver = d,
            statusLabel = if (searching) null else TripLifecycle.label(status),
            searchProgress = s.searchProgress,
            searchServiceType = searchServiceType ?: selectedServiceType,
            searchTripKind = searchTripKind ?: tripKind,
            showSearchAnimation = searching,
            canCancel = TripLifecycle.canCancel(status),
            canTriggerSos = TripLifecycle.canTriggerSos(status),
            showRetryTrip = status == "NO_DRIVER_FOUND",
            showRefresh = status != "NO_DRIVER_FOUND",
            showChat = onTrip,
            canChangeDestination = searching || onTrip,
            showContactSupport = true,
            showDriverCard = onTrip,
            showDriverActions = onTrip,
            driverCardTitle = when (status) {
                "ARRIVED", "DRIVER_ARRIVED" -> "Tu conductor llegó al punto de recogida"
                "IN_PROGRESS", "STARTED" -> "En viaje"
                else -> getString(R.string.passenger_driver_on_the_way)
            },
            driverRatingText = d.rating?.let { rating ->
                "★ %.1f".format(rating) + d.totalTrips?.let { " · $it viajes" }.orEmpty()
            },
            driverVehicleText = listOfNotNull(d.vehicleMake, d.vehicleModel).joinToString(" ").ifBlank { null },
            driverVehicleMetaText = listOfNotNull(d.vehicleColor, d.vehicleYear?.toString()).joinToString(" · ").ifBlank { null },
            driverPlateText = d.plateNumber,
            driverRegistrationCountry = d.registrationCountry,
            driverTripFareText = s.fareAmount?.let { "Tarifa: ${MoneyFormat.format(it, s.currency ?: "USD")}" },
            etaText = d.etaMinutes?.let { "Llega en $it min" },
            counterOffers = s.counterOffers,
        )
    }

    internal fun showPostTripPanel(tripId: String) {
        // The receipt model is built off the UI thread from the trip and the activity's route and
        // payment copies, then stored in the trip state on the UI thread.
        postTripPresenter.loadUiModel(tripId, this, pickup, dropoff, paymentMethod) { model ->
            runOnUiThread { tripViewModel.setPostTripReceipt(model.fareLabel, model.route, model.paymentLabel, model.details) }
        }
    }

    /**
     * The ETA is fetched only when the trip loaded and has a driver. It is applied only when the
     * driver's position is already known, followed by a fresh presentation.
     */
    private fun loadTrip(tripId: String) {
        io.execute {
            val detail = sessionApi.getTrip(tripId)
            val eta = if (detail.ok && !detail.driverId.isNullOrBlank()) sessionApi.getTripEta(tripId) else null
            runOnUiThread {
                if (!detail.ok) {
                    showTripMessage(detail.error ?: "No se pudo actualizar el viaje")
                    return@runOnUiThread
                }
                renderTrip(detail)
                val driver = tripViewModel.uiState.value.driver
                if (eta?.ok == true && eta.etaMinutes != null && driver.lat != null && driver.lng != null) {
                    tripViewModel.updateDriverLocation(driver.lat, driver.lng, eta.etaMinutes)
                    presentTrip()
                }
            }
        }
    }

    internal fun handleCounterOffer(offer: CounterOffer) {
        // An offer that matches the closure's test is dropped first, and the new one is appended
        // at the end. Each arrival plays the counter-offer sound.
        val offers = tripViewModel.uiState.value.counterOffers.filterNot(PassengerActivityHandleCounterOfferClosure(offer)) + offer
        tripViewModel.setCounterOffers(offers)
        CytadexSoundManager.play(this, Cue.COUNTER_OFFER)
    }

    /**
     * The cancel policy is read before the dialog opens. A fee shows in the title only when the
     * policy call succeeded and the fee is above zero. The reasons and codes arrays share indexes,
     * so the chosen label sends the code at the same position.
     */
    override fun onCancelTrip() {
        val tripId = activeTripId ?: return
        tripCanceller.fetchPolicy(tripId) { policy ->
            runOnUiThread {
                val reasons = arrayOf("Cambié de planes", "El conductor tarda demasiado", "Pedí el viaje por error", "Otro motivo")
                val codes = arrayOf("change_of_plans", "driver_delay", "requested_by_mistake", "other")
                val fee = policy.feeAmount.takeIf { policy.ok && it > 0 }
                val title = fee?.let { "¿Por qué cancelas? (cargo de ${MoneyFormat.format(it, tripCurrency ?: "USD")})" }
                    ?: "¿Por qué cancelas?"
                MaterialAlertDialogBuilder(this)
                    .setTitle(title)
                    .setItems(reasons) { _, which ->
                        tripCanceller.cancelTrip(tripId, codes[which], PassengerActivityCancelTripClosure(this))
                    }
                    .setNegativeButton("Volver", null)
                    .show()
            }
        }
    }

    /**
     * The typed address is geocoded first, and a failure stops there. The server's returned
     * dropoff takes precedence over the geocoded point. The marker moves and the trip reloads.
     */
    override fun onChangeDestination() {
        val tripId = activeTripId ?: return
        val input = android.widget.EditText(this).apply { hint = "Nueva dirección de destino" }
        MaterialAlertDialogBuilder(this)
            .setTitle("Cambiar destino")
            .setView(input)
            .setPositiveButton("Cambiar") { _, _ ->
                GeocodingHelper.geocodeAddress(input.text.toString()) { point ->
                    if (point == null) {
                        runOnUiThread { showTripMessage(getString(R.string.geocode_failed)) }
                        return@geocodeAddress
                    }
                    io.execute {
                        val result = sessionApi.changeTripDestination(tripId, point)
                        runOnUiThread {
                            if (!result.ok) {
                                showTripMessage("No se pudo cambiar el destino: ${result.error ?: "error"}")
                                return@runOnUiThread
                            }
                            val newDropoff = result.dropoff ?: point
                            dropoff = newDropoff
                            binding.mapView.setDropoff(newDropoff.lat, newDropoff.lng)
                            showTripMessage("Destino actualizado: ${newDropoff.address}")
                            loadTrip(tripId)
                        }
                    }
                }
            }
            .setNegativeButton("Volver", null)
            .show()
    }

    /**
     * On success all pending offers are cleared, not only the accepted one, and the trip reloads.
     */
    override fun onAcceptCounterOffer(offer: CounterOffer) {
        val tripId = activeTripId ?: return
        io.execute {
            val result = sessionApi.acceptCounterOffer(tripId, offer.id)
            runOnUiThread {
                if (!result.ok) {
                    showTripMessage("No se pudo aceptar la oferta: ${result.error ?: "error"}")
                    return@runOnUiThread
                }
                tripViewModel.setCounterOffers(emptyList())
                loadTrip(tripId)
            }
        }
    }

    /**
     * On success only offers matching the closure's test are removed.
     */
    override fun onRejectCounterOffer(offer: CounterOffer) {
        val tripId = activeTripId ?: return
        io.execute {
            val result = sessionApi.rejectCounterOffer(tripId, offer.id)
            runOnUiThread {
                if (!result.ok) {
                    showTripMessage("No se pudo rechazar la oferta: ${result.error ?: "error"}")
                    return@runOnUiThread
                }
                val offers = tripViewModel.uiState.value.counterOffers
                tripViewModel.setCounterOffers(offers.filterNot(PassengerActivityRejectCounterOfferClosure(offer)))
            }
        }
    }

    override fun onRefreshTrip() {
        loadTrip(activeTripId ?: return)
    }

    override fun onRetryTrip() {
        // The trip marked as no-driver takes precedence over the active one. The server returns a
        // new trip id, which becomes the active trip with "SEARCHING" as the default status, and
        // then the socket reconnects.
        val tripId = tripViewModel.uiState.value.noDriverTripId ?: activeTripId ?: return
        io.execute {
            val result = sessionApi.retryTrip(tripId)
            runOnUiThread {
                val newId = result.tripId
                if (!result.ok || newId.isNullOrBlank()) {
                    showTripMessage("No se pudo reintentar: ${result.error ?: "error"}")
                    return@runOnUiThread
                }
                tripViewModel.onTripRequested(newId, result.lifecycleStatus ?: "SEARCHING")
                presentTrip()
                socketCoordinator.reconnect()
            }
        }
    }

    override fun onCallDriver() {
        val phone = tripViewModel.uiState.value.driver.phone
        if (phone.isNullOrBlank()) {
            showTripMessage("El conductor no tiene teléfono registrado")
            return
        }
        // Opens the dialer with the number filled in. Nothing is called directly.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    override fun onShareTrip() {
        val tripId = activeTripId ?: return
        io.execute {
            val result = sessionApi.getTripShare(tripId)
            runOnUiThread {
                val url = result.shareUrl
                if (!result.ok || url == null) {
                    showTripMessage("No se pudo compartir el viaje: ${result.error ?: "error"}")
                    return@runOnUiThread
                }
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, result.message ?: url)
                startActivity(Intent.createChooser(send, "Compartir viaje"))
            }
        }
    }

    override fun onSos() {
        val tripId = activeTripId ?: return
        io.execute {
            // Contacts are fetched even when the SOS fails, but they are shown only after a
            // successful SOS.
            val result = sessionApi.triggerSos(tripId, lastKnownLat, lastKnownLng)
            val contacts = sessionApi.listEmergencyContacts()
            runOnUiThread {
                if (!result.ok) {
                    showTripMessage("No se pudo enviar la alerta SOS: ${result.error ?: "error"}")
                    return@runOnUiThread
                }
                showEmergencyContactsDialog(contacts.contacts)
            }
        }
    }

    private fun showEmergencyContactsDialog(contacts: List<EmergencyContact>) {
        val builder = MaterialAlertDialogBuilder(this).setTitle("Alerta SOS enviada")
        // With no contacts the dialog only explains. Otherwise tapping a name opens the dialer
        // with that contact's phone. The positive button always opens the dialer with the number
        // in its label.
        if (contacts.isEmpty()) {
            builder.setMessage("Avisamos al equipo de seguridad. Agrega contactos de emergencia para poder llamarlos desde aquí.")
        } else {
            val names = contacts.map(PassengerActivityShowEmergencyContactsDialogNamesClosure).toTypedArray()
            builder.setItems(names) { _, which ->
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${contacts[which].phone}")))
            }
        }
        builder.setPositiveButton("Llamar al 911") { _, _ -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:911"))) }
            .setNegativeButton("Cerrar", null)
            .show()
    }

    override fun onSendChatMessage(body: String) {
        val tripId = activeTripId ?: return
        io.execute {
            // Only the message the server returns is appended, so a failed send adds nothing to
            // the chat.
            val result = sessionApi.sendTripMessage(tripId, body)
            runOnUiThread {
                val message = result.message
                if (!result.ok || message == null) {
                    showTripMessage("No se pudo enviar el mensaje: ${result.error?.let(::apiErrorText) ?: "error"}")
                    return@runOnUiThread
                }
                tripViewModel.appendChatMessage(message)
            }
        }
    }

    override fun onLoadChatMessages() {
        val tripId = activeTripId ?: return
        io.execute {
            // Replaces the chat messages on success. Failures are silent.
            val result = sessionApi.listTripMessages(tripId)
            if (result.ok) runOnUiThread { tripViewModel.setChatMessages(result.messages) }
        }
    }

    override fun onSubmitRating(stars: Int, comment: String, tags: List<String>, tipAmount: Int?) {
        // Rates the finished trip, not the active one. A blank comment is sent as null. The
        // post-trip panel closes only when the submit succeeds.
        val tripId = tripViewModel.uiState.value.finishedTripId ?: return
        ratingSubmitter.submit(tripId, stars, comment.ifBlank { null }, tags, tipAmount) { ok, message ->
            runOnUiThread {
                showTripMessage(message)
                if (ok) onDismissPostTrip()
            }
        }
    }

    override fun onDismissPostTrip() {
        // Clears both the trip state and the booking draft, ready for a new booking.
        tripViewModel.resetToBooking()
        bookingViewModel.resetTripDraft()
    }

    override fun onContactSupport() {
        // The support phone is read from the public config on each request.
        io.execute {
            val config = sessionApi.getPublicConfig()
            runOnUiThread { AccountStatusPresenter.contactSupport(this, config.supportPhone) }
        }
    }

    override fun showTripMessage(message: String) = showSnackbar(message)

    // ── Realtime (PassengerSocketEvents); callbacks arrive on the socket thread ─────

    override fun onTripUpdated(payload: JSONObject) {
        // Parsed on the socket thread, and unparseable payloads are dropped. The update is rebuilt
        // as an ok TripDetailResult so it goes through the same renderTrip path as a server read.
        // The currency comes from the current trip state, and fields not set keep their defaults.
        val update = TripSocketUpdateMapper.parse(payload) ?: return
        runOnUiThread {
            if (update.tripId != activeTripId) return@runOnUiThread
            renderTrip(
                TripDetailResult(
                    ok = true,
                    tripId = update.tripId,
                    lifecycleStatus = update.lifecycleStatus,
                    fareAmount = update.fareAmount,
                    currency = tripViewModel.uiState.value.currency,
                    driverId = update.driverId,
                    driverName = update.driverName,
                    driverPhone = update.driverPhone,
                    plateNumber = update.plateNumber,
                    registrationCountry = update.registrationCountry,
                    vehicleType = update.vehicleType,
                    vehicleMake = update.vehicleMake,
                    vehicleModel = update.vehicleModel,
                    vehicleYear = update.vehicleYear,
                    vehicleColor = update.vehicleColor,
                    vehicleTypeLabel = update.vehicleTypeLabel,
                    driverTotalTrips = update.driverTotalTrips,
                    driverAvatarUrl = update.driverAvatarUrl,
                    vehiclePhotoUrl = update.vehiclePhotoUrl,
                    helmetPhotoUrl = update.helmetPhotoUrl,
                    pickup = update.pickup,
                    dropoff = update.dropoff,
                    tripKind = update.tripKind,
                    requestedVehicleType = update.requestedVehicleType,
                    driverRating = update.driverRating,
                    surgeMultiplier = update.surgeMultiplier,
                ),
            )
        }
    }

    override fun onDriverLocation(payload: JSONObject) {
        // optDouble gives NaN for a missing or non-numeric value, and such updates are dropped.
        // The heading is null when absent or JSON null. The ETA is present only when the key
        // exists.
        val lat = payload.optDouble("lat")
        val lng = payload.optDouble("lng")
        if (lat.isNaN() || lng.isNaN()) return
        val heading = if (payload.has("heading") && !payload.isNull("heading")) payload.optDouble("heading") else null
        val eta = if (payload.has("etaMinutes")) payload.optInt("etaMinutes") else null
        runOnUiThread {
            if (payload.optString("tripId") != activeTripId) return@runOnUiThread
            mapCoordinator.updateDriverMarker(lat, lng, heading)
            tripViewModel.updateDriverLocation(lat, lng, eta)
            presentTrip()
        }
    }

    override fun onCounterOffer(payload: JSONObject) {
        // Missing strings become "" and a missing fare becomes 0. secondsRemaining is null only
        // when the key is absent. Offers for other trips are ignored once posted.
        val offer = CounterOffer(
            id = payload.optString("id"),
            tripId = payload.optString("tripId"),
            driverId = payload.optString("driverId"),
            driverName = payload.optString("driverName").takeIf { it.isNotBlank() },
            fareAmount = payload.optInt("fareAmount"),
            secondsRemaining = if (payload.has("secondsRemaining")) payload.optInt("secondsRemaining") else null,
        )
        runOnUiThread { if (offer.tripId == activeTripId) handleCounterOffer(offer) }
    }

    override fun onSearchWave(payload: JSONObject) {
        // Missing values read as wave 1 and 0 drivers, giving for example "Búsqueda 1 · 0
        // conductores avisados".
        val wave = payload.optInt("wave", 1)
        val notified = payload.optInt("driversNotified")
        runOnUiThread {
            if (payload.optString("tripId") != activeTripId) return@runOnUiThread
            tripViewModel.updateSearchProgress("Búsqueda $wave · $notified conductores avisados")
        }
    }

    override fun onNearbyDrivers(payload: JSONObject) {
        // Parsed on the socket thread. A missing array is parsed as an empty one. No trip id check
        // applies here.
        val drivers = mapCoordinator.parseNearbyDrivers(payload.optJSONArray("drivers") ?: JSONArray())
        runOnUiThread { mapCoordinator.showNearbyDrivers(drivers) }
    }

    override fun onDriverOffline(payload: JSONObject) {
        // A blank or missing driver id is ignored.
        val driverId = payload.optString("driverId").takeIf { it.isNotBlank() } ?: return
        runOnUiThread { mapCoordinator.removeNearbyDriver(driverId) }
    }

    override fun onPaymentFailed(payload: JSONObject) {
        // A blank message falls back to the default text. It is appended to the post-trip summary
        // without any trip id check.
        val message = payload.optString("message").ifBlank { getString(R.string.payment_failed_message) }
        runOnUiThread {
            val summary = tripViewModel.uiState.value.postTripSummary
            tripViewModel.setPostTripSummary(PassengerPaymentFailureHandler.appendToSummary(summary, message))
        }
    }

    override fun onDriverOnlineChanged(payload: JSONObject) {
        // A missing isOnline reads as true and is ignored. Only an explicit false removes the
        // driver's marker.
        if (payload.optBoolean("isOnline", true)) return
        onDriverOffline(payload)
    }

    override fun onChatMessage(payload: JSONObject) {
        // A payload without a message object is dropped. A blank createdAt becomes null.
        val json = payload.optJSONObject("message") ?: return
        val message = TripChatMessage(
            id = json.optString("id"),
            body = json.optString("body"),
            senderRole = json.optString("senderRole"),
            createdAt = json.optString("createdAt").takeIf { it.isNotBlank() },
        )
        runOnUiThread {
            if (payload.optString("tripId") == activeTripId) tripViewModel.appendChatMessage(message)
        }
    }

    override fun onConnected() {
        // Connecting also reloads the active trip, when there is one.
        runOnUiThread { showConnection(true) }
        // Anything missed while offline.
        activeTripId?.let { runOnUiThread { loadTrip(it) } }
    }

    override fun onDisconnected() {
        runOnUiThread { showConnection(false) }
    }

    private fun showConnection(online: Boolean) {
        // Guarded because socket callbacks can arrive while the activity is finishing.
        if (isFinishing || isDestroyed) return
        binding.tvSocketStatus.text = if (online) "En línea" else "Sin conexión"
        binding.connectionDot.isActivated = online
        binding.tvOfflineBanner.visibility = if (online) android.view.View.GONE else android.view.View.VISIBLE
    }

    companion object {
        /**
         * The request code passed with the location permission request in centerOnMyLocation.
         */
        private const val REQUEST_LOCATION = 41
        /**
         * The delay between location fetches, 30 seconds.
         */
        private const val LOCATION_UPLOAD_MS = 30_000L
        /**
         * One dot step, so a full four-step cycle of dots takes 2.4 seconds.
         */
        private const val SEARCH_DOTS_MS = 600L
    }
}
