/*
 * Plays the rider's trip from searching through counter-offers, the driver card, cancel, chat, SOS
 * and the post-trip receipt and rating. Drivers created in the backend act through real HTTP
 * calls. Each test calls start, which signs in a new passenger, stores a searching trip and
 * launches the app. start then waits for the searching screen and a realtime connection before
 * anything else happens. Assertions read the current fragment in the passenger nav host, the view
 * model's state and backend collections copied under backend.lock.
 */
package com.cytadex.androidapp

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.cytadex.androidapp.databinding.FragmentPostTripBinding
import com.cytadex.androidapp.map.CytadexMapView
import com.cytadex.androidapp.passenger.ui.trip.ActiveTripFragment
import com.cytadex.androidapp.push.CytadexApiRetryTripClosure
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.shared.TripPhase
import com.cytadex.stubs.CytadexBackend
import com.cytadex.stubs.DriverAccountsState
import com.cytadex.stubs.accountScreens
import com.cytadex.stubs.addPastTrip
import com.cytadex.stubs.booking
import com.cytadex.stubs.driverAccounts
import com.cytadex.stubs.endSearchWithoutDriver
import com.cytadex.stubs.failTripPayment
import com.cytadex.stubs.realtimeConnections
import com.cytadex.stubs.tripLifecycle
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The rider's active trip and post-trip jobs, from a requested trip that PassengerActivity restores, against the
 * stand-in backend; drivers act through the same HTTP API.
 */
@RunWith(RobolectricTestRunner::class)
class ActiveTripTest {
    /**
     * Shared by all tests, so every passenger and driver gets a unique email instead of a reset.
     */
    private val backend = AppLauncher.backend
    private val http = OkHttpClient()
    private lateinit var email: String
    private lateinit var tripId: String
    private lateinit var a: PassengerActivity

    /**
     * An account with its bearer token. The coupon test also uses it to call the API as the rider.
     */
    private class Driver(val account: CytadexBackend.Account, val token: String)

    // ── helpers ──
    /** A passenger with a trip searching for a driver, and the app opened on it. */
    private fun start(beforeLaunch: () -> Unit = {}) {
        email = "rider${System.nanoTime()}@test.example"
        backend.addAccount(email, "secreto123", "passenger", "Ana Pérez", "+584120000001")
        val tokens = backend.signIn(email)
        SessionStore.saveSession(LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "passenger", null))
        // The trip starts SEARCHING with a fare of 600, so counter-offers and receipts can be
        // compared against it.
        tripId = backend.addPastTrip(email, status = "SEARCHING", fareAmount = 600).getString("id")
        // Runs after the trip exists but before launch, so tests can grant permissions, seed
        // contacts or switch tripId to another trip.
        beforeLaunch()
        a = AppLauncher.launch() as PassengerActivity
        // Both conditions are checked because the phase can be SEARCHING before the nav host shows
        // ActiveTripFragment.
        await("searching screen") { a.tripViewModel.uiState.value.phase == TripPhase.SEARCHING && frag() is ActiveTripFragment }
        // One realtime connection must be open so events the backend pushes later reach the app.
        await("realtime") { backend.realtimeConnections(email) == 1 }
    }

    private fun newDriver(name: String, plate: String): Driver {
        val e = "drv${System.nanoTime()}@test.example"
        // A random seven-digit suffix keeps the drivers' phone numbers apart.
        val acc = backend.addAccount(e, "secreto123", "driver", name, "+58414${(1000000..9999999).random()}")
        synchronized(backend.lock) {
            // Marks the driver approved with an economy vehicle, as the accept and offer calls
            // below expect to succeed for it.
            backend.driverAccounts.drivers[acc.id] = DriverAccountsState.Driver(acc.id).apply {
                status = "approved"
                vehicle = DriverAccountsState.Vehicle("economy", plate, "Toyota", "Corolla", 2019, "Gris")
            }
        }
        return Driver(acc, backend.signIn(e).accessToken)
    }

    /** A driver's call to the API; fails the test on a non-2xx answer unless [expect] says otherwise. */
    private fun api(d: Driver, method: String, path: String, body: JSONObject? = null, expect: Int? = null): JSONObject {
        // Defaults to an empty JSON object, and GET sends no body at all.
        val payload = (body ?: JSONObject()).toString().toRequestBody("application/json".toMediaType())
        val req = Request.Builder().url(backend.baseUrl + "/api/v1" + path).header("Authorization", "Bearer ${d.token}")
            .method(method, if (method == "GET") null else payload).build()
        http.newCall(req).execute().use { r ->
            val json = JSONObject(r.body!!.string())
            // The status is checked after parsing, so a failure shows path, code and body. A
            // non-JSON answer throws first.
            if (expect != null) assertEquals(expect, r.code) else assertTrue("$path → ${r.code} $json", r.isSuccessful)
            return json
        }
    }

    /**
     * Waits for the driver card, so callers continue only once the app has seen the acceptance.
     */
    private fun accepted(name: String = "Carlos Díaz"): Driver {
        val d = newDriver(name, "AB123CD")
        api(d, "POST", "/trips/$tripId/accept")
        await("driver card") { fv<View>(R.id.driverCard).isShown }
        return d
    }

    /**
     * Same polling as the account tests: 400 rounds of 20 ms looper time and 10 ms sleep.
     * runCatching counts a thrown check as not yet, since views can be missing while fragments
     * swap.
     */
    private fun await(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for: $what\n" + AppLauncher.screenText(a.window.decorView).joinToString("\n"))
    }

    /**
     * The nav host sits in the child manager of the activity's first fragment.
     */
    private fun navHost() = a.supportFragmentManager.fragments.first().childFragmentManager
        .findFragmentById(R.id.passengerNavHost) as NavHostFragment
    /**
     * The last child of the nav host is the destination being shown.
     */
    private fun frag() = navHost().childFragmentManager.fragments.lastOrNull()
    private fun <T : View> fv(id: Int): T = frag()!!.requireView().findViewById(id)
    private fun ftext(id: Int) = fv<TextView>(id).text.toString()
    private fun onScreen(s: String) = AppLauncher.screenText(a.window.decorView).any { it.contains(s) }
    /**
     * Returns a copy of this test's trip so later backend changes do not alter what the test
     * asserts on.
     */
    private fun trip() = synchronized(backend.lock) { JSONObject(backend.booking.trips.first { it.getString("id") == tripId }.toString()) }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun nextIntent(): Intent {
        var intent: Intent? = null
        // Each call takes one started intent off the queue, so successive calls see successive
        // intents.
        await("an intent") { shadowOf(a).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Lays the list out so rows are bound. Unbound rows are skipped, and each entry is the driver
     * name, a space, then the offer meta text.
     */
    private fun offerItems(): List<String> {
        val rv = fv<RecyclerView>(R.id.rvCounterOffers)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }
            .map { it.findViewById<TextView>(R.id.tvDriverName).text.toString() + " " + it.findViewById<TextView>(R.id.tvOfferMeta).text }
    }

    /**
     * Assumes every row is bound and throws otherwise, so callers wait on offerItems first.
     */
    private fun clickOffer(driverName: String, buttonId: Int) {
        val rv = fv<RecyclerView>(R.id.rvCounterOffers)
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.tvDriverName).text == driverName }
            .findViewById<View>(buttonId).performClick()
    }

    // ── searching ──
    @Test
    fun searchingShowsAnimationNearbyDriversThenNoDriverAndRetry() {
        start()
        assertTrue(fv<View>(R.id.driverSearchAnimation).isShown)
        val d = newDriver("Luis Mora", "XY987ZT")
        api(d, "POST", "/drivers/location", JSONObject().put("lat", 10.4975).put("lng", -66.8540))
        // A driver posting a position while the trip is searching must appear among the map's
        // nearby drivers.
        await("nearby driver on the map") { d.account.driverId in a.mapCoordinator.nearbyDriverIds }

        backend.endSearchWithoutDriver(tripId)
        await("no driver") { fv<View>(R.id.btnRetryTrip).isShown && ftext(R.id.tvActiveTrip) == a.getString(R.string.no_driver_found) }
        fv<View>(R.id.btnRetryTrip).performClick()
        // Retrying must give the view model a new trip id and show the search animation again.
        await("new search") { a.tripViewModel.uiState.value.activeTripId != tripId && fv<View>(R.id.driverSearchAnimation).isShown }
        val retried = synchronized(backend.lock) { backend.booking.trips.last() }
        assertEquals(tripId, retried.getString("retryOf"))
        assertEquals(retried.getString("id"), a.tripViewModel.uiState.value.activeTripId)
        assertEquals("SEARCHING", retried.getString("lifecycleStatus"))
        // A retry answer with only the top-level tripId still names the new trip.
        assertEquals("trp_9", CytadexApiRetryTripClosure(JSONObject().put("tripId", "trp_9"), 201, "").tripId)
    }

    // ── counter-offers ──
    @Test
    fun counterOffersCountDownRejectAndAccept() {
        start()
        val luis = newDriver("Luis Mora", "XY987ZT")
        val eva = newDriver("Eva Soto", "KL456MN")
        // Two offers of 700 and 650, posted in that order.
        api(luis, "POST", "/trips/$tripId/counter-offer", JSONObject().put("fareAmount", 700))
        api(eva, "POST", "/trips/$tripId/counter-offer", JSONObject().put("fareAmount", 650))
        await("two offers") { offerItems().size == 2 }
        val first = offerItems().first { it.startsWith("Eva Soto") }
        assertTrue(first, first.contains(MoneyFormat.format(650)))
        // Three 1-second looper steps must lower the countdown by at least 2, which allows one
        // tick of rounding.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        val later = offerItems().first { it.startsWith("Eva Soto") }
        // The offer meta ends in the seconds left, such as 45s, which this pattern reads.
        val secs = { s: String -> Regex("(\\d+)s$").find(s)!!.groupValues[1].toInt() }
        assertTrue("$first → $later", secs(later) <= secs(first) - 2)

        // The first posted offer is the one rejected, so it is the first entry in the backend's
        // offer list.
        clickOffer("Luis Mora", R.id.btnRejectOffer)
        await("rejected offer gone") { offerItems().size == 1 }
        assertEquals("rejected", synchronized(backend.lock) { backend.tripLifecycle.counterOffers[tripId]!!.first().getString("status") })

        // Accepting the second offer assigns that driver and replaces the fare of 600 with 650.
        clickOffer("Eva Soto", R.id.btnAcceptOffer)
        await("driver card") { fv<View>(R.id.driverCard).isShown }
        assertEquals(eva.account.driverId, trip().getString("driverId"))
        assertEquals(650, trip().getInt("fareAmount"))
        assertEquals("Eva Soto", ftext(R.id.tvDriverCardName))
        assertTrue(ftext(R.id.tvDriverCardTrip).contains(MoneyFormat.format(650)))
    }

    // ── driver card, tracking, status, refresh ──
    @Test
    fun driverCardTracksPositionAndStatusAndRefreshes() {
        start()
        val d = accepted()
        assertEquals("Carlos Díaz", ftext(R.id.tvDriverCardName))
        // A newly created driver is expected to show a 5.0 rating.
        assertTrue(ftext(R.id.tvDriverCardRating).contains("5.0"))
        assertEquals("Toyota Corolla", ftext(R.id.tvDriverCardVehicle))
        assertEquals("AB123CD", ftext(R.id.tvDriverCardPlate))

        api(d, "POST", "/drivers/location", JSONObject().put("lat", 10.5000).put("lng", -66.8600))
        // The ETA line only shows once a driver position is known, and it reads Llega en N min.
        await("driver on the map") { a.mapCoordinator.driverLat == 10.5000 && fv<View>(R.id.tvDriverCardEta).isShown }
        val eta = ftext(R.id.tvDriverCardEta)
        assertTrue(eta, eta.matches(Regex("Llega en \\d+ min")))
        api(d, "POST", "/drivers/location", JSONObject().put("lat", 10.4980).put("lng", -66.8550))
        await("driver moved") { a.mapCoordinator.driverLat == 10.4980 && a.mapCoordinator.driverLng == -66.8550 }

        api(d, "PATCH", "/trips/$tripId/status", JSONObject().put("status", "ARRIVED"))
        await("arrived") { ftext(R.id.tvDriverCardTitle) == "Tu conductor llegó al punto de recogida" }
        api(d, "PATCH", "/trips/$tripId/status", JSONObject().put("status", "STARTED"))
        // After STARTED, both the status line and the card title read En viaje.
        await("started") { ftext(R.id.tvActiveTrip) == "En viaje" && ftext(R.id.tvDriverCardTitle) == "En viaje" }

        // A change the realtime channel didn't carry shows after a refresh.
        synchronized(backend.lock) { backend.booking.trips.first { it.getString("id") == tripId }.put("plateNumber", "ZZ999ZZ") }
        fv<View>(R.id.btnRefreshTripStatus).performClick()
        await("refreshed") { ftext(R.id.tvDriverCardPlate) == "ZZ999ZZ" }
    }

    @Test
    fun driverPositionPostedWhileTheMapLoadsOrAfterAClearReachesThePage() {
        // A map view built on its own, without the activity, to test script delivery to its
        // WebView.
        val map = CytadexMapView(RuntimeEnvironment.getApplication())
        val web = map.getChildAt(0) as WebView
        // Posted before the page has loaded. It must be held and evaluated once onPageFinished
        // runs.
        map.showDriverLocation(10.5, -66.86, 90.0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        shadowOf(web).webViewClient.onPageFinished(web, "file:///android_asset/map.html")
        assertEquals("setDriverLocation(10.5, -66.86, 90.0)", shadowOf(web).lastEvaluatedJavascript)

        // Clearing the marker must not stop the next position from being sent to the page.
        map.clearDriverMarker()
        map.showDriverLocation(10.5, -66.86, 90.0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("setDriverLocation(10.5, -66.86, 90.0)", shadowOf(web).lastEvaluatedJavascript)
    }

    // ── cancel ──
    @Test
    fun cancelAsksReasonShowsFeeAndEndsTrip() {
        start()
        accepted()
        fv<View>(R.id.btnTripAction).performClick()
        await("reasons") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A fee of 150 formatted in USD must appear in the reasons dialog.
        val fee = MoneyFormat.format(150, "USD")
        assertTrue(AppLauncher.screenText(dialog().window!!.decorView).any { it.contains(fee) })
        // Item 1 of the reasons list is sent as driver_delay, and the backend charges the 150 fee.
        dialog().listView.performItemClick(null, 1, 1)
        await("back to booking") { a.tripViewModel.uiState.value.phase == TripPhase.BOOKING }
        assertEquals("CANCELLED", trip().getString("lifecycleStatus"))
        assertEquals("driver_delay", trip().getString("cancelReason"))
        assertEquals(150, trip().getInt("cancellationFee"))
        // After the trip ends, the fee is repeated in the cancellation_fee_warning note.
        await("fee note") { onScreen(a.getString(R.string.cancellation_fee_warning, fee)) }
    }

    @Test
    fun cancelRefusedOnceTheTripHasStarted() {
        start()
        val d = accepted()
        fv<View>(R.id.btnTripAction).performClick()
        await("reasons") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The driver starts the trip while the reasons dialog is open, so the cancel then reaches
        // a trip already in progress.
        api(d, "PATCH", "/trips/$tripId/status", JSONObject().put("status", "ARRIVED"))
        api(d, "PATCH", "/trips/$tripId/status", JSONObject().put("status", "STARTED"))
        dialog().listView.performItemClick(null, 0, 0)
        await("refusal shown") { onScreen("No se pudo cancelar: El viaje ya comenzó") }
        // A STARTED trip is stored as IN_PROGRESS, and the refusal leaves the app in the ACTIVE
        // phase.
        assertEquals("IN_PROGRESS", trip().getString("lifecycleStatus"))
        assertEquals(TripPhase.ACTIVE, a.tripViewModel.uiState.value.phase)
    }

    // ── destination, call, share ──
    @Test
    fun changeDestinationCallDriverAndShareTrip() {
        start()
        val d = accepted()
        fv<View>(R.id.actionDestination).performClick()
        await("destination dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The typed place is stored as a fuller dropoff address, which the app then echoes in its
        // message.
        findEditText(dialog().window!!.decorView).setText("Parque del Este")
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("destination changed") { trip().getJSONObject("dropoff").getString("address") == "Parque del Este, Caracas" }
        await("told") { onScreen("Destino actualizado: Parque del Este, Caracas") }

        fv<View>(R.id.actionCall).performClick()
        // The call button dials the assigned driver's phone.
        val dial = nextIntent()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:${d.account.phone}", dial.dataString)

        fv<View>(R.id.actionShare).performClick()
        val chooser = nextIntent()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text must contain the backend's share link built from the trip's shareToken.
        val token = trip().getString("shareToken")
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("${backend.baseUrl}/s/$token"))
    }

    /**
     * The first EditText in depth-first order. A subtree without one throws, and runCatching skips
     * it so the search goes on.
     */
    private fun findEditText(v: View): EditText = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findEditText(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    // ── SOS and support ──
    @Test
    fun sosSendsTripAndLocationAndOffersContactsSupportDials() {
        // Grants fine location, simulates a GPS fix and seeds one emergency contact, all before
        // the app starts.
        start {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.4969; longitude = -66.8532 },
            )
            synchronized(backend.lock) {
                backend.accountScreens.contacts[backend.account(email)!!.id] =
                    mutableListOf(JSONObject().put("id", "ec_1").put("name", "Marta Pérez").put("phone", "+584125550199"))
            }
        }
        accepted()
        // SOS is pressed only after the activity has a location, so the alert can carry
        // coordinates.
        await("location known") { a.lastKnownLat != null }
        fv<View>(R.id.actionSos).performClick()
        await("contacts offered") { ShadowDialog.getLatestDialog()?.isShowing == true && onScreenOf(dialog(), "Marta Pérez · +584125550199") }
        // The backend's last SOS alert must name this trip and the simulated position, within
        // 1e-6.
        val alert = synchronized(backend.lock) { backend.tripLifecycle.sosAlerts.last() }
        assertEquals(tripId, alert.getString("tripId"))
        assertEquals(10.4969, alert.getDouble("lat"), 1e-6)
        assertEquals(-66.8532, alert.getDouble("lng"), 1e-6)
        // Item 0 of the offered contacts dials that contact's phone.
        dialog().listView.performItemClick(null, 0, 0)
        assertEquals("tel:+584125550199", nextIntent().dataString)
        dialog().dismiss()

        fv<View>(R.id.actionSupport).performClick()
        val dial = nextIntent()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The support button dials the backend's support phone.
        assertEquals("tel:${backend.supportPhone}", dial.dataString)
    }

    private fun onScreenOf(d: AlertDialog, s: String) = AppLauncher.screenText(d.window!!.decorView).any { it.contains(s) }

    // ── chat ──
    @Test
    fun chatBothWays() {
        start()
        val d = accepted()
        fv<View>(R.id.actionChat).performClick()
        // Cast to read the fragment's internal chat fields directly.
        val f = frag() as ActiveTripFragment
        await("chat open") { f.chatDialog?.isShowing == true }
        f.chatDialogBinding!!.etChatMessage.setText("Estoy en la puerta principal")
        f.chatDialogBinding!!.btnSendChat.performClick()
        await("sent") { synchronized(backend.lock) { backend.tripLifecycle.messages[tripId].orEmpty().size } == 1 }
        api(d, "POST", "/trips/$tripId/messages", JSONObject().put("body", "Llego en 2 minutos"))
        // The driver's message arrives on its own, and the adapter must then hold both messages in
        // order.
        await("both in the chat") { f.tripChatAdapter.itemCount == 2 }
        assertEquals(listOf("passenger", "driver"), a.tripViewModel.uiState.value.chatMessages.map { it.senderRole })
    }

    @Test
    fun chatMessageThatFailsToSendIsReported() {
        start()
        accepted()
        fv<View>(R.id.actionChat).performClick()
        val f = frag() as ActiveTripFragment
        await("chat open") { f.chatDialog?.isShowing == true }
        // 501 characters is refused by the backend. The error is shown, and the message is neither
        // stored nor added to the state.
        f.chatDialogBinding!!.etChatMessage.setText("x".repeat(501))
        f.chatDialogBinding!!.btnSendChat.performClick()
        await("failure shown") { onScreen("No se pudo enviar el mensaje: El mensaje es demasiado largo") }
        assertTrue(synchronized(backend.lock) { backend.tripLifecycle.messages[tripId].orEmpty().isEmpty() })
        assertTrue(a.tripViewModel.uiState.value.chatMessages.isEmpty())
    }

    // ── completion ──
    private fun completed(beforeLaunch: () -> Unit = {}): FragmentPostTripBinding {
        // Takes the trip through accept and three status changes, then waits for the post-trip
        // screen to show the backend's fare in USD.
        start(beforeLaunch)
        val d = accepted()
        // The statuses are sent one at a time in this order, each expected to succeed.
        for (s in listOf("ARRIVED", "STARTED", "COMPLETED")) api(d, "PATCH", "/trips/$tripId/status", JSONObject().put("status", s))
        await("receipt") { frag() !is ActiveTripFragment && ftext(R.id.tvPostTripFareAmount) == MoneyFormat.format(trip().getInt("fareAmount"), "USD") }
        return FragmentPostTripBinding.bind(frag()!!.requireView())
    }

    @Test
    fun receiptOfACouponTripShowsTheDiscount() {
        // tripId is reassigned inside beforeLaunch, so the accept and status calls act on the new
        // coupon trip.
        val b = completed {
            // The rider's newer trip, asked for with a coupon as the confirm step sends it.
            val rider = Driver(backend.account(email)!!, backend.signIn(email).accessToken)
            val body = JSONObject().put("couponCode", "BIENVENIDA")
                .put("pickup", JSONObject().put("lat", 10.4969).put("lng", -66.8532).put("address", "Altamira, Caracas"))
                .put("dropoff", JSONObject().put("lat", 10.4806).put("lng", -66.8573).put("address", "Las Mercedes, Caracas"))
            tripId = api(rider, "POST", "/trips", body).getJSONObject("trip").getString("id")
        }
        assertTrue(b.tvPostTripSummary.text.toString(), b.tvPostTripSummary.text.contains("Descuento: -"))
    }

    @Test
    fun completionShowsReceiptPaymentFailureRatingAndTipThenBooking() {
        val b = completed()
        // A trip with no card payment shows the paid-in-cash badge.
        assertEquals(a.getString(R.string.post_trip_paid_cash), b.tvPostTripPaymentBadge.text.toString())
        assertTrue(b.tvPostTripRoute.text.contains("Altamira, Caracas"))
        // A payment failure after completion must still reach the receipt's summary text.
        backend.failTripPayment(tripId, "La tarjeta fue rechazada")
        await("payment note") { b.tvPostTripSummary.text.contains("La tarjeta fue rechazada") }

        // Five stars, two tags and a tip of 2000 must be stored as sent, and the app then returns
        // to booking.
        b.ratingBar.rating = 5f
        b.chipTagPuntual.performClick()
        b.chipTagAmable.performClick()
        b.chipTip2000.performClick()
        b.btnSubmitRating.performClick()
        await("back to booking") { a.tripViewModel.uiState.value.phase == TripPhase.BOOKING }
        val rating = synchronized(backend.lock) { backend.accountScreens.ratings[tripId]!! }
        assertEquals(5, rating.getInt("stars"))
        assertEquals(setOf("puntual", "amable"), (0 until rating.getJSONArray("tags").length()).map { rating.getJSONArray("tags").getString(it) }.toSet())
        assertEquals(2000, synchronized(backend.lock) { backend.tripLifecycle.tips[tripId]!!.getInt("amount") })
        // The booking screen has no ratingBar, which shows the post-trip screen has gone.
        await("booking screen") { frag() !is ActiveTripFragment && frag()?.view?.findViewById<View>(R.id.ratingBar) == null }
    }

    @Test
    fun ratingWithoutStarsIsRefused() {
        val b = completed()
        // Submitting with no stars is refused with the server's message. The phase stays RATING,
        // nothing is stored, and the rating bar remains on screen.
        b.btnSubmitRating.performClick()
        await("refusal shown") { onScreen("La calificación debe ser de 1 a 5") }
        assertEquals(TripPhase.RATING, a.tripViewModel.uiState.value.phase)
        assertTrue(synchronized(backend.lock) { backend.accountScreens.ratings[tripId] == null })
        assertNotEquals(null, frag()?.view?.findViewById<View>(R.id.ratingBar))
    }
}
