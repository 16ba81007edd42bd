// Stand-in for the Cytadex backend HTTP API: driver account part (driver sign-up, service types and their
// document requirements, onboarding and documents, driver profile, vehicle change requests, Pago Móvil).
// Part of CytadexBackend (see CytadexBackend.kt); answers from its in-memory state, kept per backend in
// `driverAccounts`. A new driver is "pending" until a reviewer (a test, through the hooks below) approves it.
package com.cytadex.stubs

import com.cytadex.stubs.CytadexBackend.Account
import com.cytadex.stubs.CytadexBackend.Companion.fail
import com.cytadex.stubs.CytadexBackend.Companion.json
import com.cytadex.stubs.CytadexBackend.Companion.obj
import com.cytadex.stubs.CytadexBackend.Companion.ok
import java.time.Instant
import java.util.Base64
import java.util.WeakHashMap
import org.json.JSONArray
import org.json.JSONObject

/** Driver-account state of one backend; tests may read it and change it between calls (under `backend.lock`). */
class DriverAccountsState {
    data class ServiceType(val id: String, val label: String, val description: String, val minYear: Int, val documents: List<DocumentRequirement>)
    data class DocumentRequirement(val id: String, val label: String, val description: String, val required: Boolean)
    data class Vehicle(val vehicleType: String, val plateNumber: String, val make: String, val model: String, val year: Int, val color: String)
    class Document(val type: String, val fileName: String, val mimeType: String, val bytes: ByteArray, val uploadedAt: String) {
        var status = "pending"
        var reviewNote: String? = null
    }
    class PagoMovil(val bankCode: String, val phone: String, val nationalId: String, val enabled: Boolean)

    /** What the backend keeps of a driver beyond its Account. */
    class Driver(val accountId: String) {
        var status = "pending"
        var country: String? = null
        var licenseNumber: String? = null
        var licenseExpiresAt: String? = null
        var insurancePolicyNumber: String? = null
        var criminalRecordDeclared = false
        var vehicle: Vehicle? = null
        var rejectionReason: String? = null
        val documents = LinkedHashMap<String, Document>()
        /** The last vehicle change the driver asked for, waiting for review. */
        var vehicleChangeRequest: Vehicle? = null
        var pagoMovil: PagoMovil? = null
    }

    private val common = listOf(
        DocumentRequirement("driver_photo", "Foto de perfil", "Foto de rostro, clara y de frente", true),
        DocumentRequirement("national_id_front", "Documento de identidad", "Frente del documento de identidad", true),
        DocumentRequirement("driver_license_front", "Licencia de conducir", "Frente de la licencia de conducir", true),
    )
    private val car = common + listOf(
        DocumentRequirement("vehicle_registration", "Carnet de circulación", "Documento de propiedad del vehículo", true),
        DocumentRequirement("insurance_policy", "Póliza de seguro", "Póliza de responsabilidad civil vigente", false),
    )

    val serviceTypes = mutableListOf(
        ServiceType("economy", "Económico", "Viajes accesibles · 4 pasajeros", 2006, car),
        ServiceType("comfort", "Comfort", "Autos amplios · aire acondicionado", 2012, car),
        ServiceType("premium", "Premium", "Vehículos ejecutivos", 2018, car),
        ServiceType("van", "Van", "Hasta 6 pasajeros · equipaje", 2010, car),
        ServiceType("motorcycle", "Moto", "Rápido en tráfico · 1 pasajero", 2015, common + listOf(
            DocumentRequirement("vehicle_registration", "Carnet de circulación", "Documento de propiedad de la moto", true),
            DocumentRequirement("helmet_photo", "Foto del casco", "Casco homologado", true),
        )),
    )

    /** Banks offered for Pago Móvil (code → name). */
    val banks = mutableListOf(
        "0102" to "Banco de Venezuela",
        "0105" to "Mercantil",
        "0108" to "BBVA Provincial",
        "0134" to "Banesco",
        "0191" to "BNC",
    )

    /** accountId → driver. */
    val drivers = LinkedHashMap<String, Driver>()

    /** When true, GET /drivers/service-types answers 503 (the app then uses its own list). */
    @Volatile var serviceTypesDown = false
}

private val driverStates = WeakHashMap<CytadexBackend, DriverAccountsState>()

val CytadexBackend.driverAccounts: DriverAccountsState
    get() = synchronized(driverStates) { driverStates.getOrPut(this) { DriverAccountsState() } }

/** Test hook: the driver state of [email] (created on first use for drivers added with addAccount), or null. */
fun CytadexBackend.driverAccount(email: String): DriverAccountsState.Driver? = synchronized(lock) {
    account(email)?.takeIf { it.role == "driver" }?.let { driverOf(it) }
}

/** Test hook: a reviewer approves [email]: the driver and every uploaded document become "approved". */
fun CytadexBackend.approveDriver(email: String) = synchronized(lock) {
    val d = driverAccount(email) ?: throw IllegalArgumentException("no driver $email")
    d.status = "approved"
    d.rejectionReason = null
    d.documents.values.forEach { it.status = "approved"; it.reviewNote = null }
}

/** Test hook: a reviewer rejects the uploaded document [type] of [email]; the note becomes the application's rejection reason. */
fun CytadexBackend.rejectDriverDocument(email: String, type: String, note: String) = synchronized(lock) {
    val d = driverAccount(email) ?: throw IllegalArgumentException("no driver $email")
    val doc = d.documents[type] ?: throw IllegalArgumentException("$email has no document $type")
    doc.status = "rejected"
    doc.reviewNote = note
    d.rejectionReason = note
}

private fun CytadexBackend.driverOf(a: Account): DriverAccountsState.Driver =
    driverAccounts.drivers.getOrPut(a.id) {
        DriverAccountsState.Driver(a.id).apply { country = countryOf(a.nationalIdType, a.phone) }
    }

private val ID_COUNTRIES = mapOf(
    "cl_rut" to "CL", "ve_cedula" to "VE", "ar_dni" to "AR", "co_cc" to "CO", "pe_dni" to "PE",
    "br_cpf" to "BR", "ec_ci" to "EC", "uy_ci" to "UY", "py_ci" to "PY", "bo_ci" to "BO",
)
private val PHONE_COUNTRIES = listOf(
    "593" to "EC", "598" to "UY", "595" to "PY", "591" to "BO",
    "56" to "CL", "58" to "VE", "54" to "AR", "57" to "CO", "51" to "PE", "55" to "BR",
)

private fun countryOf(nationalIdType: String?, phone: String): String? =
    ID_COUNTRIES[nationalIdType] ?: phone.takeIf { it.trim().startsWith("+") }?.filter { it.isDigit() }
        ?.let { digits -> PHONE_COUNTRIES.firstOrNull { digits.startsWith(it.first) }?.second }

private val PUBLIC_PHOTO_TYPES = setOf("driver_photo", "vehicle_photo", "motorcycle_photo", "helmet_photo")
private val EMAIL = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
private val VE_MOBILE = Regex("^(?:58|0)?(4(?:12|14|16|24|26)\\d{7})$")
private val VE_CEDULA = Regex("^(?:[VE]-?)?\\d{6,10}$")

private fun CytadexBackend.serviceType(id: String?): DriverAccountsState.ServiceType? =
    driverAccounts.serviceTypes.firstOrNull { it.id == id }

private fun CytadexBackend.Call.vehicleFrom(o: JSONObject?, defaultType: String?): DriverAccountsState.Vehicle {
    fun field(name: String, label: String): String =
        o?.opt(name)?.takeIf { it != JSONObject.NULL }?.toString()?.trim()?.ifBlank { null }
            ?: fail(400, "Falta $label del vehículo", "VALIDATION_ERROR")
    val typeId = o?.optString("vehicleType")?.ifBlank { null } ?: defaultType
    val type = backend.serviceType(typeId) ?: fail(400, "Tipo de vehículo no válido", "INVALID_VEHICLE_TYPE")
    val year = o?.optInt("year", 0) ?: 0
    if (year == 0) fail(400, "Falta el año del vehículo", "VALIDATION_ERROR")
    if (year < type.minYear) fail(400, "El vehículo debe ser del año ${type.minYear} o posterior", "VEHICLE_TOO_OLD")
    return DriverAccountsState.Vehicle(type.id, field("plateNumber", "la placa").uppercase(), field("make", "la marca"),
        field("model", "el modelo"), year, field("color", "el color"))
}

private fun CytadexBackend.serviceTypeJson(t: DriverAccountsState.ServiceType) = obj(
    "id" to t.id, "label" to t.label, "description" to t.description, "minYear" to t.minYear,
    "requiredDocuments" to t.documents.count { it.required },
)

private fun vehicleJson(v: DriverAccountsState.Vehicle?, label: String?): JSONObject? = v?.let {
    obj("plateNumber" to it.plateNumber, "make" to it.make, "model" to it.model, "year" to it.year,
        "color" to it.color, "vehicleType" to it.vehicleType, "vehicleTypeLabel" to label)
}

/** Documents the driver's vehicle type asks for, plus any other uploaded ones (public photos). */
private fun CytadexBackend.onboardingItems(d: DriverAccountsState.Driver): JSONArray {
    val required = serviceType(d.vehicle?.vehicleType ?: "economy")?.documents.orEmpty()
    val items = JSONArray()
    fun add(type: String, label: String, isRequired: Boolean) {
        val doc = d.documents[type]
        items.put(obj("id" to type, "label" to label, "required" to isRequired, "status" to (doc?.status ?: "missing"),
            "uploadedAt" to doc?.uploadedAt, "reviewNote" to doc?.reviewNote))
    }
    required.forEach { add(it.id, it.label, it.required) }
    d.documents.values.filter { doc -> required.none { it.id == doc.type } }.forEach { add(it.type, it.type, false) }
    return items
}

private fun CytadexBackend.progress(d: DriverAccountsState.Driver): Pair<Int, Boolean> {
    val required = serviceType(d.vehicle?.vehicleType ?: "economy")?.documents.orEmpty().filter { it.required }
    val done = required.count { d.documents[it.id]?.status in setOf("pending", "approved") }
    val percent = if (required.isEmpty()) 100 else done * 100 / required.size
    return percent to (done == required.size)
}

private fun CytadexBackend.onboardingJson(d: DriverAccountsState.Driver): JSONObject {
    val type = serviceType(d.vehicle?.vehicleType ?: "economy")
    val (percent, complete) = progress(d)
    return obj(
        "driverStatus" to d.status,
        "vehicleType" to type?.id,
        "requirements" to obj("label" to type?.label),
        "progress" to obj("percentComplete" to percent, "documentsComplete" to complete, "items" to onboardingItems(d)),
        "rejectionReason" to d.rejectionReason,
        "vehicle" to vehicleJson(d.vehicle, type?.label),
        "vehicleChangeRequest" to vehicleJson(d.vehicleChangeRequest, serviceType(d.vehicleChangeRequest?.vehicleType)?.label)
            ?.put("status", "pending"),
    )
}

private fun CytadexBackend.pagoMovilJson(d: DriverAccountsState.Driver): JSONObject {
    val banks = JSONArray()
    driverAccounts.banks.forEach { (code, name) -> banks.put(obj("code" to code, "name" to name)) }
    val pm = d.pagoMovil
    val available = d.country == "VE"
    return obj(
        "available" to available,
        "reason" to if (available) null else "Pago Móvil solo está disponible en Venezuela",
        "pagoMovil" to pm?.let {
            obj("enabled" to it.enabled, "bankCode" to it.bankCode,
                "bankName" to driverAccounts.banks.firstOrNull { b -> b.first == it.bankCode }?.second,
                "phone" to it.phone, "nationalId" to it.nationalId)
        },
        "banks" to banks,
    )
}

internal fun CytadexBackend.installDriverAccountRoutes() {

    // POST /auth/register/driver {email,fullName,phone,password,nationalId,nationalIdType,dateOfBirth,licenseNumber,
    //   licenseExpiresAt?,insurancePolicyNumber?,criminalRecordDeclared,acceptedTerms,acceptedPrivacy,
    //   vehicle{plateNumber,make,model,year,color,vehicleType}}
    // → 201 {accessToken, refreshToken, user, driver{id,status:"pending",message}}; 409 when the email is taken.
    route("POST", "/auth/register/driver") {
        val email = requireStr("email", "Email requerido").lowercase()
        if (!EMAIL.matches(email)) fail(400, "Email inválido", "VALIDATION_ERROR")
        val fullName = requireStr("fullName", "Nombre requerido")
        val phone = requireStr("phone", "Teléfono requerido")
        val password = body.optString("password", "")
        if (password.length < 8) fail(400, "La contraseña debe tener al menos 8 caracteres", "WEAK_PASSWORD")
        val nationalId = requireStr("nationalId", "Documento de identidad requerido")
        val dateOfBirth = requireStr("dateOfBirth", "Fecha de nacimiento requerida")
        val licenseNumber = requireStr("licenseNumber", "Número de licencia requerido")
        if (!bool("acceptedTerms") || !bool("acceptedPrivacy")) {
            fail(400, "Debes aceptar los términos y la política de privacidad", "TERMS_REQUIRED")
        }
        if (!bool("criminalRecordDeclared")) fail(400, "Debes declarar que no tienes antecedentes penales", "DECLARATION_REQUIRED")
        val vehicle = vehicleFrom(body.optJSONObject("vehicle"), null)
        if (backend.findAccount(email) != null) fail(409, "Ya existe una cuenta con ese email", "EMAIL_TAKEN")
        val account = backend.createAccount(email, password, "driver", fullName, phone)
        account.nationalId = nationalId
        account.nationalIdType = str("nationalIdType") ?: "ve_cedula"
        account.dateOfBirth = dateOfBirth
        account.acceptedTerms = true
        account.acceptedPrivacy = true
        val d = backend.driverOf(account)
        d.licenseNumber = licenseNumber
        d.licenseExpiresAt = str("licenseExpiresAt")
        d.insurancePolicyNumber = str("insurancePolicyNumber")
        d.criminalRecordDeclared = true
        d.vehicle = vehicle
        val tokens = backend.issueSession(account)
        json(201, obj(
            "accessToken" to tokens.accessToken,
            "refreshToken" to tokens.refreshToken,
            "expiresIn" to backend.accessTokenTtlMillis / 1000,
            "user" to userJson(account),
            "driver" to obj("id" to account.driverId, "status" to d.status, "message" to "Tu solicitud está en revisión"),
        ))
    }

    // GET /drivers/service-types (no auth) → {serviceTypes:[{id,label,description,minYear,requiredDocuments}]}
    route("GET", "/drivers/service-types") {
        if (backend.driverAccounts.serviceTypesDown) fail(503, "Servicio no disponible", "UNAVAILABLE")
        val arr = JSONArray()
        backend.driverAccounts.serviceTypes.forEach { arr.put(backend.serviceTypeJson(it)) }
        ok(obj("serviceTypes" to arr))
    }

    // GET /drivers/onboarding/requirements?vehicleType= (no auth)
    // → {requirements:{vehicleType,minYear,label,documents:[{id,label,description,required}]}}
    route("GET", "/drivers/onboarding/requirements") {
        val type = backend.serviceType(query("vehicleType") ?: "economy")
            ?: fail(404, "Tipo de vehículo no válido", "INVALID_VEHICLE_TYPE")
        val docs = JSONArray()
        type.documents.forEach {
            docs.put(obj("id" to it.id, "label" to it.label, "description" to it.description, "required" to it.required))
        }
        ok(obj("requirements" to obj("vehicleType" to type.id, "minYear" to type.minYear, "label" to type.label, "documents" to docs)))
    }

    // GET /drivers/me/onboarding (driver) → {onboarding:{driverStatus,vehicleType,requirements{label},
    //   progress{percentComplete,documentsComplete,items[{id,label,required,status,uploadedAt?,reviewNote?}]},rejectionReason?,vehicle?}}
    route("GET", "/drivers/me/onboarding") {
        ok(obj("onboarding" to backend.onboardingJson(backend.driverOf(requireRole("driver")))))
    }

    // POST /drivers/me/documents {type,fileName,mimeType,dataBase64} (driver) → stores it "pending" (in review),
    // replacing an earlier upload of that type; answers {onboarding}.
    route("POST", "/drivers/me/documents") {
        val d = backend.driverOf(requireRole("driver"))
        val type = requireStr("type", "Tipo de documento requerido")
        val known = backend.serviceType(d.vehicle?.vehicleType ?: "economy")?.documents.orEmpty().any { it.id == type }
        if (!known && type !in PUBLIC_PHOTO_TYPES) fail(400, "Tipo de documento no válido", "INVALID_DOCUMENT_TYPE")
        val mimeType = str("mimeType") ?: "application/octet-stream"
        if (!mimeType.startsWith("image/") && mimeType != "application/pdf") {
            fail(415, "Formato no admitido: usa una imagen o un PDF", "UNSUPPORTED_MEDIA_TYPE")
        }
        val bytes = try {
            Base64.getDecoder().decode(str("dataBase64") ?: "")
        } catch (e: IllegalArgumentException) {
            fail(400, "Archivo inválido", "VALIDATION_ERROR")
        }
        if (bytes.isEmpty()) fail(400, "El archivo está vacío", "VALIDATION_ERROR")
        d.documents[type] = DriverAccountsState.Document(type, str("fileName") ?: type, mimeType, bytes, Instant.now().toString())
        if (d.documents.values.none { it.status == "rejected" }) d.rejectionReason = null
        ok(obj("onboarding" to backend.onboardingJson(d)))
    }

    // GET /drivers/me/profile (driver) → {profile:{status,fullName,email,phone,country,isAvailable,licenseNumber,rating,
    //   totalTrips,vehicle{…},compliance{rejectionReason,licenseExpiresAt,insurancePolicyNumber},onboarding{…},pagoMovil?}}
    route("GET", "/drivers/me/profile") {
        val a = requireRole("driver")
        val d = backend.driverOf(a)
        val (percent, complete) = backend.progress(d)
        val pm = backend.pagoMovilJson(d).optJSONObject("pagoMovil")
        ok(obj("profile" to obj(
            "status" to d.status,
            "fullName" to a.fullName,
            "email" to a.email,
            "phone" to a.phone,
            "country" to d.country,
            "isAvailable" to false,
            "licenseNumber" to d.licenseNumber,
            "totalTrips" to 0,
            "vehicle" to vehicleJson(d.vehicle, backend.serviceType(d.vehicle?.vehicleType)?.label),
            "compliance" to obj("rejectionReason" to d.rejectionReason, "licenseExpiresAt" to d.licenseExpiresAt,
                "insurancePolicyNumber" to d.insurancePolicyNumber),
            "onboarding" to obj("percentComplete" to percent, "documentsComplete" to complete),
            "pagoMovil" to pm,
        )))
    }

    // POST /drivers/me/vehicle/change-request {vehicleType,plateNumber,make,model,year,color} (approved drivers)
    // → stores the request for review; answers {onboarding} (with vehicleChangeRequest).
    route("POST", "/drivers/me/vehicle/change-request") {
        val d = backend.driverOf(requireRole("driver"))
        if (d.status != "approved") fail(403, "Solo los conductores aprobados pueden cambiar de vehículo", "DRIVER_NOT_APPROVED")
        d.vehicleChangeRequest = vehicleFrom(body, d.vehicle?.vehicleType)
        ok(obj("onboarding" to backend.onboardingJson(d)))
    }

    // GET /drivers/me/pago-movil (driver) → {available, reason?, pagoMovil?, banks:[{code,name}]}
    route("GET", "/drivers/me/pago-movil") {
        ok(backend.pagoMovilJson(backend.driverOf(requireRole("driver"))))
    }

    // PUT /drivers/me/pago-movil {bankCode,phone,nationalId,enabled} (driver, Venezuela) → saves; same answer as GET.
    route("PUT", "/drivers/me/pago-movil") {
        val d = backend.driverOf(requireRole("driver"))
        if (d.country != "VE") fail(409, "Pago Móvil solo está disponible en Venezuela", "PAGO_MOVIL_UNAVAILABLE")
        val bankCode = requireStr("bankCode", "Banco requerido")
        if (backend.driverAccounts.banks.none { it.first == bankCode }) fail(400, "Banco no válido", "INVALID_BANK")
        val phone = VE_MOBILE.find(requireStr("phone", "Teléfono requerido").filter { it.isDigit() })?.groupValues?.get(1)
            ?: fail(400, "Teléfono de Pago Móvil inválido", "INVALID_PHONE")
        val nationalId = requireStr("nationalId", "Cédula requerida").uppercase().replace(".", "").replace(" ", "")
        if (!VE_CEDULA.matches(nationalId)) fail(400, "Cédula del titular inválida", "INVALID_NATIONAL_ID")
        d.pagoMovil = DriverAccountsState.PagoMovil(bankCode, "0$phone", nationalId, bool("enabled", true))
        ok(backend.pagoMovilJson(d))
    }
}
