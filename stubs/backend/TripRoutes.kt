// Stand-in for the Cytadex backend HTTP API: trip lifecycle part (a driver accepts and moves a trip through
// EN_ROUTE, ARRIVED, IN_PROGRESS and COMPLETED; counter-offers; nearby drivers and driver locations; cancellation policy
// and cancel with its fee; destination change; share link; ETA; SOS; chat messages; tips) and the realtime
// channel: a WebSocket at /api/v1/realtime (Bearer token) that sends each change as one JSON message
// {"event": name, "data": {...}} to the users it concerns. Part of CytadexBackend (see CytadexBackend.kt); the
// trips are the ones BookingRoutes.kt keeps in `booking.trips`; the rest lives in `tripLifecycle`.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.util.WeakHashMap
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject

/** Trip-lifecycle state of one backend; tests may read it and change it between calls (under `backend.lock`). */
class TripLifecycleState {
    /** tripId → counter-offers {id,tripId,driverId,driverName,fareAmount,expiresAt,status}. */
    val counterOffers = LinkedHashMap<String, MutableList<JSONObject>>()
    /** tripId → chat messages {id,tripId,body,senderRole,senderId,createdAt}. */
    val messages = LinkedHashMap<String, MutableList<JSONObject>>()
    /** SOS alerts {id,tripId,userId,lat,lng,createdAt}, in order. */
    val sosAlerts = mutableListOf<JSONObject>()
    /** tripId → tip {amount,currency}. */
    val tips = LinkedHashMap<String, JSONObject>()
    /** driverId → last position {lat,lng,heading}. */
    val driverLocations = LinkedHashMap<String, JSONObject>()
    /** userId → open realtime sockets. */
    val sockets = LinkedHashMap<String, MutableList<WebSocket>>()
    /** Fee once a driver has accepted (cents); 0 while searching. */
    @Volatile var cancellationFeeAmount = 150
    /** Seconds a counter-offer stays open. */
    @Volatile var counterOfferSeconds = 60
    internal var nextId = 1
}

private val tripStates = WeakHashMap<CytadexBackend, TripLifecycleState>()

val CytadexBackend.tripLifecycle: TripLifecycleState
    get() = synchronized(tripStates) { tripStates.getOrPut(this) { TripLifecycleState() } }

private val ENDED = setOf("COMPLETED", "FINISHED", "CANCELLED", "NO_DRIVER_FOUND")
private val CANCELLABLE = setOf("SEARCHING", "SCHEDULED", "ACCEPTED", "EN_ROUTE", "ARRIVED")

internal fun JSONObject.statusOf() = optString("lifecycleStatus").uppercase()

/** The trip [id], or 404. */
private fun CytadexBackend.tripById(id: String): JSONObject =
    booking.trips.firstOrNull { it.optString("id") == id } ?: fail(404, "Viaje no encontrado", "NOT_FOUND")

/** The caller's trip [id] as its passenger or its driver; 404 otherwise. */
private fun CytadexBackend.Call.myTrip(id: String): JSONObject {
    val a = account
    val t = backend.tripById(id)
    if (t.optString("passengerId") != a.id && (a.driverId == null || t.optString("driverId") != a.driverId)) {
        fail(404, "Viaje no encontrado", "NOT_FOUND")
    }
    return t
}

private fun CytadexBackend.Call.passengerTrip(id: String): JSONObject {
    val a = requireRole("passenger")
    val t = backend.tripById(id)
    if (t.optString("passengerId") != a.id) fail(404, "Viaje no encontrado", "NOT_FOUND")
    return t
}

private fun CytadexBackend.Call.driverTrip(id: String): JSONObject {
    val a = requireRole("driver")
    val t = backend.tripById(id)
    if (t.optString("driverId") != a.driverId) fail(403, "Este viaje no es tuyo", "FORBIDDEN")
    return t
}

private fun CytadexBackend.accountByDriverId(driverId: String?): Account? =
    accounts().firstOrNull { driverId != null && it.driverId == driverId }

private fun meters(a: JSONObject, b: JSONObject): Double {
    val dLat = Math.toRadians(b.getDouble("lat") - a.getDouble("lat"))
    val dLng = Math.toRadians(b.getDouble("lng") - a.getDouble("lng"))
    val h = sin(dLat / 2) * sin(dLat / 2) +
        cos(Math.toRadians(a.getDouble("lat"))) * cos(Math.toRadians(b.getDouble("lat"))) * sin(dLng / 2) * sin(dLng / 2)
    return 12_742_000.0 * asin(sqrt(h))
}

/** Sets the driver's fields on [trip]: name, phone, vehicle (from the driver's profile), rating and trips. */
private fun CytadexBackend.assignDriver(trip: JSONObject, driver: Account) {
    val vehicle = driverAccounts.drivers[driver.id]?.vehicle
    val ratings = booking.trips.filter { it.optString("driverId") == driver.driverId }
        .mapNotNull { accountScreens.ratings[it.optString("id")]?.optInt("stars") }
    trip.put("driverId", driver.driverId).put("driverName", driver.fullName).put("driverPhone", driver.phone)
        .put("driverRating", if (ratings.isEmpty()) 5.0 else ratings.average())
        .put("driverTotalTrips", booking.trips.count { it.optString("driverId") == driver.driverId && it.statusOf() in setOf("COMPLETED", "FINISHED") })
    if (vehicle != null) {
        trip.put("plateNumber", vehicle.plateNumber).put("vehicleType", vehicle.vehicleType).put("vehicleMake", vehicle.make)
            .put("vehicleModel", vehicle.model).put("vehicleYear", vehicle.year).put("vehicleColor", vehicle.color)
            .put("registrationCountry", driverAccounts.drivers[driver.id]?.country ?: "VE")
    }
}

private fun JSONObject.setStatus(status: String): JSONObject = put("lifecycleStatus", status).put("status", status)

// ---------------------------------------------------------------- realtime

/** Sends {"event": [event], "data": [data]} to every open socket of [userId]. */
fun CytadexBackend.pushTo(userId: String?, event: String, data: JSONObject) = synchronized(lock) {
    val text = obj("event" to event, "data" to data).toString()
    tripLifecycle.sockets[userId].orEmpty().toList().forEach { it.send(text) }
}

/** Sends [event] to the trip's passenger and (when there is one) its driver. */
private fun CytadexBackend.pushToTrip(trip: JSONObject, event: String, data: JSONObject, toDriver: Boolean = true) {
    pushTo(trip.optString("passengerId"), event, data)
    if (toDriver) accountByDriverId(trip.optString("driverId").ifBlank { null })?.let { pushTo(it.id, event, data) }
}

private fun CytadexBackend.tripChanged(trip: JSONObject) =
    pushToTrip(trip, "trip:updated", obj("trip" to JSONObject(trip.toString())))

/** Online drivers near [trip]'s pickup (with a reported position, within 10 km, not on another trip). */
private fun CytadexBackend.nearbyDrivers(trip: JSONObject): JSONArray {
    val pickup = trip.optJSONObject("pickup") ?: return JSONArray()
    val busy = booking.trips.filter { it.statusOf() !in ENDED }.mapNotNull { it.optString("driverId").ifBlank { null } }.toSet()
    return JSONArray(tripLifecycle.driverLocations.filter { (id, loc) -> id !in busy && meters(pickup, loc) <= 10_000 }
        .map { (id, loc) -> obj("driverId" to id, "lat" to loc.getDouble("lat"), "lng" to loc.getDouble("lng"), "heading" to loc.opt("heading")) })
}

/** A driver's position: stored, and sent to the passenger of the driver's ongoing trip (or to searching passengers nearby). */
private fun CytadexBackend.driverMoved(driver: Account, lat: Double, lng: Double, heading: Double?) {
    val driverId = driver.driverId ?: return
    tripLifecycle.driverLocations[driverId] = obj("lat" to lat, "lng" to lng, "heading" to heading)
    val current = booking.trips.lastOrNull { it.optString("driverId") == driverId && it.statusOf() !in ENDED }
    if (current != null) {
        pushTo(current.optString("passengerId"), "driver:location",
            obj("tripId" to current.getString("id"), "driverId" to driverId, "lat" to lat, "lng" to lng, "heading" to heading,
                "etaMinutes" to etaJson(obj("lat" to lat, "lng" to lng), current).getInt("etaMinutes")))
    } else {
        booking.trips.filter { it.statusOf() == "SEARCHING" }.forEach {
            pushTo(it.optString("passengerId"), "drivers:nearby", obj("tripId" to it.getString("id"), "drivers" to nearbyDrivers(it)))
        }
    }
}

private fun CytadexBackend.realtimeListener(user: Account) = object : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        synchronized(lock) {
            tripLifecycle.sockets.getOrPut(user.id) { mutableListOf() } += webSocket
            // A passenger who is searching hears the search state and the drivers nearby right away.
            booking.trips.filter { it.optString("passengerId") == user.id && it.statusOf() == "SEARCHING" }.forEach {
                val drivers = nearbyDrivers(it)
                pushTo(user.id, "trip:search_wave", obj("tripId" to it.getString("id"), "wave" to 1, "driversNotified" to drivers.length()))
                pushTo(user.id, "drivers:nearby", obj("tripId" to it.getString("id"), "drivers" to drivers))
            }
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val message = try { JSONObject(text) } catch (_: Exception) { return }
        val data = message.optJSONObject("data") ?: return
        if (message.optString("event") == "driver:location" && data.has("lat") && data.has("lng")) {
            synchronized(lock) {
                driverMoved(user, data.getDouble("lat"), data.getDouble("lng"), if (data.has("heading")) data.optDouble("heading") else null)
            }
        }
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
        forget(webSocket)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = forget(webSocket)

    private fun forget(webSocket: WebSocket) {
        synchronized(lock) { tripLifecycle.sockets[user.id]?.remove(webSocket) }
    }
}

// ---------------------------------------------------------------- test hooks

/** Test hook: the search for [tripId] ends without a driver (as the dispatcher would after its last wave). */
fun CytadexBackend.endSearchWithoutDriver(tripId: String): JSONObject = synchronized(lock) {
    val trip = tripById(tripId)
    trip.setStatus("NO_DRIVER_FOUND")
    tripChanged(trip)
    trip
}

/** Test hook: the card charge of [tripId] failed; the trip's passenger hears it. */
fun CytadexBackend.failTripPayment(tripId: String, message: String = "El cobro con tarjeta fue rechazado"): JSONObject =
    synchronized(lock) {
        val trip = tripById(tripId)
        trip.put("paymentStatus", "failed")
        pushTo(trip.optString("passengerId"), "trip:payment_failed", obj("tripId" to tripId, "message" to message))
        trip
    }

/** Test hook: open realtime sockets of [email]. */
fun CytadexBackend.realtimeConnections(email: String): Int = synchronized(lock) {
    tripLifecycle.sockets[account(email)?.id].orEmpty().size
}

internal fun CytadexBackend.installTripRoutes() {

    // GET /realtime (WebSocket upgrade, Bearer token): the realtime channel of the caller.
    route("GET", "/realtime") {
        val user = account
        MockResponse().withWebSocketUpgrade(backend.realtimeListener(user))
    }

    // POST /trips/{id}/accept (driver) → {trip, lifecycleStatus}: takes a searching trip.
    route("POST", "/trips/([^/]+)/accept") {
        val driver = requireRole("driver")
        val trip = backend.tripById(params[0])
        if (trip.statusOf() != "SEARCHING" || trip.has("driverId")) fail(409, "El viaje ya no está disponible", "TRIP_NOT_AVAILABLE")
        backend.assignDriver(trip, driver)
        trip.setStatus("ACCEPTED")
        backend.tripChanged(trip)
        ok(obj("trip" to trip, "lifecycleStatus" to "ACCEPTED"))
    }

    // PATCH /trips/{id}/status {status} (the trip's driver) → {trip, lifecycleStatus}: EN_ROUTE (optional), ARRIVED,
    // IN_PROGRESS, COMPLETED in order.
    route("PATCH", "/trips/([^/]+)/status") {
        val trip = driverTrip(params[0])
        val next = when (val s = requireStr("status").uppercase()) {
            "DRIVER_ARRIVED" -> "ARRIVED"
            "STARTED" -> "IN_PROGRESS"
            "FINISHED" -> "COMPLETED"
            else -> s
        }
        val from = mapOf("EN_ROUTE" to setOf("ACCEPTED"), "ARRIVED" to setOf("ACCEPTED", "EN_ROUTE"),
            "IN_PROGRESS" to setOf("ARRIVED"), "COMPLETED" to setOf("IN_PROGRESS"))[next]
            ?: fail(400, "Estado no válido", "VALIDATION_ERROR")
        if (trip.statusOf() !in from) fail(409, "El viaje está en ${trip.statusOf()}", "INVALID_TRANSITION")
        trip.setStatus(next)
        if (next == "COMPLETED") trip.put("completedAt", System.currentTimeMillis())
        backend.tripChanged(trip)
        ok(obj("trip" to trip, "lifecycleStatus" to next))
    }

    // POST /drivers/location {lat,lng,heading?} (driver) → {ok, intervalMs}; the passenger of its trip hears it.
    route("POST", "/drivers/location") {
        val driver = requireRole("driver")
        if (!body.has("lat") || !body.has("lng")) fail(400, "Faltan coordenadas", "VALIDATION_ERROR")
        backend.driverMoved(driver, body.getDouble("lat"), body.getDouble("lng"), if (body.has("heading")) body.optDouble("heading") else null)
        ok(obj("ok" to true, "intervalMs" to 5000))
    }

    // GET /drivers/{id}/location → {lat,lng,heading}; 404 when the driver has not reported one.
    route("GET", "/drivers/([^/]+)/location") {
        account
        val loc = backend.tripLifecycle.driverLocations[params[0]] ?: fail(404, "Ubicación no disponible", "NOT_FOUND")
        ok(JSONObject(loc.toString()))
    }

    // GET /trips/{id}/nearby-drivers → {drivers:[{driverId,lat,lng,heading}], nearbyDriversCount}
    route("GET", "/trips/([^/]+)/nearby-drivers") {
        val drivers = backend.nearbyDrivers(myTrip(params[0]))
        ok(obj("drivers" to drivers, "nearbyDriversCount" to drivers.length()))
    }

    // POST /trips/{id}/counter-offer {fareAmount} (driver) → 201 {offer}; the passenger hears it.
    route("POST", "/trips/([^/]+)/counter-offer") {
        val driver = requireRole("driver")
        val trip = backend.tripById(params[0])
        if (trip.statusOf() != "SEARCHING") fail(409, "El viaje ya no acepta ofertas", "TRIP_NOT_AVAILABLE")
        val fare = body.optInt("fareAmount", 0)
        if (fare <= 0) fail(400, "Indica una tarifa", "VALIDATION_ERROR")
        val state = backend.tripLifecycle
        val offer = obj(
            "id" to "off_${state.nextId++}", "tripId" to trip.getString("id"), "driverId" to driver.driverId,
            "driverName" to driver.fullName, "fareAmount" to fare, "status" to "pending",
            "expiresAt" to System.currentTimeMillis() + state.counterOfferSeconds * 1000L,
        )
        state.counterOffers.getOrPut(trip.getString("id")) { mutableListOf() } += offer
        backend.pushTo(trip.optString("passengerId"), "trip:counter_offer", offerJson(offer))
        json(201, obj("offer" to offerJson(offer)))
    }

    // GET /trips/{id}/counter-offers → {offers:[{id,tripId,driverId,driverName,fareAmount,secondsRemaining}]} (open ones)
    route("GET", "/trips/([^/]+)/counter-offers") {
        val trip = myTrip(params[0])
        ok(obj("offers" to JSONArray(backend.openOffers(trip.getString("id")).map { offerJson(it) })))
    }

    // POST /trips/{id}/counter-offers/{offerId}/accept (passenger) → {trip, lifecycleStatus}: the offer's driver and fare.
    route("POST", "/trips/([^/]+)/counter-offers/([^/]+)/accept") {
        val trip = passengerTrip(params[0])
        val offer = backend.openOffers(params[0]).firstOrNull { it.optString("id") == params[1] }
            ?: fail(410, "La oferta ya no está disponible", "OFFER_EXPIRED")
        if (trip.statusOf() != "SEARCHING") fail(409, "El viaje ya no acepta ofertas", "TRIP_NOT_AVAILABLE")
        val driver = backend.accountByDriverId(offer.optString("driverId")) ?: fail(410, "El conductor ya no está disponible", "OFFER_EXPIRED")
        offer.put("status", "accepted")
        backend.openOffers(params[0]).forEach { it.put("status", "rejected") }
        backend.assignDriver(trip, driver)
        trip.put("fareAmount", offer.getInt("fareAmount")).setStatus("ACCEPTED")
        backend.tripChanged(trip)
        ok(obj("trip" to trip, "lifecycleStatus" to "ACCEPTED"))
    }

    // POST /trips/{id}/counter-offers/{offerId}/reject (passenger) → {ok:true}
    route("POST", "/trips/([^/]+)/counter-offers/([^/]+)/reject") {
        passengerTrip(params[0])
        val offer = backend.openOffers(params[0]).firstOrNull { it.optString("id") == params[1] }
            ?: fail(404, "Oferta no encontrada", "NOT_FOUND")
        offer.put("status", "rejected")
        ok(obj("ok" to true))
    }

    // GET /trips/{id}/cancellation-policy → {policy:{allowed,feeAmount,message}}
    route("GET", "/trips/([^/]+)/cancellation-policy") {
        ok(obj("policy" to backend.policyOf(myTrip(params[0]))))
    }

    // POST /trips/{id}/cancel {reason,note?} → {trip, lifecycleStatus, cancellationPolicy}; 409 once the trip has started.
    route("POST", "/trips/([^/]+)/cancel") {
        val trip = myTrip(params[0])
        val reason = requireStr("reason", "Indica un motivo")
        val policy = backend.policyOf(trip)
        if (!policy.getBoolean("allowed")) fail(409, policy.getString("message"), "CANCEL_NOT_ALLOWED")
        val byDriver = account.role == "driver"
        trip.setStatus("CANCELLED").put("cancelReason", reason).put("cancelNote", str("note"))
            .put("cancelledBy", account.role).put("cancellationFee", if (byDriver) 0 else policy.getInt("feeAmount"))
        backend.tripChanged(trip)
        ok(obj("trip" to trip, "lifecycleStatus" to "CANCELLED",
            "cancellationPolicy" to obj("feeAmount" to trip.getInt("cancellationFee"), "message" to policy.getString("message"))))
    }

    // PATCH /trips/{id}/destination {dropoff:{lat,lng,address}} (passenger) → {trip}; not once the trip has ended.
    route("PATCH", "/trips/([^/]+)/destination") {
        val trip = passengerTrip(params[0])
        if (trip.statusOf() in ENDED) fail(409, "El viaje ya terminó", "TRIP_ENDED")
        val p = body.optJSONObject("dropoff") ?: fail(400, "Falta el destino", "VALIDATION_ERROR")
        if (!p.has("lat") || !p.has("lng")) fail(400, "Destino sin coordenadas", "VALIDATION_ERROR")
        val old = trip.getJSONObject("dropoff")
        val dropoff = obj("lat" to p.getDouble("lat"), "lng" to p.getDouble("lng"), "address" to p.optString("address"))
        // The fare follows the distance: the old fare per meter of the pickup→dropoff line.
        val pickup = trip.getJSONObject("pickup")
        val before = meters(pickup, old).coerceAtLeast(1.0)
        trip.put("fareAmount", (trip.optInt("fareAmount") * meters(pickup, dropoff) / before).roundToInt().coerceAtLeast(1))
        trip.put("dropoff", dropoff)
        backend.tripChanged(trip)
        ok(obj("trip" to trip))
    }

    // GET /trips/{id}/share → {shareUrl, message}: a public link to follow the trip.
    route("GET", "/trips/([^/]+)/share") {
        val trip = myTrip(params[0])
        val token = trip.optString("shareToken").ifBlank { "sh${backend.tripLifecycle.nextId++}x${trip.getString("id").hashCode().toUInt()}" }
        trip.put("shareToken", token)
        val url = "${backend.baseUrl}/s/$token"
        ok(obj("shareUrl" to url, "message" to "Sigue mi viaje en Cytadex: $url"))
    }

    // GET /trips/{id}/eta → {eta:{etaMinutes,distanceKm}}: the driver's way to the pickup (or, on board, to the dropoff).
    route("GET", "/trips/([^/]+)/eta") {
        val trip = myTrip(params[0])
        val loc = backend.tripLifecycle.driverLocations[trip.optString("driverId")]
            ?: fail(404, "Sin ubicación del conductor", "NOT_FOUND")
        ok(obj("eta" to etaJson(loc, trip)))
    }

    // POST /trips/{id}/sos {lat?,lng?} → 201 {alert:{id,tripId,lat,lng,createdAt}}
    route("POST", "/trips/([^/]+)/sos") {
        val trip = myTrip(params[0])
        val alert = obj(
            "id" to "sos_${backend.tripLifecycle.nextId++}", "tripId" to trip.getString("id"), "userId" to account.id,
            "lat" to body.opt("lat"), "lng" to body.opt("lng"), "createdAt" to System.currentTimeMillis(),
        )
        backend.tripLifecycle.sosAlerts += alert
        json(201, obj("alert" to alert))
    }

    // GET /trips/{id}/messages → {messages:[{id,tripId,body,senderRole,createdAt}]}
    route("GET", "/trips/([^/]+)/messages") {
        val trip = myTrip(params[0])
        ok(obj("messages" to JSONArray(backend.tripLifecycle.messages[trip.getString("id")].orEmpty())))
    }

    // POST /trips/{id}/messages {body} → 201 {message}; both sides hear it. Up to 500 characters, while a driver is on it.
    route("POST", "/trips/([^/]+)/messages") {
        val trip = myTrip(params[0])
        val text = requireStr("body", "Escribe un mensaje")
        if (text.length > 500) fail(400, "El mensaje es demasiado largo (máximo 500 caracteres)", "VALIDATION_ERROR")
        if (!trip.has("driverId") || trip.statusOf() in ENDED) fail(409, "El chat no está disponible", "CHAT_CLOSED")
        val message = obj(
            "id" to "msg_${backend.tripLifecycle.nextId++}", "tripId" to trip.getString("id"), "body" to text,
            "senderRole" to account.role, "senderId" to account.id, "createdAt" to java.time.Instant.now().toString(),
        )
        backend.tripLifecycle.messages.getOrPut(trip.getString("id")) { mutableListOf() } += message
        backend.pushToTrip(trip, "trip:message", obj("tripId" to trip.getString("id"), "message" to message))
        json(201, obj("message" to message))
    }

    // POST /trips/{id}/tip {amount} (passenger) → 201 {tip:{amount,currency}}; once, after the trip has finished.
    route("POST", "/trips/([^/]+)/tip") {
        val trip = passengerTrip(params[0])
        if (trip.statusOf() !in setOf("COMPLETED", "FINISHED")) fail(409, "El viaje aún no ha terminado", "TRIP_NOT_FINISHED")
        val amount = body.optInt("amount", 0)
        if (amount <= 0) fail(400, "Indica un monto", "VALIDATION_ERROR")
        if (backend.tripLifecycle.tips.containsKey(trip.getString("id"))) fail(409, "Ya enviaste una propina", "ALREADY_TIPPED")
        val tip = obj("amount" to amount, "currency" to trip.optString("currency"))
        backend.tripLifecycle.tips[trip.getString("id")] = tip
        json(201, obj("tip" to tip))
    }
}

private fun CytadexBackend.openOffers(tripId: String): List<JSONObject> =
    tripLifecycle.counterOffers[tripId].orEmpty()
        .filter { it.optString("status") == "pending" && it.getLong("expiresAt") > System.currentTimeMillis() }

private fun offerJson(offer: JSONObject): JSONObject = obj(
    "id" to offer.getString("id"), "tripId" to offer.getString("tripId"), "driverId" to offer.optString("driverId"),
    "driverName" to offer.optString("driverName"), "fareAmount" to offer.getInt("fareAmount"),
    "secondsRemaining" to ((offer.getLong("expiresAt") - System.currentTimeMillis()) / 1000).coerceAtLeast(0),
)

private fun CytadexBackend.policyOf(trip: JSONObject): JSONObject {
    val status = trip.statusOf()
    val allowed = status in CANCELLABLE
    val fee = if (allowed && trip.has("driverId")) tripLifecycle.cancellationFeeAmount else 0
    val message = when {
        !allowed -> "El viaje ya comenzó o terminó; no se puede cancelar"
        fee > 0 -> "El conductor ya va en camino: se cobrará un cargo de cancelación"
        else -> "Puedes cancelar sin cargo"
    }
    return obj("allowed" to allowed, "feeAmount" to fee, "message" to message)
}

private fun etaJson(from: JSONObject, trip: JSONObject): JSONObject {
    val target = if (trip.statusOf() == "IN_PROGRESS") trip.getJSONObject("dropoff") else trip.getJSONObject("pickup")
    val m = meters(from, target) * 1.3
    return obj("etaMinutes" to (m / (24_000.0 / 60)).roundToInt().coerceAtLeast(1), "distanceKm" to Math.round(m / 100.0) / 10.0)
}
