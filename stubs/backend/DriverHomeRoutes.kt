// Stand-in for the Cytadex backend HTTP API: driver home part (going online and offline, the open requests, the
// driver's cash-collection report and its rating of the passenger) and the dispatcher's offers, sent over the
// realtime channel (TripRoutes.kt) to the online drivers. Part of CytadexBackend (see CytadexBackend.kt); the trips
// are the ones BookingRoutes.kt keeps in `booking.trips`, the driver's status the one DriverAccountRoutes.kt keeps;
// the rest lives in `driverHome`. Only an approved, active driver may go online.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.util.WeakHashMap
import org.json.JSONArray
import org.json.JSONObject

/** Driver-home state of one backend; tests may read it between calls (under `backend.lock`). */
class DriverHomeState {
    /** driverId → online. */
    val available = LinkedHashMap<String, Boolean>()
    /** tripId → what its driver reported of the cash fare: "collected" or "unpaid". */
    val cashCollections = LinkedHashMap<String, String>()
    /** tripId → the driver's rating of the passenger {stars,comment,tags}. */
    val passengerRatings = LinkedHashMap<String, JSONObject>()
    /** Seconds an offer stays open for the drivers who hear it. */
    @Volatile var offerSeconds = 30
}

private val driverHomeStates = WeakHashMap<CytadexBackend, DriverHomeState>()

val CytadexBackend.driverHome: DriverHomeState
    get() = synchronized(driverHomeStates) { driverHomeStates.getOrPut(this) { DriverHomeState() } }

/** Test hook: whether [email] is online. */
fun CytadexBackend.isDriverAvailable(email: String): Boolean = synchronized(lock) {
    driverHome.available[account(email)?.driverId] == true
}

/** Test hook (the dispatcher): offers the searching trip [tripId] to every online driver as "trip:offer"; returns how many. */
fun CytadexBackend.offerTripToDrivers(tripId: String): Int = synchronized(lock) {
    val trip = booking.trips.firstOrNull { it.optString("id") == tripId } ?: throw IllegalArgumentException("no trip $tripId")
    val payload = offerPayload(trip)
    val online = accounts().filter { it.driverId != null && driverHome.available[it.driverId] == true }
    online.forEach { pushTo(it.id, "trip:offer", payload) }
    online.size
}

/** A trip as a request/offer: the trip's fields plus offeredFareAmount, and the offer's open window. */
private fun CytadexBackend.offerPayload(trip: JSONObject): JSONObject {
    val o = JSONObject(trip.toString()).put("tripId", trip.getString("id"))
    trip.opt("offeredFare")?.takeIf { it != JSONObject.NULL }?.let { o.put("offeredFareAmount", it) }
    return o.put("searchExpiresAt", System.currentTimeMillis() + driverHome.offerSeconds * 1000L)
}

/** The driver's own trip [id] (403 when another driver's, 404 when unknown). */
private fun CytadexBackend.Call.driversTrip(id: String): JSONObject {
    val a = requireRole("driver")
    val t = backend.booking.trips.firstOrNull { it.optString("id") == id } ?: fail(404, "Viaje no encontrado", "NOT_FOUND")
    if (t.optString("driverId") != a.driverId) fail(403, "Este viaje no es tuyo", "FORBIDDEN")
    return t
}

/** Why [a] may not go online, or null when it may. */
private fun CytadexBackend.refusal(a: Account): Pair<String, String>? {
    val status = driverAccount(a.email)?.status ?: "pending"
    return when {
        !a.isActive || status == "suspended" ->
            "Tu cuenta está suspendida: no puedes conectarte" to "DRIVER_SUSPENDED"
        status != "approved" ->
            "Tu cuenta está pendiente de aprobación: no puedes conectarte hasta que revisemos tus documentos" to "DRIVER_NOT_APPROVED"
        else -> null
    }
}

internal fun CytadexBackend.installDriverHomeRoutes() {

    // POST /drivers/availability {isAvailable} (driver) → {isAvailable}; going online is refused (403) unless approved.
    route("POST", "/drivers/availability") {
        val a = requireRole("driver")
        val on = bool("isAvailable")
        if (on) backend.refusal(a)?.let { (message, code) -> fail(403, message, code) }
        backend.driverHome.available[a.driverId!!] = on
        ok(obj("isAvailable" to on))
    }

    // GET /trips/requested (driver) → {trips:[…]}: the searching trips no driver has taken, oldest first.
    route("GET", "/trips/requested") {
        requireRole("driver")
        val open = backend.booking.trips.filter { it.statusOf() == "SEARCHING" && !it.has("driverId") }
        ok(obj("trips" to JSONArray(open.map { backend.offerPayload(it) })))
    }

    // POST /trips/{id}/cash-collection {status: collected|unpaid} (the trip's driver, once it has finished) → {ok, status};
    // the passenger hears "trip:cash_collection".
    route("POST", "/trips/([^/]+)/cash-collection") {
        val trip = driversTrip(params[0])
        val status = requireStr("status")
        if (status !in setOf("collected", "unpaid")) fail(400, "Estado de cobro no válido", "VALIDATION_ERROR")
        if (trip.statusOf() !in setOf("COMPLETED", "FINISHED")) fail(409, "El viaje aún no ha terminado", "TRIP_NOT_FINISHED")
        backend.driverHome.cashCollections[trip.getString("id")] = status
        trip.put("cashCollectionStatus", status)
        backend.pushTo(trip.optString("passengerId"), "trip:cash_collection", obj("tripId" to trip.getString("id"), "status" to status))
        ok(obj("ok" to true, "status" to status))
    }

    // POST /trips/{id}/passenger-rating {stars,comment?,tags?} (the trip's driver) → 201 {rating}; once, after the trip ends.
    route("POST", "/trips/([^/]+)/passenger-rating") {
        val trip = driversTrip(params[0])
        if (trip.statusOf() !in setOf("COMPLETED", "FINISHED")) fail(409, "El viaje aún no ha terminado", "TRIP_NOT_FINISHED")
        if (backend.driverHome.passengerRatings.containsKey(trip.getString("id"))) fail(409, "Ya calificaste a este pasajero", "ALREADY_RATED")
        val stars = body.optInt("stars", 0)
        if (stars !in 1..5) fail(400, "La calificación debe ser de 1 a 5", "VALIDATION_ERROR")
        val rating = obj("stars" to stars, "comment" to str("comment"), "tags" to (body.optJSONArray("tags") ?: JSONArray()))
        backend.driverHome.passengerRatings[trip.getString("id")] = rating
        json(201, obj("rating" to rating))
    }
}
