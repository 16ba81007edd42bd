// Stand-in for the Cytadex backend HTTP API: passenger account screens part (trip history, scheduled trips,
// trip detail, receipt, rating, retry, payment methods beyond the list, Stripe SetupIntents, emergency contacts).
// Part of CytadexBackend (see CytadexBackend.kt); answers from its in-memory state. Trips and cards are the ones
// BookingRoutes.kt keeps in `booking` (POST /trips, GET /passengers/payment-methods); the rest lives in `accountScreens`.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.util.WeakHashMap
import org.json.JSONArray
import org.json.JSONObject

/** Account-screens state of one backend; tests may read it between calls (under `backend.lock`). */
class AccountScreensState {
    /** userId → emergency contacts {id,name,phone}. */
    val contacts = LinkedHashMap<String, MutableList<JSONObject>>()
    /** tripId → the passenger's rating {stars,comment?,tags}. */
    val ratings = LinkedHashMap<String, JSONObject>()
    /** card id → the tokenRef it was saved with. */
    val cardTokens = LinkedHashMap<String, String>()
    /** setupIntentId → userId, for intents created and not yet confirmed. */
    val setupIntents = LinkedHashMap<String, String>()
    internal var nextId = 1
}

private val accountScreensStates = WeakHashMap<CytadexBackend, AccountScreensState>()

val CytadexBackend.accountScreens: AccountScreensState
    get() = synchronized(accountScreensStates) { accountScreensStates.getOrPut(this) { AccountScreensState() } }

private val DONE = setOf("FINISHED", "COMPLETED", "CANCELLED", "NO_DRIVER_FOUND")

/** Test hook: a trip behind [email] (as if booked earlier), kept with the booked ones; returns it. */
fun CytadexBackend.addPastTrip(
    email: String,
    status: String = "COMPLETED",
    pickup: String = "Altamira, Caracas",
    dropoff: String = "Las Mercedes, Caracas",
    fareAmount: Int = 450,
    driverEmail: String? = null,
    plateNumber: String? = null,
    scheduledAt: String? = null,
    paymentMethod: String = "cash",
): JSONObject = synchronized(lock) {
    val a = account(email) ?: throw IllegalArgumentException("no account $email")
    val driver = driverEmail?.let { account(it) ?: throw IllegalArgumentException("no account $it") }
    val trip = obj(
        "id" to "trp_${booking.nextId++}", "passengerId" to a.id, "lifecycleStatus" to status, "status" to status,
        "pickup" to obj("lat" to 10.4969, "lng" to -66.8532, "address" to pickup),
        "dropoff" to obj("lat" to 10.4806, "lng" to -66.8573, "address" to dropoff), "stops" to JSONArray(),
        "tripKind" to "ride", "serviceType" to "economy", "requestedVehicleType" to "economy", "bookingMode" to "standard",
        "fareAmount" to fareAmount, "currency" to currency, "paymentMethod" to paymentMethod, "passengerName" to a.fullName,
        "driverId" to driver?.driverId, "driverName" to driver?.fullName, "driverPhone" to driver?.phone, "plateNumber" to plateNumber,
        "scheduledAt" to scheduledAt, "createdAt" to System.currentTimeMillis(),
    )
    booking.trips += trip
    trip
}

private fun CytadexBackend.tripsOf(a: Account): List<JSONObject> =
    booking.trips.filter { it.optString("passengerId") == a.id || (a.driverId != null && it.optString("driverId") == a.driverId) }

/** The caller's trip [id] (as passenger or as its driver); 404 otherwise. */
private fun CytadexBackend.Call.ownTrip(id: String): JSONObject =
    backend.tripsOf(account).firstOrNull { it.optString("id") == id } ?: fail(404, "Viaje no encontrado", "NOT_FOUND")

private fun CytadexBackend.Call.tripsReply(trips: List<JSONObject>): okhttp3.mockwebserver.MockResponse {
    val limit = query("limit")?.toIntOrNull() ?: 50
    val offset = query("offset")?.toIntOrNull() ?: 0
    return ok(obj("trips" to JSONArray(trips.drop(offset).take(limit))))
}

private fun CytadexBackend.cardsOf(a: Account) = booking.cards.getOrPut(a.id) { mutableListOf() }

private fun CytadexBackend.cardsReply(a: Account, status: Int = 200, card: JSONObject? = null) =
    json(status, obj("paymentMethod" to card, "paymentMethods" to JSONArray(cardsOf(a))))

private fun CytadexBackend.makeDefault(a: Account, cardId: String) =
    cardsOf(a).forEach { it.put("isDefault", it.optString("id") == cardId) }

private fun CytadexBackend.contactsOf(a: Account) = accountScreens.contacts.getOrPut(a.id) { mutableListOf() }

private fun CytadexBackend.contactsReply(a: Account, status: Int = 200, contact: JSONObject? = null) =
    json(status, obj("contact" to contact, "contacts" to JSONArray(contactsOf(a))))

internal fun CytadexBackend.installAccountScreensRoutes() {

    // GET /trips/mine?limit&offset&status → {trips:[…]} newest first (the caller's trips as passenger or driver).
    route("GET", "/trips/mine") {
        val status = query("status")?.uppercase()
        tripsReply(backend.tripsOf(account).reversed().filter { status == null || it.statusOf() == status })
    }

    // GET /trips/scheduled?limit → passenger: own trips still waiting for a driver; driver: open scheduled trips.
    route("GET", "/trips/scheduled") {
        val a = account
        val list = if (a.role == "driver") backend.booking.trips.filter { !it.has("driverId") }
        else backend.tripsOf(a)
        tripsReply(list.filter { it.statusOf() == "SCHEDULED" }.sortedBy { it.optString("scheduledAt") })
    }

    // GET /trips/upcoming?limit → the caller's scheduled trips that a driver has taken and that have not ended.
    route("GET", "/trips/upcoming") {
        tripsReply(backend.tripsOf(account).filter {
            it.has("scheduledAt") && it.has("driverId") && it.statusOf() !in DONE && it.statusOf() != "SCHEDULED"
        }.sortedBy { it.optString("scheduledAt") })
    }

    // GET /trips/{id} → {trip}
    route("GET", "/trips/(trp_[^/]+)") { ok(obj("trip" to ownTrip(params[0]))) }

    // GET /trips/{id}/receipt → {receipt:{…}} once the trip has finished (for its driver with commission{rate,platformAmount,driverNet}); 404 before.
    route("GET", "/trips/([^/]+)/receipt") {
        val t = ownTrip(params[0])
        if (t.statusOf() !in setOf("FINISHED", "COMPLETED")) fail(404, "Recibo no disponible", "RECEIPT_NOT_AVAILABLE")
        val fare = t.optInt("fareAmount")
        val discount = t.optInt("discountAmount", 0)
        ok(obj("receipt" to obj(
            "tripId" to t.getString("id"), "fareAmount" to fare, "currency" to t.optString("currency"),
            "paymentMethod" to t.optString("paymentMethod"),
            "payment" to t.optString("paymentStatus").ifBlank { null }?.let { obj("status" to it) },
            "serviceLabel" to (t.optString("serviceLabel").ifBlank { null } ?: t.optString("serviceType")),
            "surgeMultiplier" to 1.0, "baseFare" to fare + discount, "surgeAmount" to 0, "discountAmount" to discount,
            "cancellationFee" to 0, "driverName" to t.optString("driverName").ifBlank { null },
            "pickup" to t.optJSONObject("pickup"), "dropoff" to t.optJSONObject("dropoff"),
            "commission" to backend.driverEarnings.commissionRate.takeIf { account.role == "driver" }?.let { rate ->
                val platform = Math.round(fare * rate).toInt()
                obj("rate" to rate, "platformAmount" to platform, "driverNet" to fare - platform)
            },
        )))
    }

    // GET /trips/{id}/rating → {rating:{stars,comment,tags}} or {} when not rated yet.
    route("GET", "/trips/([^/]+)/rating") {
        val t = ownTrip(params[0])
        ok(obj("rating" to backend.accountScreens.ratings[t.getString("id")]))
    }

    // POST /trips/{id}/rating {stars,comment?,tags?} → 201 {rating}; only the passenger, once, after the trip ends.
    route("POST", "/trips/([^/]+)/rating") {
        val a = requireRole("passenger")
        val t = ownTrip(params[0])
        if (t.optString("passengerId") != a.id) fail(403, "No autorizado", "FORBIDDEN")
        if (t.statusOf() !in setOf("FINISHED", "COMPLETED")) fail(409, "El viaje aún no ha terminado", "TRIP_NOT_FINISHED")
        if (backend.accountScreens.ratings.containsKey(t.getString("id"))) fail(409, "Ya calificaste este viaje", "ALREADY_RATED")
        val stars = body.optInt("stars", 0)
        if (stars !in 1..5) fail(400, "La calificación debe ser de 1 a 5", "VALIDATION_ERROR")
        val rating = obj("stars" to stars, "comment" to str("comment"), "tags" to (body.optJSONArray("tags") ?: JSONArray()))
        backend.accountScreens.ratings[t.getString("id")] = rating
        json(201, obj("rating" to rating))
    }

    // POST /trips/{id}/retry {} → 201 {trip, tripId, lifecycleStatus}: a new search for a trip that found no driver.
    route("POST", "/trips/([^/]+)/retry") {
        val a = requireRole("passenger")
        val old = ownTrip(params[0])
        if (old.optString("passengerId") != a.id) fail(403, "No autorizado", "FORBIDDEN")
        if (old.statusOf() !in setOf("NO_DRIVER_FOUND", "CANCELLED")) fail(409, "Este viaje no se puede repetir", "TRIP_NOT_RETRYABLE")
        val trip = JSONObject(old.toString())
        for (k in listOf("idempotencyKey", "driverId", "driverName", "driverPhone", "plateNumber", "scheduledAt")) trip.remove(k)
        trip.put("id", "trp_${backend.booking.nextId++}").put("lifecycleStatus", "SEARCHING").put("status", "SEARCHING")
            .put("retryOf", old.getString("id")).put("createdAt", System.currentTimeMillis())
        backend.booking.trips += trip
        json(201, obj("trip" to trip, "tripId" to trip.getString("id"), "lifecycleStatus" to "SEARCHING"))
    }

    // POST /passengers/payment-methods {label,lastFour,tokenRef,isDefault,brand?} → 201 {paymentMethod, paymentMethods}
    route("POST", "/passengers/payment-methods") {
        val a = requireRole("passenger")
        val lastFour = requireStr("lastFour")
        if (!Regex("\\d{4}").matches(lastFour)) fail(400, "Ingresa los 4 últimos dígitos", "VALIDATION_ERROR")
        val tokenRef = requireStr("tokenRef")
        val card = obj("id" to "pm_${backend.booking.nextId++}", "label" to (str("label") ?: "Tarjeta"),
            "brand" to str("brand"), "lastFour" to lastFour, "isDefault" to false)
        backend.cardsOf(a) += card
        backend.accountScreens.cardTokens[card.getString("id")] = tokenRef
        if (bool("isDefault") || backend.cardsOf(a).size == 1) backend.makeDefault(a, card.getString("id"))
        backend.cardsReply(a, 201, card)
    }

    // DELETE /passengers/payment-methods/{id} → {paymentMethods}; the first card left becomes default if needed.
    route("DELETE", "/passengers/payment-methods/([^/]+)") {
        val a = requireRole("passenger")
        val cards = backend.cardsOf(a)
        if (!cards.removeAll { it.optString("id") == params[0] }) fail(404, "Tarjeta no encontrada", "NOT_FOUND")
        if (cards.none { it.optBoolean("isDefault") }) cards.firstOrNull()?.let { backend.makeDefault(a, it.getString("id")) }
        backend.cardsReply(a)
    }

    // POST /passengers/payment-methods/default {paymentMethodId} → {paymentMethods}
    route("POST", "/passengers/payment-methods/default") {
        val a = requireRole("passenger")
        val id = requireStr("paymentMethodId")
        if (backend.cardsOf(a).none { it.optString("id") == id }) fail(404, "Tarjeta no encontrada", "NOT_FOUND")
        backend.makeDefault(a, id)
        backend.cardsReply(a)
    }

    // POST /passengers/payment-methods/setup-intent {} → {clientSecret, publishableKey, setupIntentId, mode}
    // only when the payments mode is "stripe" and a publishable key is set.
    route("POST", "/passengers/payment-methods/setup-intent") {
        val a = requireRole("passenger")
        if (backend.paymentsMode != "stripe") fail(400, "Los pagos con tarjeta no están habilitados", "PAYMENTS_DISABLED")
        val key = backend.stripePublishableKey ?: fail(503, "Stripe no está configurado", "STRIPE_NOT_CONFIGURED")
        val id = "seti_${backend.accountScreens.nextId++}"
        backend.accountScreens.setupIntents[id] = a.id
        ok(obj("clientSecret" to "${id}_secret", "publishableKey" to key, "setupIntentId" to id, "mode" to "setup"))
    }

    // POST /passengers/payment-methods/setup-intent/confirm {setupIntentId} → 201 {paymentMethod, paymentMethods}:
    // saves the card the sheet collected (the stand-in sheet collects Stripe's test card, Visa 4242).
    route("POST", "/passengers/payment-methods/setup-intent/confirm") {
        val a = requireRole("passenger")
        val id = requireStr("setupIntentId")
        if (backend.accountScreens.setupIntents[id] != a.id) fail(404, "SetupIntent no encontrado", "NOT_FOUND")
        backend.accountScreens.setupIntents.remove(id)
        val card = obj("id" to "pm_${backend.booking.nextId++}", "label" to "Visa", "brand" to "visa",
            "lastFour" to "4242", "isDefault" to false)
        backend.cardsOf(a) += card
        backend.accountScreens.cardTokens[card.getString("id")] = id
        if (backend.cardsOf(a).size == 1) backend.makeDefault(a, card.getString("id"))
        backend.cardsReply(a, 201, card)
    }

    // GET /passengers/emergency-contacts → {contacts:[{id,name,phone}]}
    route("GET", "/passengers/emergency-contacts") { backend.contactsReply(requireRole("passenger")) }

    // POST /passengers/emergency-contacts {name,phone} → 201 {contact, contacts}
    route("POST", "/passengers/emergency-contacts") {
        val a = requireRole("passenger")
        val name = requireStr("name", "Nombre requerido")
        val phone = requireStr("phone", "Teléfono requerido")
        if (phone.count { it.isDigit() } < 6) fail(400, "Teléfono inválido", "VALIDATION_ERROR")
        val contact = obj("id" to "ec_${backend.accountScreens.nextId++}", "name" to name, "phone" to phone)
        backend.contactsOf(a) += contact
        backend.contactsReply(a, 201, contact)
    }

    // DELETE /passengers/emergency-contacts/{id} → {contacts}; 404 when it is not the passenger's.
    route("DELETE", "/passengers/emergency-contacts/([^/]+)") {
        val a = requireRole("passenger")
        if (!backend.contactsOf(a).removeAll { it.optString("id") == params[0] }) fail(404, "Contacto no encontrado", "NOT_FOUND")
        backend.contactsReply(a)
    }
}
