/*
 * Drives the passenger's booking wizard (route, details and confirm steps) through the activity
 * that AppLauncher opens, and checks both the screen and what the backend stored. Each test first
 * creates a fresh account, signs it in on the backend and saves its tokens in SessionStore, and
 * only then launches, because the launched screen depends on that saved session. The helpers
 * advance Robolectric's paused main looper until a condition holds, simulate map taps through the
 * map WebView's JavaScript bridge, and accept Material pickers with their default choice.
 * toDetails and toConfirm move the wizard forward from the route already set at launch, so
 * later-step tests can start from there. Reads of backend collections happen under backend.lock.
 */
package com.cytadex.androidapp

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TripPoint
import com.cytadex.shared.TripPhase
import com.cytadex.stubs.addCard
import com.cytadex.stubs.booking
import java.time.Duration
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The passenger's booking jobs, run through PassengerActivity as the launcher starts it, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class PassengerBookingTest {
    /**
     * The backend is shared through AppLauncher, so its data persists across tests; the per-test
     * email keeps each test's trips and places apart.
     */
    private val backend = AppLauncher.backend
    private lateinit var email: String
    private lateinit var a: PassengerActivity

    @Before
    fun signInAndLaunch() {
        // The nanoTime suffix makes every run a new account, so trips() and the saved-places
        // lookup only see data from this test.
        email = "rider${System.nanoTime()}@test.example"
        backend.addAccount(email, "secreto123", "passenger", "Ana Pérez", "+584120000001")
        val tokens = backend.signIn(email)
        // The session must be saved before launch(); the cast below assumes the launcher opens the
        // passenger screen for a "passenger" session.
        SessionStore.saveSession(LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "passenger", null))
        a = AppLauncher.launch() as PassengerActivity
    }

    // ── helpers ──
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            // Posted UI work runs only when the paused main looper is advanced, so conditions that
            // depend on the UI can only turn true here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for: $what\n" + AppLauncher.screenText(a.window.decorView).joinToString("\n"))
    }

    /**
     * The caller picks the view type; a wrong type fails with a ClassCastException at the use
     * site.
     */
    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun click(id: Int) = v<View>(id).performClick()
    private fun onScreen(s: String) = AppLauncher.screenText(a.window.decorView).any { it.contains(s) }
    /**
     * Assumes the activity's first fragment holds passengerNavHost as a child; navigation checks
     * read the current destination from it.
     */
    private fun navHost() = a.supportFragmentManager.fragments.first().childFragmentManager
        .findFragmentById(R.id.passengerNavHost) as NavHostFragment
    private fun destination() = navHost().navController.currentDestination?.id
    /**
     * The lock keeps request-serving threads from changing the trip list while it is filtered. The
     * !! fails loudly if the test account is missing.
     */
    private fun trips() = synchronized(backend.lock) { backend.booking.trips.filter { it.getString("passengerId") == backend.account(email)!!.id } }

    private fun clickItem(rvId: Int, pos: Int, inner: Int? = null) {
        val rv = v<RecyclerView>(rvId)
        // The RecyclerView gets no real layout pass here, so every poll measures it and lays it
        // out at 1080x1920 until the row at pos has a bound view holder.
        await("item $pos") { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(pos) != null }
        // Clicks the row itself, or the child view with id inner when one is given (for example a
        // remove button).
        val item = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (inner?.let { item.findViewById<View>(it) } ?: item).performClick()
    }

    private fun tapMap(lat: Double, lng: Double) {
        // The map is the WebView at child 0 of mapView. This fetches the object registered as
        // "CytadexMapBridge" and calls its onMapTap by reflection, as the page's script would;
        // setting isAccessible allows a non-public method.
        val bridge = shadowOf(a.binding.mapView.getChildAt(0) as WebView).getJavascriptInterface("CytadexMapBridge")
        bridge.javaClass.getDeclaredMethod("onMapTap", Double::class.java, Double::class.java)
            .apply { isAccessible = true }.invoke(bridge, lat, lng)
    }

    /**
     * Opens the dialog, waits until the fragment with that tag has a view, then presses the given
     * button. The dialog's preselected date or time is therefore accepted unchanged.
     */
    private fun pick(buttonId: Int, tag: String, okId: Int) {
        click(buttonId)
        await(tag) { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<View>(okId).performClick()
    }

    private fun toDetails() {
        // A non-null route ETA is the sign that the route has been computed before Continue is
        // pressed.
        await("route drawn") { a.routeViewModel.uiState.value.routeEtaMinutes != null }
        click(R.id.btnRouteContinue)
        // Waits both for navigation to the details step and for quotes that have finished loading
        // and are not empty.
        await("quotes") {
            destination() == R.id.bookingDetailsFragment &&
                a.detailsStepViewModel.uiState.value.let { !it.isLoading && it.serviceOptions.isNotEmpty() }
        }
    }

    /**
     * Builds on toDetails with the default service, so the confirm step starts from the quotes'
     * first option.
     */
    private fun toConfirm() {
        toDetails()
        click(R.id.btnDetailsContinue)
        await("confirm step") { destination() == R.id.bookingConfirmFragment }
    }

    // ── route step ──
    @Test
    fun routeStepSuggestionsPresetMapTapsAndMyLocation() {
        // The field is focused before its text is set, mirroring a user typing in it.
        v<View>(R.id.etDropoffAddress).requestFocus()
        v<TextView>(R.id.etDropoffAddress).text = "Las Merc"
        // The first suggestion for "Las Merc" resolves to the exact point and label asserted next.
        clickItem(R.id.rvAddressSuggestions, 0)
        await("suggestion picked") { a.bookingViewModel.dropoff == TripPoint(10.4806, -66.8573, "Las Mercedes, Caracas") }
        assertEquals("Las Mercedes, Caracas", text(R.id.etDropoffAddress))

        val preset = v<AutoCompleteTextView>(R.id.actPlacePreset)
        // Calls the preset field's item listener directly, with a ListView wrapping its adapter
        // and position and id 1, as if the second preset entry were chosen; that entry sets
        // dropoff to "Centro, Bogotá".
        preset.onItemClickListener.onItemClick(ListView(a).apply { adapter = preset.adapter }, null, 1, 1)
        assertEquals("Centro, Bogotá", a.bookingViewModel.dropoff.address)

        // Each pick button arms the next map tap for that field; the address shown comes back from
        // the backend's lookup of the tapped point.
        click(R.id.btnPickPickup)
        tapMap(10.4931, -66.8292)
        await("pickup from the map") { text(R.id.etPickupAddress) == "Parque del Este, Caracas" }
        click(R.id.btnPickDropoff)
        tapMap(10.4968, -66.8531)
        await("dropoff from the map") { a.bookingViewModel.dropoff.address == "Altamira, Caracas" }
        // A place chosen before the map point's address comes back stays chosen.
        click(R.id.btnPickDropoff)
        // While the test holds the lock the backend cannot answer, so the map tap's address lookup
        // stays pending while the preset is chosen. The late answer must not overwrite the preset.
        synchronized(backend.lock) { // the server answers the point's lookup once the place is chosen
            tapMap(10.4806, -66.8573)
            // Runs the tap's main-thread work first, so its lookup is really in flight before the
            // preset is chosen.
            shadowOf(Looper.getMainLooper()).idle()
            preset.onItemClickListener.onItemClick(ListView(a).apply { adapter = preset.adapter }, null, 1, 1)
        }
        click(R.id.btnPickPickup)
        tapMap(10.4968, -66.8531)
        // This later pickup lookup completes only after the lock was released, so by then the
        // earlier dropoff answer has arrived and dropoff still holds the preset.
        await("pickup after the dropoff's lookup") { text(R.id.etPickupAddress) == "Altamira, Caracas" }
        assertEquals("Centro, Bogotá", a.bookingViewModel.dropoff.address)

        // With location permission granted and a simulated GPS fix, My Location resolves that fix
        // to an address for the pickup.
        shadowOf(a.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(a.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 10.4807; longitude = -66.8574 },
        )
        click(R.id.btnMyLocation)
        await("pickup from my location") { text(R.id.etPickupAddress) == "Las Mercedes, Caracas" }
    }

    @Test
    fun routeStepStopsPlacesTripKindAndUnresolvableAddress() {
        // Adds three stops at the same tapped point; each round waits until the list holds it+1
        // stops.
        repeat(3) {
            click(R.id.btnAddStop)
            tapMap(10.4930, -66.8290)
            await("stop ${it + 1}") { a.bookingViewModel.intermediateStops.size == it + 1 }
        }
        // The stop hint must be gone before the fourth add, so that the text found next is the
        // limit message.
        await("stop hint gone") { !onScreen("Toca el mapa para elegir la parada") }
        // A fourth Add Stop is refused with max_stops_reached, so three stops is the limit this
        // flow shows.
        click(R.id.btnAddStop)
        await("limit") { onScreen(a.getString(R.string.max_stops_reached)) }
        // Removing the first stop leaves the other two, both at "Parque del Este, Caracas".
        clickItem(R.id.rvTripStops, 0, R.id.btnRemoveStop)
        assertEquals(listOf("Parque del Este, Caracas", "Parque del Este, Caracas"), a.bookingViewModel.intermediateStops.map { it.address })

        // Saves the current dropoff as home; the backend then holds exactly one place for the
        // account, of kind "home".
        click(R.id.btnSaveAsHome)
        await("home saved and listed") { v<RecyclerView>(R.id.rvSavedPlaces).adapter!!.itemCount == 1 }
        assertEquals("home", backend.booking.places[backend.account(email)!!.id]!!.single().getString("placeKind"))
        click(R.id.btnQuickWork)
        // No work place was saved, so the quick-work button only shows place_not_configured.
        await("work missing") { onScreen(a.getString(R.string.place_not_configured)) }
        // Dropoff is blanked first so the quick-home tap has a visible effect: it restores the
        // saved home, "Altamira, Caracas".
        a.bookingViewModel.setDropoff(TripPoint(0.0, 0.0, ""))
        click(R.id.btnQuickHome)
        assertEquals("Altamira, Caracas", a.bookingViewModel.dropoff.address)

        click(R.id.btnKindFreight)
        assertEquals("freight", a.bookingViewModel.tripKind)

        v<View>(R.id.etDropoffAddress).requestFocus()
        v<TextView>(R.id.etDropoffAddress).text = "Calle Inexistente 123"
        // Continue has to look up the typed address. An unknown one sets the route status text and
        // keeps the wizard on the route step.
        click(R.id.btnRouteContinue)
        await("not found") { text(R.id.tvRouteStatus) == "No se encontró la dirección" }
        assertEquals(R.id.bookingRouteFragment, destination())
    }

    // ── details step ──
    @Test
    fun detailsStepServerQuotesServiceScheduleAndOwnFare() {
        toDetails()
        // The server quotes four services in this order; position 1 in the list is comfort.
        assertEquals(listOf("economy", "comfort", "premium", "motorcycle"), a.detailsStepViewModel.uiState.value.serviceOptions.map { it.id })
        clickItem(R.id.rvServiceTypes, 1)
        val comfort = a.detailsStepViewModel.uiState.value.serviceOptions[1]
        // Picking a row sets both the selected service and the quoted fare to that option's fare.
        assertEquals("comfort" to comfort.fareAmount, a.bookingViewModel.selectedServiceType to a.bookingViewModel.uiState.value.quotedFare)
        assertTrue(text(R.id.tvQuote).startsWith("Comfort"))

        click(R.id.switchScheduleRide)
        pick(R.id.btnRideScheduleDate, "ride_schedule_date", com.google.android.material.R.id.confirm_button)
        // Turning scheduling on and accepting a date adds 200 to the quote: a comfort fare of 1000
        // would become 1200.
        await("scheduled quote") { a.bookingViewModel.uiState.value.quotedFare == comfort.fareAmount + 200 }
        pick(R.id.btnRideScheduleTime, "ride_schedule_time", com.google.android.material.R.id.material_timepicker_ok_button)
        // The time picker's default accepted here shows as 09:00 at the end of the summary.
        await("schedule summary") { text(R.id.tvRideScheduleSummary).run { startsWith("Programado para") && endsWith("09:00") } }

        click(R.id.switchNegotiation)
        v<TextView>(R.id.etOfferedFare).text = "1500"
        // The offered fare typed in the field reaches the details view model once negotiation is
        // on.
        assertEquals(true to "1500", a.isNegotiationEnabled to a.detailsStepViewModel.uiState.value.offeredFare)
    }

    @Test
    fun scheduledRideInCaracasSendsThePickedDayThenReturnsToTheRouteStep() {
        // Switches the JVM default time zone to Caracas, and the finally block restores it so
        // other tests keep their zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/Caracas"))
        try {
            toDetails()
            click(R.id.switchScheduleRide)
            pick(R.id.btnRideScheduleDate, "ride_schedule_date", com.google.android.material.R.id.confirm_button)
            pick(R.id.btnRideScheduleTime, "ride_schedule_time", com.google.android.material.R.id.material_timepicker_ok_button)
            // The date picker stores its selection as UTC-midnight milliseconds, so reading it in
            // UTC gives the calendar day the user picked.
            val picked = Instant.ofEpochMilli(a.bookingViewModel.uiState.value.scheduleDateMillis!!).atZone(ZoneOffset.UTC).toLocalDate()
            click(R.id.btnDetailsContinue)
            await("confirm step") { destination() == R.id.bookingConfirmFragment }
            click(R.id.btnConfirmRequest)
            // A scheduled request returns the wizard to the route step instead of opening the
            // active-trip screen.
            await("route step again") { destination() == R.id.bookingRouteFragment }
            // The sent time, viewed in Caracas, must be the picked day at 09:00. Because Caracas
            // is behind UTC, reading the UTC-midnight value in local time would give the previous
            // day.
            val sent = OffsetDateTime.parse(trips().single().getString("scheduledAt")).atZoneSameInstant(ZoneId.of("America/Caracas"))
            assertEquals(picked.atTime(9, 0), sent.toLocalDateTime())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun detailsStepLocalFallbackAndFreightCargo() {
        // quotesDown makes the backend fail quote requests; the finally block clears it because
        // the backend is shared between tests.
        backend.booking.quotesDown = true
        try {
            toDetails()
            await("device estimate") { text(R.id.tvDetailsStatus) == "Tarifas estimadas en el dispositivo" }
            // Without server quotes, the device estimates five options, while the server offers
            // four.
            assertEquals(5, a.detailsStepViewModel.uiState.value.serviceOptions.size)
        } finally {
            backend.booking.quotesDown = false
        }
        // The back button belongs to the wizard fragment currently shown inside the nav host, not
        // to the activity's own layout.
        navHost().childFragmentManager.fragments.first().requireView().findViewById<View>(R.id.btnWizardBack).performClick()
        await("route again") { destination() == R.id.bookingRouteFragment }
        click(R.id.btnKindFreight)
        toDetails()
        // For a freight trip, the only service offered is van.
        assertEquals(listOf("van"), a.detailsStepViewModel.uiState.value.serviceOptions.map { it.id })
        click(R.id.btnDetailsContinue)
        // Continue is blocked with this status until a cargo description is entered.
        await("cargo required") { text(R.id.tvDetailsStatus) == "Describe la carga del flete" }
        assertEquals(R.id.bookingDetailsFragment, destination())
        v<TextView>(R.id.etCargoDescription).text = "Nevera y cajas"
        click(R.id.btnDetailsContinue)
        await("confirm step") { destination() == R.id.bookingConfirmFragment }
    }

    // ── confirm step ──
    @Test
    fun confirmStepSummaryRiderPaymentAndCoupons() {
        toConfirm()
        // With no service picked, the confirm summary shows the default economy service.
        await("summary") { text(R.id.tvConfirmService).endsWith("Económico") }
        assertTrue(text(R.id.tvConfirmRoute).endsWith("Centro, Caracas → Altamira, Caracas"))
        // The fare line contains the quoted fare formatted in USD by MoneyFormat.
        assertTrue(text(R.id.tvConfirmFare).contains(MoneyFormat.format(a.bookingViewModel.uiState.value.quotedFare, "USD")))
        v<TextView>(R.id.etRiderName).text = "Luis"
        assertEquals("Luis", a.confirmStepViewModel.uiState.value.riderName)

        click(R.id.btnPayCard)
        // Choosing card with no card on file starts PaymentMethodsActivity and shows the
        // select-card prompt.
        assertEquals(PaymentMethodsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        await("card asked") { onScreen(a.getString(R.string.select_card_for_payment)) }

        // The account's coupons fill the spinner; three are expected.
        await("coupons listed") { v<android.widget.Spinner>(R.id.spCoupons).adapter?.count == 3 }
        v<TextView>(R.id.etCouponCode).text = "NOEXISTE"
        click(R.id.btnApplyCoupon)
        await("server refusal") { onScreen("Cupón no válido o vencido") }
        // The code is accepted in lower case and shown in upper case in the summary.
        v<TextView>(R.id.etCouponCode).text = "bienvenida"
        click(R.id.btnApplyCoupon)
        await("coupon applied") { text(R.id.tvCouponSummary).startsWith("Cupón BIENVENIDA aplicado") }
    }

    @Test
    fun confirmStepShowsTheDefaultCardItWillSend() {
        // Once a default card is stored, the confirm step preselects card payment and the view
        // model holds "card".
        backend.addCard(email, "Visa", "visa", "4242")
        toConfirm()
        await("card shown") { v<MaterialButtonToggleGroup>(R.id.togglePaymentMethod).checkedButtonId == R.id.btnPayCard }
        assertEquals("card", a.bookingViewModel.uiState.value.paymentMethod)
    }

    // ── request the trip ──
    @Test
    fun requestTripLeavesOneSearchingTripAsChosen() {
        toDetails()
        clickItem(R.id.rvServiceTypes, 1)
        click(R.id.btnDetailsContinue)
        await("confirm step") { destination() == R.id.bookingConfirmFragment }
        v<TextView>(R.id.etCouponCode).text = "BIENVENIDA"
        click(R.id.btnApplyCoupon)
        // Applying the coupon requotes the services; the wait lasts until comfort's fare is below
        // its base fare, that is, until the discount has been applied.
        await("discounted quote") { a.bookingViewModel.couponCode == "BIENVENIDA" && a.detailsStepViewModel.uiState.value.serviceOptions[1].fareAmount < a.detailsStepViewModel.uiState.value.serviceOptions[1].baseFareAmount!! }
        click(R.id.btnConfirmRequest)
        await("searching screen") { destination() == R.id.activeTripFragment }

        // Exactly one trip must exist, stored as SEARCHING, with the chosen route, service,
        // payment method and coupon.
        val trip = trips().single()
        assertEquals("SEARCHING", trip.getString("lifecycleStatus"))
        assertEquals("Centro, Caracas" to "Altamira, Caracas", trip.getJSONObject("pickup").getString("address") to trip.getJSONObject("dropoff").getString("address"))
        assertEquals(listOf("comfort", "cash", "BIENVENIDA"), listOf("serviceType", "paymentMethod", "couponCode").map { trip.getString(it) })
        // The stored fare equals the discounted quote shown to the user.
        assertEquals(a.bookingViewModel.uiState.value.quotedFare, trip.getInt("fareAmount"))
        assertEquals(TripPhase.SEARCHING, a.tripViewModel.uiState.value.phase)
    }

    @Test
    fun requestWithoutCardOrValidRouteSendsNothing() {
        toConfirm()
        // Requesting with card payment but no card sends nothing and only asks for a card.
        click(R.id.btnPayCard)
        click(R.id.btnConfirmRequest)
        await("card asked") { onScreen(a.getString(R.string.select_card_for_payment)) }

        click(R.id.btnPayCash)
        // The unresolvable dropoff is set directly; the request's address lookup fails with
        // geocode_failed, and the backend ends up with no trip.
        a.bookingViewModel.setDropoff(TripPoint(0.0, 0.0, "Calle Inexistente 123"))
        click(R.id.btnConfirmRequest)
        await("route refused") { text(R.id.tvStatus) == a.getString(R.string.geocode_failed) }
        assertEquals(0, trips().size)
    }

    // ── overflow menu ──
    @Test
    fun logoutFromTheOverflowMenuEndsTheSession() {
        // The popup menu's click listener is called directly for the logout item, as a tap on it
        // would do.
        click(R.id.btnMoreMenu)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.action_logout))
        // Logout finishes this activity, starts LoginActivity, clears the stored session and posts
        // the logout request to the backend.
        await("login screen") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(false, SessionStore.isLoggedIn())
        assertTrue(backend.requests().contains("POST /api/v1/auth/logout"))
    }
}
