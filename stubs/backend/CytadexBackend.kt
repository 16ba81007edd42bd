// Stand-in for the Cytadex backend HTTP API (`<base>/api/v1`), used by the tests and by the start command.
// A small in-memory server on okhttp's MockWebServer and org.json: every answer comes from the state that
// earlier calls (or a test's hooks) left behind; nothing is canned. It listens on 127.0.0.1 on a port chosen
// at start; `baseUrl` is what the app's base-URL setting points at (the app appends "/api/v1").
//
// Layout: this file holds the server, the route table, the request/response helpers, the accounts and the
// token store, and the test hooks. Each group of endpoints lives in its own file as an extension
// `CytadexBackend.installXxxRoutes()` (AccountRoutes.kt: auth, devices, public config, passenger profile)
// and is listed in `init` below.
package com.cytadex.stubs

import java.io.Closeable
import java.net.InetAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class CytadexBackend(demoPassword: String? = DEMO_PASSWORD) : Closeable {

    // ---------------------------------------------------------------- model

    class Account internal constructor(
        val id: String,
        val email: String,
        var password: String,
        val role: String,
        var fullName: String,
        var phone: String,
        val driverId: String?,
    ) {
        var nationalId: String? = null
        var nationalIdType: String? = null
        var dateOfBirth: String? = null
        var acceptedTerms: Boolean = false
        var acceptedPrivacy: Boolean = false
        var isActive: Boolean = true
        var suspensionReason: String? = null
    }

    data class Tokens(val accessToken: String, val refreshToken: String)

    data class PushToken(val userId: String, val deviceId: String, val platform: String, val token: String)

    private class Session(val id: String, val userId: String) {
        var revoked = false
    }

    private class AccessGrant(val userId: String, val sessionId: String, var expiresAt: Long)

    private class RefreshGrant(val sessionId: String) {
        var used = false
    }

    /** Thrown by handlers and helpers; becomes `{"error": message, "errorCode": code, ...extra}` with [status]. */
    class HttpError(
        val status: Int,
        message: String,
        val errorCode: String? = null,
        val extra: JSONObject? = null,
    ) : RuntimeException(message)

    // ---------------------------------------------------------------- state (guarded by `lock`)

    internal val lock = Any()
    private val random = SecureRandom()
    private var nextId = 1
    private val accountsById = LinkedHashMap<String, Account>()
    private val accessGrants = HashMap<String, AccessGrant>()
    private val refreshGrants = HashMap<String, RefreshGrant>()
    private val sessions = HashMap<String, Session>()
    private val pushTokenList = ArrayList<PushToken>()
    private val resetRequests = ArrayList<String>()
    private val requestLog = ArrayList<String>()

    // Public config (GET /config/public); tests may change these before or between calls.
    @Volatile var paymentsMode: String = "cash"
    @Volatile var currency: String = "USD"
    @Volatile var supportPhone: String = "+582125550100"
    @Volatile var supportEmail: String = "soporte@cytadex.example"
    @Volatile var stripePublishableKey: String? = null
    val accessibilityOptions: MutableList<Pair<String, String>> = mutableListOf(
        "wheelchair" to "Silla de ruedas",
        "boarding_assistance" to "Ayuda para subir",
        "service_animal" to "Animal de servicio",
    )

    /** Lifetime of newly issued access tokens. */
    @Volatile var accessTokenTtlMillis: Long = 60 * 60 * 1000L

    // ---------------------------------------------------------------- routing

    /** What a handler sees: the request, the path's regex groups, the JSON body and the bearer's account. */
    class Call internal constructor(
        val backend: CytadexBackend,
        val request: RecordedRequest,
        val params: List<String>,
    ) {
        val method: String get() = request.method ?: "GET"

        fun query(name: String): String? = request.requestUrl?.queryParameter(name)

        /** Request body as a JSON object (`{}` when empty); 400 when it is not a JSON object. */
        val body: JSONObject by lazy {
            val raw = request.body.clone().readUtf8()
            if (raw.isBlank()) JSONObject()
            else try {
                JSONObject(raw)
            } catch (e: Exception) {
                throw HttpError(400, "Cuerpo JSON inválido", "INVALID_JSON")
            }
        }

        /** The account behind `Authorization: Bearer <accessToken>`; 401 when missing, unknown, expired or revoked. */
        val account: Account by lazy { backend.authenticate(request.getHeader("Authorization")) }

        fun requireRole(vararg roles: String): Account {
            val a = account
            if (a.role !in roles) throw HttpError(403, "No autorizado para este rol", "FORBIDDEN")
            return a
        }

        /** Trimmed string field, or null when missing, JSON null or blank. */
        fun str(name: String): String? {
            val v = body.opt(name)
            if (v == null || v == JSONObject.NULL) return null
            return v.toString().trim().ifBlank { null }
        }

        fun requireStr(name: String, message: String = "Falta el campo $name"): String =
            str(name) ?: throw HttpError(400, message, "VALIDATION_ERROR")

        fun bool(name: String, default: Boolean = false): Boolean = body.optBoolean(name, default)
    }

    private class Route(val method: String, val pattern: Regex, val handler: Call.() -> MockResponse)

    private val routes = ArrayList<Route>()

    /**
     * Adds an endpoint. [pattern] is a regex over the path after "/api/v1" (e.g. "/trips/([^/]+)/cancel");
     * its groups reach the handler as [Call.params], URL-decoded. Handlers run one at a time under `lock`.
     */
    fun route(method: String, pattern: String, handler: Call.() -> MockResponse) {
        routes += Route(method.uppercase(), Regex(pattern), handler)
    }

    private val routeDispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val method = request.method ?: "GET"
        val fullPath = request.requestUrl?.encodedPath ?: request.path?.substringBefore('?') ?: "/"
        synchronized(lock) { requestLog += "$method $fullPath" }
        if (!fullPath.startsWith(API_PREFIX)) return errorReply(404, "Ruta no encontrada", "NOT_FOUND")
        val path = fullPath.removePrefix(API_PREFIX).ifEmpty { "/" }
        var pathKnown = false
        for (r in routes) {
            val match = r.pattern.matchEntire(path) ?: continue
            pathKnown = true
            if (r.method != method) continue
            val params = match.groupValues.drop(1).map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            return try {
                synchronized(lock) { r.handler(Call(this, request, params)) }
            } catch (e: HttpError) {
                errorReply(e.status, e.message ?: "Error", e.errorCode, e.extra)
            } catch (e: Exception) {
                errorReply(500, "Error interno: ${e.message ?: e.javaClass.simpleName}", "INTERNAL")
            }
        }
        return if (pathKnown) errorReply(405, "Método no permitido", "METHOD_NOT_ALLOWED")
        else errorReply(404, "Ruta no encontrada", "NOT_FOUND")
    }

    // ---------------------------------------------------------------- server lifecycle

    private val server = MockWebServer().apply { dispatcher = routeDispatcher }
    @Volatile private var started = false

    init {
        installAccountRoutes()
        installBookingRoutes()
        installAccountScreensRoutes()
        installDriverAccountRoutes()
        installTripRoutes()
        installDriverHomeRoutes()
        installDriverEarningsRoutes()
        if (demoPassword != null) {
            addAccount("laura.ruiz@demo.example", demoPassword, "passenger", "Laura Ruiz", "+584121234567")
            addAccount("carlos.diaz@demo.example", demoPassword, "driver", "Carlos Díaz", "+584147654321")
        }
    }

    /** Starts listening on 127.0.0.1 on a free port ([port] 0) or on [port]; returns this. */
    fun start(port: Int = 0): CytadexBackend {
        server.start(InetAddress.getByName("127.0.0.1"), port)
        started = true
        return this
    }

    val port: Int get() = server.port

    /** "http://127.0.0.1:PORT", without "/api/v1" (the app's client appends it). */
    val baseUrl: String get() = "http://127.0.0.1:${server.port}"

    /** Stops the server; the state is dropped with the instance. */
    override fun close() {
        if (started) server.shutdown()
        started = false
    }

    fun shutdown() = close()

    // ---------------------------------------------------------------- accounts and tokens

    private fun newId(prefix: String): String = "${prefix}_${nextId++}"

    private fun randomToken(prefix: String): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return prefix + bytes.joinToString("") { "%02x".format(it) }
    }

    internal fun findAccount(email: String): Account? {
        val key = email.trim().lowercase()
        return accountsById.values.firstOrNull { it.email == key }
    }

    internal fun createAccount(email: String, password: String, role: String, fullName: String, phone: String): Account {
        val key = email.trim().lowercase()
        if (findAccount(key) != null) throw HttpError(409, "Ya existe una cuenta con ese email", "EMAIL_TAKEN")
        val id = newId("usr")
        val driverId = if (role == "driver") newId("drv") else null
        val account = Account(id, key, password, role, fullName, phone, driverId)
        accountsById[id] = account
        return account
    }

    /** New session for [account]: a fresh access token and refresh token. */
    internal fun issueSession(account: Account): Tokens {
        val session = Session(newId("ses"), account.id)
        sessions[session.id] = session
        return issueTokens(session)
    }

    private fun issueTokens(session: Session): Tokens {
        val access = randomToken("at_")
        val refresh = randomToken("rt_")
        accessGrants[access] = AccessGrant(session.userId, session.id, System.currentTimeMillis() + accessTokenTtlMillis)
        refreshGrants[refresh] = RefreshGrant(session.id)
        return Tokens(access, refresh)
    }

    /** Rotates [refreshToken]: the old one is spent, the session gets new tokens. 401 when unknown/spent/revoked. */
    internal fun rotate(refreshToken: String): Tokens {
        val grant = refreshGrants[refreshToken]
            ?: throw HttpError(401, "Refresh token inválido", "INVALID_REFRESH_TOKEN")
        if (grant.used) throw HttpError(401, "Refresh token ya utilizado", "REFRESH_TOKEN_REUSED")
        val session = sessions[grant.sessionId]
        if (session == null || session.revoked) throw HttpError(401, "Sesión cerrada", "SESSION_REVOKED")
        if (accountsById[session.userId] == null) throw HttpError(401, "Cuenta inexistente", "INVALID_REFRESH_TOKEN")
        grant.used = true
        return issueTokens(session)
    }

    /** Ends the session [refreshToken] belongs to (its access and refresh tokens stop working). */
    internal fun revokeByRefreshToken(refreshToken: String): Boolean {
        val grant = refreshGrants[refreshToken] ?: return false
        val session = sessions[grant.sessionId] ?: return false
        session.revoked = true
        return true
    }

    internal fun authenticate(header: String?): Account {
        val token = header?.trim()?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }
            ?.substring(7)?.trim()?.ifBlank { null }
            ?: throw HttpError(401, "Falta el token de acceso", "UNAUTHORIZED")
        synchronized(lock) {
            val grant = accessGrants[token] ?: throw HttpError(401, "Token inválido", "INVALID_TOKEN")
            if (sessions[grant.sessionId]?.revoked != false) throw HttpError(401, "Sesión cerrada", "SESSION_REVOKED")
            if (System.currentTimeMillis() >= grant.expiresAt) throw HttpError(401, "Token expirado", "TOKEN_EXPIRED")
            return accountsById[grant.userId] ?: throw HttpError(401, "Cuenta inexistente", "INVALID_TOKEN")
        }
    }

    internal fun savePushToken(entry: PushToken) {
        // One registration per (user, device); an FCM token belongs to one device registration only.
        pushTokenList.removeAll { (it.userId == entry.userId && it.deviceId == entry.deviceId) || it.token == entry.token }
        pushTokenList += entry
    }

    internal fun removePushToken(userId: String, deviceId: String): Boolean =
        pushTokenList.removeAll { it.userId == userId && it.deviceId == deviceId }

    internal fun recordPasswordReset(email: String) {
        resetRequests += email.trim().lowercase()
    }

    /** Unpaid cash debts shown in the passenger profile; this stand-in keeps none, so the list is always empty. */
    internal fun unpaidCashDebts(account: Account): JSONArray = JSONArray()

    // ---------------------------------------------------------------- test hooks

    /** Adds an account (role "passenger", "driver" or "admin"); drivers get a driverId. Fails on a taken email. */
    fun addAccount(
        email: String,
        password: String,
        role: String = "passenger",
        fullName: String = "",
        phone: String = "",
    ): Account = synchronized(lock) {
        require(role in ROLES) { "role must be one of $ROLES" }
        try {
            createAccount(email, password, role, fullName, phone)
        } catch (e: HttpError) {
            throw IllegalArgumentException(e.message)
        }
    }

    /** The stored account (mutable: e.g. `isActive`, `suspensionReason`), or null. */
    fun account(email: String): Account? = synchronized(lock) { findAccount(email) }

    fun accounts(): List<Account> = synchronized(lock) { accountsById.values.toList() }

    /** Signs [email] in without HTTP (as a login would): a new session's tokens. */
    fun signIn(email: String): Tokens = synchronized(lock) {
        val account = findAccount(email) ?: throw IllegalArgumentException("no account $email")
        issueSession(account)
    }

    /** Makes the current access tokens of [email] (or of everyone when null) expired: calls with them get 401. */
    fun expireAccessTokens(email: String? = null): Int = synchronized(lock) {
        val userId = email?.let { findAccount(it)?.id ?: return 0 }
        var n = 0
        for (grant in accessGrants.values) {
            if (userId == null || grant.userId == userId) {
                grant.expiresAt = 0L
                n++
            }
        }
        n
    }

    /** Ends every session of [email] (or of everyone): access and refresh tokens are refused from now on. */
    fun revokeSessions(email: String? = null): Int = synchronized(lock) {
        val userId = email?.let { findAccount(it)?.id ?: return 0 }
        val hit = sessions.values.filter { !it.revoked && (userId == null || it.userId == userId) }
        hit.forEach { it.revoked = true }
        hit.size
    }

    /** Push registrations of [email]: deviceId → token. */
    fun pushTokens(email: String): Map<String, String> = synchronized(lock) {
        val userId = findAccount(email)?.id ?: return emptyMap()
        pushTokenList.filter { it.userId == userId }.associate { it.deviceId to it.token }
    }

    fun allPushTokens(): List<PushToken> = synchronized(lock) { pushTokenList.toList() }

    /** Emails that asked POST /auth/forgot-password, in order. */
    fun passwordResetRequests(): List<String> = synchronized(lock) { resetRequests.toList() }

    /** Every request seen, as "METHOD /api/v1/path", in order. */
    fun requests(): List<String> = synchronized(lock) { requestLog.toList() }

    companion object {
        const val API_PREFIX = "/api/v1"

        /** The password the app's demo mode sends (DemoUser.password's default in the app). */
        const val DEMO_PASSWORD = "DEMO_PASSWORD_PLACEHOLDER"

        val ROLES = setOf("passenger", "driver", "admin")

        fun json(status: Int = 200, body: JSONObject = JSONObject()): MockResponse =
            MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString())

        fun ok(body: JSONObject = JSONObject()): MockResponse = json(200, body)

        fun fail(status: Int, message: String, errorCode: String? = null): Nothing =
            throw HttpError(status, message, errorCode)

        /** JSON object from pairs; null values are left out (Android's optString reads JSON null as "null"). */
        fun obj(vararg pairs: Pair<String, Any?>): JSONObject {
            val o = JSONObject()
            for ((k, v) in pairs) if (v != null) o.put(k, v)
            return o
        }

        fun errorReply(status: Int, message: String, errorCode: String? = null, extra: JSONObject? = null): MockResponse {
            val body = obj("error" to message, "errorCode" to errorCode)
            if (extra != null) for (k in extra.keys()) body.put(k, extra.get(k))
            return json(status, body)
        }
    }
}

/** Start command: `main [port]` starts the stand-in (port 0 = free port), prints its base URL and serves until killed. */
fun main(args: Array<String>) {
    val backend = CytadexBackend().start(args.firstOrNull()?.toIntOrNull() ?: 0)
    Runtime.getRuntime().addShutdownHook(Thread { backend.close() })
    println("CYTADEX_BACKEND_URL=${backend.baseUrl}")
    System.out.flush()
    CountDownLatch(1).await()
}
