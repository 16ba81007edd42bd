/*
 * Runs the driver's home screen: availability and GPS, the list of requested trips with
 * counter-offers, offers shown in an overlay, the ongoing trip with its status steps, and the
 * closing receipt, cash report and passenger rating. Every server call runs on one single-thread
 * executor, and its result is posted back with runOnUiThread, where most handlers first return if
 * the activity is destroyed. Events come from push (TripPushEvents), GPS (DriverLocationEvents), a
 * realtime socket, and an offer presenter set on DriverOfferBridge only while resumed, and they
 * mostly end in loadTrip, loadRequests or showOffer. showTrip alone sets activeTrip, which chooses
 * between the requests panel and the trip section and gates offers, navigation, chat, SOS and
 * cancellation. The online flag is set only after the server accepts availability, and it decides
 * whether the location service runs and whether the request list reloads.
 */
package com.cytadex.androidapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.account.AccountStatusPresenter
import com.cytadex.androidapp.databinding.ActivityDriverBinding
import com.cytadex.androidapp.databinding.DialogDriverRatePassengerBinding
import com.cytadex.androidapp.driver.DriverDemandAdapter
import com.cytadex.androidapp.driver.DriverEarningsActivity
import com.cytadex.androidapp.driver.DriverIncomingOffer
import com.cytadex.androidapp.driver.DriverNavigationHelper
import com.cytadex.androidapp.driver.DriverOfferBridge
import com.cytadex.androidapp.driver.DriverOfferController
import com.cytadex.androidapp.driver.DriverOfferLauncher
import com.cytadex.androidapp.driver.DriverPostTripDialog
import com.cytadex.androidapp.driver.DriverProfileActivity
import com.cytadex.androidapp.location.DriverLocationEvents
import com.cytadex.androidapp.location.DriverLocationService
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripChatMessage
import com.cytadex.androidapp.push.TripDetailResult
import com.cytadex.androidapp.push.TripPushEvents
import com.cytadex.androidapp.realtime.CytadexSocketClient
import com.cytadex.androidapp.trip.TripLifecycle
import com.cytadex.androidapp.ui.installCytadexTheme
import com.cytadex.androidapp.util.apiErrorText
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.time.LocalDate
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Inicio del conductor: disponibilidad y GPS, solicitudes y contraofertas, ofertas en el panel de la app,
 * el viaje en curso con sus estados, navegación, chat, SOS y cancelación, y el cierre con cobro y calificación.
 */
class DriverActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDriverBinding
    /**
     * One worker thread runs queued calls strictly in submission order. For example, loadHome's
     * five reads run back to back, and logout's availability-off call runs before its logout call.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val sessionApi = CytadexSessionApi()
    /**
     * The adapter's row callback accepts the trip it hands over by id, on the same path as the
     * accept button and the offer overlay.
     */
    private val requestsAdapter = DriverRequestsAdapter { trip -> acceptTrip(trip.id) }
    private val demandAdapter = DriverDemandAdapter()
    private val chatAdapter = TripChatAdapter("driver")
    /**
     * Built in onCreate once the binding exists, and released in onDestroy.
     */
    private lateinit var offerController: DriverOfferController
    private lateinit var banner: AccountStatusPresenter.Banner
    private var socket: CytadexSocketClient? = null
    /**
     * Set only by showTrip, to a trip whose status is in ONGOING, and null otherwise. Because
     * loadTrip passes only trips with a non-null tripId, a non-null activeTrip always has an id.
     * That is what advanceTrip's tripId!! relies on.
     */
    private var activeTrip: TripDetailResult? = null
    /**
     * The latest GPS fix, sent with an SOS. It is null until the first update, and then the SOS is
     * sent without coordinates.
     */
    private var lastLocation: Location? = null
    /**
     * Filled from the public config in loadHome. Until that returns, suspension banners get null.
     */
    private var supportPhone: String? = null
    /**
     * Becomes true only in goOnline after the server accepts availability. goOffline clears it
     * before the server is told.
     */
    private var online = false
    /**
     * True only while setSwitch changes the switches in code. The checked-change listeners ignore
     * those changes, so a programmatic revert does not call the server again.
     */
    private var syncingSwitches = false
    /**
     * Limits the overlay and full-screen permission prompt to at most once for each activity
     * instance.
     */
    private var overlayAsked = false

    /**
     * Registered as a field because AndroidX requires registerForActivityResult before the
     * activity is started. On denial the switch is turned off silently through setSwitch, so
     * goOffline never runs; the server was never told the driver is online anyway.
     */
    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) goOnline() else {
                setSwitch(available = false)
                binding.tvGpsStatus.setText(R.string.gps_inactive)
            }
        }

    /**
     * Both listeners are kept in fields so the exact lambda instances passed to subscribe can be
     * passed to unsubscribe in onDestroy. A fresh lambda there would not match.
     */
    private val pushListener: (TripPushEvents.PushEvent) -> Unit = { onPushEvent(it) }
    private val locationListener: (Location) -> Unit = { onLocation(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and inflation, so whatever it installs is in place when the
        // layout inflates.
        installCytadexTheme()
        super.onCreate(savedInstanceState)
        binding = ActivityDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvUser.text = SessionStore.userEmail.orEmpty()
        binding.tvGpsStatus.setText(R.string.gps_inactive)
        binding.tvStatus.setText(R.string.driver_offline_warning)
        // The connection indicator starts as offline and turns online only when the socket reports
        // onConnected.
        setSocketStatus(false)
        banner = AccountStatusPresenter.Banner(
            binding.accountSuspendedBanner, binding.tvSuspendedTitle, binding.tvSuspendedMessage, binding.btnContactSupport,
        )
        binding.rvDriverTrips.layoutManager = LinearLayoutManager(this)
        binding.rvDriverTrips.adapter = requestsAdapter
        binding.rvDriverDemand.layoutManager = LinearLayoutManager(this)
        binding.rvDriverDemand.adapter = demandAdapter
        binding.rvDriverChat.layoutManager = LinearLayoutManager(this)
        binding.rvDriverChat.adapter = chatAdapter
        // Accept and decline both hide the overlay root. Accept then runs the same acceptTrip used
        // by the list.
        offerController = DriverOfferController(
            binding.driverOfferOverlay.root,
            onAccept = { offer ->
                binding.driverOfferOverlay.root.isVisible = false
                acceptTrip(offer.tripId)
            },
            onDecline = { binding.driverOfferOverlay.root.isVisible = false },
        )

        val openProfile = { startActivity(Intent(this, DriverProfileActivity::class.java)) }
        binding.tvDriverName.setOnClickListener { openProfile() }
        binding.topBar.setOnClickListener { openProfile() }
        binding.btnDriverHistory.setOnClickListener {
            startActivity(Intent(this, TripHistoryActivity::class.java).putExtra(TripDetailActivity.EXTRA_FOR_DRIVER, true))
        }
        binding.btnDriverScheduled.setOnClickListener { startActivity(Intent(this, ScheduledTripsActivity::class.java)) }
        binding.btnDriverEarnings.setOnClickListener { startActivity(Intent(this, DriverEarningsActivity::class.java)) }
        binding.btnLogout.setOnClickListener { logout() }
        // The user turning the switch on checks the location permission first. Turning it off goes
        // offline at once. Changes made through setSwitch are ignored here.
        binding.switchAvailable.setOnCheckedChangeListener { _, on ->
            if (!syncingSwitches) if (on) startGoingOnline() else goOffline()
        }
        // Each user toggle saves at once. saveAutoAccept reverts the switch if the server refuses.
        binding.switchAutoAccept.setOnCheckedChangeListener { _, on -> if (!syncingSwitches) saveAutoAccept(on) }
        binding.btnLoadRequests.setOnClickListener { loadRequests() }
        // Uses the adapter's current selection and does nothing when no row is selected.
        binding.btnAcceptTrip.setOnClickListener { requestsAdapter.selectedTripId()?.let { acceptTrip(it) } }
        binding.btnCounterOffer.setOnClickListener { submitCounterOffer() }
        binding.btnTripAction.setOnClickListener { advanceTrip() }
        binding.btnNavigate.setOnClickListener { chooseNavigation() }
        // The chat section toggles open and closed, and messages are reloaded from the server each
        // time it opens.
        binding.btnChat.setOnClickListener {
            binding.chatSection.isVisible = !binding.chatSection.isVisible
            if (binding.chatSection.isVisible) loadChat()
        }
        binding.btnSendChat.setOnClickListener { sendChat() }
        binding.btnSos.setOnClickListener { triggerSos() }
        binding.actionSos.setOnClickListener { triggerSos() }
        binding.btnCancelTrip.setOnClickListener { confirmCancel() }

        // Subscribed for the whole life of the activity and undone in onDestroy, unlike the offer
        // presenter, which is bound only between onResume and onPause.
        TripPushEvents.subscribe(pushListener)
        DriverLocationEvents.subscribe(locationListener)
        connectSocket()
        loadHome()
        // Runs last. With no trip_id extra, loadTrip(null) asks for the ongoing trip, so a cold
        // start brings back a trip that is in progress.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later reads of getIntent see it rather than the launch intent.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The presenter moves onto the UI thread before showing the offer. It is cleared in
        // onPause, so offers passed through the bridge while this screen is not in front are not
        // shown here.
        DriverOfferBridge.presenter = { offer -> runOnUiThread { showOffer(offer) } }
    }

    override fun onPause() {
        DriverOfferBridge.presenter = null
        super.onPause()
    }

    override fun onDestroy() {
        // Listeners and the socket are removed before the map and executor are torn down. Queued
        // io tasks may still finish, and their UI posts check isDestroyed.
        TripPushEvents.unsubscribe(pushListener)
        DriverLocationEvents.unsubscribe(locationListener)
        socket?.disconnect()
        socket = null
        offerController.release()
        binding.mapView.destroyMap()
        io.shutdown()
        super.onDestroy()
    }

    /** trip_id (offer accepted, notification tap) opens that trip; a tapped offer notification shows the offer. */
    private fun handleIntent(intent: Intent?) {
        // For example, trip_id "t1" with notification_event "trip.offer" cancels t1's notification
        // and shows its offer. trip_id "t1" alone opens t1. No extras at all loads the ongoing
        // trip.
        val tripId = intent?.getStringExtra("trip_id")
        val event = intent?.getStringExtra("notification_event")
        if (tripId != null) CytadexNotificationHelper.cancel(this, tripId)
        if (event == "trip.offer" && tripId != null) showOfferFor(tripId) else loadTrip(tripId)
    }

    // ── Header, profile, preferences, earnings, demand ──────────────────────────────────────────────

    private fun loadHome() {
        // The five reads run one after another on the io thread, and each result is applied on its
        // own. A failed profile call still lets earnings and demand render.
        io.execute {
            val profile = sessionApi.getDriverProfile()
            val prefs = sessionApi.getDriverPreferences()
            // LocalDate.toString gives the ISO local date, and it is used as both bounds, so
            // earnings cover today only.
            val today = LocalDate.now().toString()
            val earnings = sessionApi.getDriverEarnings(from = today, to = today)
            val demand = sessionApi.getDriverDemand()
            val config = sessionApi.getPublicConfig()
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                // Assigned before showAccountStatus below, so a suspended banner gets the support
                // number.
                supportPhone = config.supportPhone
                if (profile.ok) {
                    binding.tvDriverName.text = profile.fullName.orEmpty()
                    // Missing values fall back to a 5.0 rating and 0 trips.
                    binding.tvDriverStats.text = getString(
                        R.string.driver_stats, profile.rating ?: 5.0, profile.totalTrips ?: 0,
                    )
                    showAccountStatus(profile.status, profile.rejectionReason)
                }
                // Only the auto-accept switch follows the server. Availability is left to the
                // user.
                if (prefs.ok) setSwitch(autoAccept = prefs.autoAccept)
                if (earnings.ok) {
                    binding.tvDriverEarnings.text = getString(
                        R.string.driver_earnings_today, MoneyFormat.format(earnings.totalEarnings, earnings.currency),
                    )
                    binding.tvDriverEarningsMeta.text = getString(
                        R.string.driver_earnings_meta, earnings.completedTrips ?: 0,
                        MoneyFormat.format(earnings.tipsTotal, earnings.currency),
                    )
                }
                if (demand.ok) demandAdapter.submit(demand.zones)
                // Evaluated even when the demand call failed, from whatever zones that result
                // carries.
                binding.tvDriverDemandEmpty.isVisible = demand.zones.isEmpty()
            }
        }
    }

    /**
     * "approved" hides the banner, "suspended" and "inactive" show it, and any other value, null
     * included, shows the pending-approval text.
     */
    private fun showAccountStatus(status: String?, reason: String?) {
        when (status) {
            "approved" -> {
                AccountStatusPresenter.hideBanner(banner)
                // The offline warning is restored only while offline, so an online driver keeps
                // the waiting-for-requests text.
                if (!online) binding.tvStatus.setText(R.string.driver_offline_warning)
            }
            "suspended", "inactive" -> AccountStatusPresenter.presentSuspended(
                this, banner, getString(R.string.account_suspended_title), reason, supportPhone,
                showDialog = false, inactive = status == "inactive",
            )
            else -> binding.tvStatus.setText(R.string.driver_pending_approval)
        }
    }

    /**
     * The switch has already moved before the call. On failure setSwitch puts it back with
     * listeners muted, so no second save is sent.
     */
    private fun saveAutoAccept(on: Boolean) {
        io.execute {
            val r = sessionApi.updateDriverPreferences(autoAccept = on)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (!r.ok) {
                    setSwitch(autoAccept = !on)
                    toast(r.error ?: getString(R.string.driver_preferences_error))
                }
            }
        }
    }

    /**
     * A null argument leaves that switch untouched. The flag is reset after both assignments, so
     * the listeners fired by isChecked see it set.
     */
    private fun setSwitch(available: Boolean? = null, autoAccept: Boolean? = null) {
        syncingSwitches = true
        available?.let { binding.switchAvailable.isChecked = it }
        autoAccept?.let { binding.switchAutoAccept.isChecked = it }
        syncingSwitches = false
    }

    // ── Availability and GPS ─────────────────────────────────────────────────────────────────────────

    private fun startGoingOnline() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            return
        }
        goOnline()
    }

    private fun goOnline() {
        // The switch is disabled until the availability call returns, so repeated toggles cannot
        // queue conflicting requests.
        binding.switchAvailable.isEnabled = false
        io.execute {
            val r = sessionApi.setDriverAvailability(true)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                binding.switchAvailable.isEnabled = true
                if (r.ok) {
                    online = true
                    binding.tvStatus.setText(R.string.driver_waiting_requests)
                    binding.tvGpsStatus.setText(R.string.gps_waiting)
                    // The location service starts in trip mode when a trip is already on screen.
                    DriverLocationService.start(this, onTrip = activeTrip != null)
                    loadRequests()
                    // Asked only after a successful go-online, and at most once; see
                    // askOfferPermissions.
                    askOfferPermissions()
                } else {
                    setSwitch(available = false)
                    // A server error passes through apiErrorText, with a generic message when the
                    // result has no error.
                    binding.tvStatus.text = r.error?.let(::apiErrorText) ?: getString(R.string.driver_availability_error)
                }
            }
        }
    }

    /**
     * Used when something other than the switch takes the driver offline, such as suspension or
     * logout. The switch is flipped silently first so goOffline does not run twice.
     */
    private fun stopBeingOnline() {
        setSwitch(available = false)
        goOffline()
    }

    /**
     * Local state changes first. The availability-off call is sent without waiting, and its result
     * is ignored.
     */
    private fun goOffline() {
        online = false
        DriverLocationService.stop(this)
        binding.tvGpsStatus.setText(R.string.gps_inactive)
        binding.tvStatus.setText(R.string.driver_offline_warning)
        io.execute { sessionApi.setDriverAvailability(false) }
    }

    /** Offers reach a driver outside the app over other apps or as a full-screen notification: ask once for both. */
    private fun askOfferPermissions() {
        // Only one of the two permissions is requested per dialog. If drawing over apps is
        // missing, the dialog asks for that. If it is granted but full-screen intents are not
        // allowed, it asks for those. If both are available, nothing is shown.
        if (overlayAsked) return
        overlayAsked = true
        val overlay = !DriverOfferLauncher.canDrawOverApps(this)
        if (!overlay && CytadexNotificationHelper.canUseFullScreenIntent(this)) return
        MaterialAlertDialogBuilder(this)
            .setTitle(if (overlay) R.string.driver_overlay_title else R.string.driver_fullscreen_intent_title)
            .setMessage(if (overlay) R.string.driver_overlay_body else R.string.driver_fullscreen_intent_body)
            .setPositiveButton(R.string.driver_overlay_action) { _, _ ->
                if (overlay) {
                    DriverOfferLauncher.openOverlaySettings(this)
                } else {
                    CytadexNotificationHelper.openFullScreenIntentSettings(this)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * With a trip on screen the position feeds turn-by-turn navigation. Otherwise it only moves
     * the driver marker.
     */
    private fun onLocation(location: Location) {
        lastLocation = location
        binding.tvGpsStatus.setText(R.string.gps_active)
        if (activeTrip != null) {
            binding.mapView.updateNavigationPosition(location.latitude, location.longitude, location.bearing.toDouble())
        } else {
            binding.mapView.showDriverLocation(location.latitude, location.longitude, location.bearing.toDouble())
        }
    }

    // ── Realtime and push ────────────────────────────────────────────────────────────────────────────

    private fun connectSocket() {
        // Socket callbacks are posted to the UI thread. An offer is parsed first and posted only
        // when fromJson returns non-null. A suspension takes the driver offline only if currently
        // online, and a reactivation reloads the header.
        socket = CytadexSocketClient(
            onTripUpdated = { data -> runOnUiThread { onTripUpdated(data.optJSONObject("trip")) } },
            onChatMessage = { data -> runOnUiThread { onChatMessage(data) } },
            onAccountStatus = { data ->
                runOnUiThread {
                    AccountStatusPresenter.handlePushEvent(
                        this, data.optString("event"), data.optString("title"), data.optString("body").ifBlank { null },
                        banner, supportPhone, onSuspended = { if (online) stopBeingOnline() },
                        onReactivated = { loadHome() },
                    )
                }
            },
            onTripOffer = { data ->
                DriverIncomingOffer.fromJson(data)?.let { offer -> runOnUiThread { showOffer(offer) } }
            },
            onConnected = { runOnUiThread { setSocketStatus(true) } },
            onDisconnected = { runOnUiThread { setSocketStatus(false) } },
        ).also { it.connect() }
    }

    private fun setSocketStatus(connected: Boolean) {
        // Guarded because it is reached from posted socket callbacks that can run after
        // destruction.
        if (isDestroyed) return
        binding.tvSocketStatus.setText(if (connected) R.string.driver_connection_online else R.string.driver_connection_offline)
        binding.connectionDot.setBackgroundColor(
            ContextCompat.getColor(this, if (connected) R.color.cytadex_online else R.color.cytadex_ink_soft),
        )
    }

    /**
     * Events other than offers and account status matter only when they concern the trip on
     * screen, which is then reloaded.
     */
    private fun onPushEvent(event: TripPushEvents.PushEvent) {
        if (isDestroyed) return
        when (event.event) {
            "trip.offer" -> event.tripId?.let { showOfferFor(it) }
            "driver.suspended", "driver.approved" -> AccountStatusPresenter.handlePushEvent(
                this, event.event, event.title, event.body, banner, supportPhone,
                onSuspended = { if (online) stopBeingOnline() },
                onReactivated = { loadHome() },
            )
            else -> if (event.tripId != null && event.tripId == activeTrip?.tripId) loadTrip(event.tripId)
        }
    }

    /**
     * An update for the trip on screen reloads it. An update for any other trip refreshes the
     * request list, but only while online.
     */
    private fun onTripUpdated(trip: JSONObject?) {
        if (isDestroyed || trip == null) return
        val id = trip.optString("id")
        if (id == activeTrip?.tripId) loadTrip(id) else if (online) loadRequests()
    }

    // ── Offers and requests ──────────────────────────────────────────────────────────────────────────

    private fun showOffer(offer: DriverIncomingOffer) {
        // No offer is shown during a trip. The request list reloads so the offered trip appears
        // there too.
        if (isDestroyed || activeTrip != null) return
        binding.driverOfferOverlay.root.isVisible = true
        offerController.show(offer)
        if (online) loadRequests()
    }

    /** An offer known only by its trip id (push, notification tap): shown from the open requests. */
    private fun showOfferFor(tripId: String) {
        io.execute {
            val trip = sessionApi.listRequestedTrips().trips.firstOrNull { it.id == tripId }
            runOnUiThread {
                if (isDestroyed || trip == null || activeTrip != null) return@runOnUiThread
                binding.driverOfferOverlay.root.isVisible = true
                offerController.showFromTrip(trip)
            }
        }
    }

    /**
     * On failure the previous list stays on screen and only a toast appears.
     */
    private fun loadRequests() {
        io.execute {
            val r = sessionApi.listRequestedTrips()
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (!r.ok) {
                    toast(r.error ?: getString(R.string.driver_requests_error))
                    return@runOnUiThread
                }
                requestsAdapter.submitList(r.trips)
                binding.tvDriverTrips.text = if (r.trips.isEmpty()) {
                    getString(R.string.driver_waiting_requests)
                } else {
                    getString(R.string.driver_requests_count, r.trips.size)
                }
                binding.btnAcceptTrip.isEnabled = r.trips.isNotEmpty()
                // The counter-offer section shows only when the adapter's selection after
                // submitList is a "negotiation" booking.
                binding.negotiationSection.isVisible = requestsAdapter.selectedTrip()?.bookingMode == "negotiation"
            }
        }
    }

    /**
     * Success clears the trip's notification and loads the trip, and showTrip then switches to the
     * trip section. Failure reloads the list, which may no longer contain the trip.
     */
    private fun acceptTrip(tripId: String) {
        io.execute {
            val r = sessionApi.acceptTrip(tripId)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (r.ok) {
                    CytadexNotificationHelper.cancel(this, tripId)
                    loadTrip(tripId)
                } else {
                    toast(r.error ?: getString(R.string.driver_accept_error))
                    loadRequests()
                }
            }
        }
    }

    /**
     * The fare must parse as a whole positive number. "1500" is sent, while "15.5", "abc", "0" and
     * "" show the field error without a call.
     */
    private fun submitCounterOffer() {
        val trip = requestsAdapter.selectedTrip() ?: return
        val fare = binding.etCounterFare.text?.toString()?.trim()?.toIntOrNull()
        if (fare == null || fare <= 0) {
            binding.tilCounterFare.error = getString(R.string.driver_counter_offer_invalid)
            return
        }
        binding.tilCounterFare.error = null
        io.execute {
            val r = sessionApi.submitCounterOffer(trip.id, fare)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (r.ok) {
                    binding.etCounterFare.setText("")
                    // The confirmation formats the whole-number fare in the selected trip's
                    // currency.
                    toast(getString(R.string.driver_counter_offer_sent, MoneyFormat.format(fare, trip.currency)))
                } else {
                    toast(r.error?.let(::apiErrorText) ?: getString(R.string.driver_counter_offer_error))
                }
            }
        }
    }

    // ── Active trip ──────────────────────────────────────────────────────────────────────────────────

    /** The trip [tripId], or the driver's ongoing trip when null. */
    private fun loadTrip(tripId: String?) {
        io.execute {
            val trip = if (tripId != null) sessionApi.getTrip(tripId) else sessionApi.getActiveTrip().trip
            runOnUiThread {
                if (!isDestroyed) showTrip(trip?.takeIf { it.ok && it.tripId != null })
            }
        }
    }

    /**
     * The status is upper-cased, so "en_route" counts as ongoing. wasOnTrip is read before
     * activeTrip changes so that the location service is switched only on a transition while
     * online: non-trip mode when a trip ends, trip mode when one begins.
     */
    private fun showTrip(trip: TripDetailResult?) {
        val status = trip?.lifecycleStatus?.uppercase()
        val ongoing = trip != null && status in ONGOING
        val wasOnTrip = activeTrip != null
        activeTrip = if (ongoing) trip else null
        binding.activeTripSection.isVisible = ongoing
        binding.requestsPanel.isVisible = !ongoing
        // The cash banner shows only for an ongoing trip paid in "cash".
        binding.cashCollectBanner.isVisible = ongoing && trip?.paymentMethod == "cash"
        if (trip == null || !ongoing) {
            binding.chatSection.isVisible = false
            binding.mapView.clearNavigation()
            if (online && wasOnTrip) DriverLocationService.start(this, onTrip = false)
            if (online) loadRequests()
            return
        }
        binding.driverOfferOverlay.root.isVisible = false
        binding.tvActiveTrip.text = TripLifecycle.driverLabel(status)
        binding.tvActiveTripMeta.text = getString(
            R.string.driver_active_meta,
            MoneyFormat.format(trip.fareAmount, trip.currency),
            getString(if (trip.paymentMethod == "cash") R.string.driver_cash_collect_label else R.string.driver_active_paid_card),
        )
        binding.tvActivePickup.text = getString(R.string.driver_active_pickup, trip.pickup?.address ?: "—")
        binding.tvActiveDropoff.text = getString(R.string.driver_active_dropoff, trip.dropoff?.address ?: "—")
        binding.tvActivePassenger.text = getString(
            R.string.driver_active_passenger, trip.passengerName ?: trip.riderName ?: "—",
        )
        binding.tvCashCollectBannerAmount.text = getString(
            R.string.driver_active_cash_collect, MoneyFormat.format(trip.fareAmount, trip.currency),
        )
        // The label names the next step: ACCEPTED asks to go en route, EN_ROUTE to mark arrival,
        // ARRIVED to start. IN_PROGRESS falls to the completion label, with a collect variant for
        // cash.
        binding.btnTripAction.text = getString(
            when (status) {
                "ACCEPTED" -> R.string.btn_trip_en_route
                "EN_ROUTE" -> R.string.btn_trip_arrived
                "ARRIVED" -> R.string.btn_trip_start
                else -> if (trip.paymentMethod == "cash") R.string.driver_complete_and_collect else R.string.btn_trip_complete
            },
        )
        binding.btnCancelTrip.isVisible = TripLifecycle.canCancel(status)
        binding.actionSos.isVisible = TripLifecycle.canTriggerSos(status)
        // Draws a route only when the target point exists.
        navigationTarget(trip)?.let { binding.mapView.setNavigationRoute(null, it.lat, it.lng, it.address) }
        if (online && !wasOnTrip) DriverLocationService.start(this, onTrip = true)
    }

    /** The pickup until the passenger is on board, then the dropoff. */
    private fun navigationTarget(trip: TripDetailResult) =
        if (trip.lifecycleStatus?.uppercase() == "IN_PROGRESS") trip.dropoff else trip.pickup

    /**
     * A status with no NEXT_STATUS entry does nothing. The button stays disabled until the call
     * returns. COMPLETED goes to finishTrip with the trip captured before the call. Other steps
     * reload the trip to show its new state.
     */
    private fun advanceTrip() {
        val trip = activeTrip ?: return
        val next = NEXT_STATUS[trip.lifecycleStatus?.uppercase()] ?: return
        binding.btnTripAction.isEnabled = false
        io.execute {
            val r = sessionApi.updateTripStatus(trip.tripId!!, next)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                binding.btnTripAction.isEnabled = true
                when {
                    !r.ok -> toast(r.error?.let(::apiErrorText) ?: getString(R.string.driver_trip_status_error))
                    next == "COMPLETED" -> finishTrip(trip)
                    else -> loadTrip(trip.tripId)
                }
            }
        }
    }

    /**
     * Choice 0 opens Google Maps and any other choice opens Waze, both aimed at the current
     * navigation target.
     */
    private fun chooseNavigation() {
        val target = activeTrip?.let { navigationTarget(it) } ?: return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.driver_navigate_choose)
            .setItems(arrayOf(getString(R.string.driver_navigate_maps), getString(R.string.driver_navigate_waze))) { _, which ->
                if (which == 0) DriverNavigationHelper.openGoogleMaps(this, target) else DriverNavigationHelper.openWaze(this, target)
            }
            .show()
    }

    /**
     * The SOS is sent with the last fix, or with null coordinates before any fix.
     */
    private fun triggerSos() {
        val tripId = activeTrip?.tripId ?: return
        val location = lastLocation
        io.execute {
            val r = sessionApi.triggerSos(tripId, location?.latitude, location?.longitude)
            runOnUiThread {
                if (!isDestroyed) toast(if (r.ok) getString(R.string.sos_sent) else r.error ?: getString(R.string.driver_sos_error))
            }
        }
    }

    /**
     * The label the driver picks is sent as the reason text itself. On success the trip section
     * closes locally without reloading the trip.
     */
    private fun confirmCancel() {
        val tripId = activeTrip?.tripId ?: return
        val reasons = resources.getStringArray(R.array.driver_cancel_reasons)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.btn_cancel_trip)
            .setItems(reasons) { _, which ->
                io.execute {
                    val r = sessionApi.cancelTrip(tripId, reasons[which])
                    runOnUiThread {
                        if (isDestroyed) return@runOnUiThread
                        if (r.ok) showTrip(null) else toast(r.error ?: getString(R.string.driver_cancel_error))
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ── Chat ─────────────────────────────────────────────────────────────────────────────────────────

    private fun loadChat() {
        // Replaces the chat list with the server's messages. Failures are silent.
        val tripId = activeTrip?.tripId ?: return
        io.execute {
            val r = sessionApi.listTripMessages(tripId)
            runOnUiThread { if (!isDestroyed && r.ok) chatAdapter.submit(r.messages) }
        }
    }

    /**
     * Blank input is ignored. The field clears only on success, so failed text stays for a retry.
     * The message the server returns is appended.
     */
    private fun sendChat() {
        val tripId = activeTrip?.tripId ?: return
        val text = binding.etDriverChat.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        io.execute {
            val r = sessionApi.sendTripMessage(tripId, text)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                if (r.ok) {
                    binding.etDriverChat.setText("")
                    r.message?.let { chatAdapter.append(it) }
                } else {
                    toast(r.error?.let(::apiErrorText) ?: getString(R.string.driver_chat_error))
                }
            }
        }
    }

    /**
     * Messages for other trips are dropped. An incoming message also opens the chat section.
     */
    private fun onChatMessage(data: JSONObject) {
        if (isDestroyed || data.optString("tripId") != activeTrip?.tripId) return
        val m = data.optJSONObject("message") ?: return
        chatAdapter.append(
            TripChatMessage(m.optString("id"), m.optString("body"), m.optString("senderRole"), m.optString("createdAt")),
        )
        binding.chatSection.isVisible = true
    }

    // ── Finish: summary, cash, rating ────────────────────────────────────────────────────────────────

    private fun finishTrip(trip: TripDetailResult) {
        val tripId = trip.tripId ?: return
        showTrip(null)
        io.execute {
            val receipt = sessionApi.getTripReceipt(tripId)
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                DriverPostTripDialog.show(
                    this, receipt, trip.pickup, trip.dropoff, trip.passengerName,
                    onCashResult = { collected, done ->
                        io.execute {
                            val r = sessionApi.reportCashCollection(tripId, if (collected) "collected" else "unpaid")
                            runOnUiThread { done(r.ok, r.error) }
                        }
                    },
                    forceCash = trip.paymentMethod == "cash",
                    onDone = {
                        ratePassenger(tripId, trip.passengerName)
                        loadHome()
                    },
                )
            }
        }
    }

    /**
     * The star value is truncated, so 3.5 sends 3. Zero stars, meaning nothing chosen, sends
     * nothing, and the skip button sends nothing either.
     */
    private fun ratePassenger(tripId: String, passengerName: String?) {
        val rating = DialogDriverRatePassengerBinding.inflate(layoutInflater)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.driver_rate_passenger_title)
            .setMessage(
                passengerName?.let { getString(R.string.driver_rate_passenger_message, it) }
                    ?: getString(R.string.driver_rate_passenger_message_generic),
            )
            .setView(rating.root)
            .setPositiveButton(R.string.driver_rate_passenger_submit) { _, _ ->
                val stars = rating.ratingPassenger.rating.toInt()
                if (stars in 1..5) {
                    io.execute {
                        val r = sessionApi.ratePassenger(tripId, stars)
                        runOnUiThread {
                            if (!isDestroyed) {
                                toast(if (r.ok) getString(R.string.driver_rate_passenger_sent) else r.error ?: "")
                            }
                        }
                    }
                }
            }
            .setNegativeButton(R.string.driver_rate_passenger_skip, null)
            .show()
    }

    // ── Logout ───────────────────────────────────────────────────────────────────────────────────────

    private fun logout() {
        // Going offline first puts the availability-off call on the single io thread ahead of the
        // logout call. The session is cleared and the task reset whatever logout returns.
        if (online) stopBeingOnline()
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

    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * These are the four statuses of an ongoing trip, each mapped to the next one. COMPLETED
         * is not ongoing, so after completion showTrip treats the trip as over.
         */
        private val ONGOING = setOf("ACCEPTED", "EN_ROUTE", "ARRIVED", "IN_PROGRESS")
        private val NEXT_STATUS = mapOf(
            "ACCEPTED" to "EN_ROUTE",
            "EN_ROUTE" to "ARRIVED",
            "ARRIVED" to "IN_PROGRESS",
            "IN_PROGRESS" to "COMPLETED",
        )
    }
}
