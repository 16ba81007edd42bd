/*
 * Runs a three-step driver sign-up. Step 1 collects identity, password, consents and a profile
 * photo. Step 2 collects license and vehicle data and creates the account on the server. Step 3
 * lists the documents the selected vehicle type needs and uploads every picked file. Picked files
 * are kept only as URIs in pendingUploads, keyed by document type, and are read and sent at the
 * very end, after registration has stored a session. Network calls run one at a time on a single
 * background executor and report back through runOnUiThread. The selected vehicle type decides
 * both the minimum model year checked in step 2 and the requirement list fetched for step 3.
 */
package com.cytadex.androidapp

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytadex.androidapp.databinding.ActivityDriverRegisterBinding
import com.cytadex.androidapp.driver.DriverDocumentAdapter
import com.cytadex.androidapp.driver.DriverVehicleTypeAdapter
import com.cytadex.androidapp.push.DriverOnboardingDocument
import com.cytadex.androidapp.push.DriverServiceType
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.security.NationalIdValidator
import com.cytadex.androidapp.security.PasswordValidator
import java.io.File
import java.io.FileOutputStream
import java.util.Base64
import java.util.Calendar
import java.util.concurrent.Executors

class DriverRegisterActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityDriverRegisterBinding
    private val api = CytadexApi(SessionStore.baseUrl)
    /**
     * A single thread, so registration, requirement loads and uploads run in the order they were
     * submitted; onDestroy shuts it down.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Always 1..3, because goToStep clamps it; it picks the visible panel, the button labels and
     * what onNext does.
     */
    private var currentStep = 1
    /**
     * Set only by the birthdate picker as yyyy-MM-dd; validateStep1 refuses to continue while it
     * is blank, and registerAccount sends it.
     */
    internal var birthdateIso: String? = null
    /**
     * Optional; it stays null, and is sent as null, if the user never opens the expiry picker.
     */
    internal var licenseExpiresIso: String? = null
    /**
     * Default id, used to preselect a row and to look up the minimum year when the server list
     * arrives, and later to request document requirements.
     */
    private var selectedVehicleType: String = "economy"
    /**
     * Lower bound for the vehicle year in validateStep2; it starts at 1990 and follows the
     * selected type.
     */
    private var minVehicleYear: Int = 1990
    /**
     * Maps document type to picked URI in insertion order, so uploads go in the order types were
     * first picked; picking a type again replaces its URI but keeps its place.
     */
    private val pendingUploads = linkedMapOf<String, Uri>()
    /**
     * GetContent returns only a URI, so the document row that opened the picker is remembered here
     * for the result callback.
     */
    private var pendingDocType: String? = null

    private val documentAdapter = DriverDocumentAdapter { doc -> pickRegisterDocument(doc) }
    /**
     * Picking a vehicle type updates both the stored id and the year bound, and shows that bound
     * in the hint, e.g. a type with minYear 2015 shows the 2015 hint.
     */
    private val vehicleTypeAdapter = DriverVehicleTypeAdapter { type ->
        selectedVehicleType = type.id
        minVehicleYear = type.minYear
        binding.tvVehicleYearHint.text = getString(R.string.driver_vehicle_year_min, type.minYear)
    }

    /**
     * A null uri means the picker was cancelled; any earlier pick for that type is left in place.
     */
    private val pickFileLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        val type = pendingDocType ?: return@registerForActivityResult
        if (uri != null) setPendingDocument(type, uri)
    }

    private val pickDriverPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) setPendingDocument(DRIVER_PHOTO_TYPE, uri)
    }

    /**
     * TakePicturePreview delivers a bitmap rather than a file, so it is written to the cache to
     * get a URI like the gallery path.
     */
    private val takeDriverPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicturePreview(),
    ) { bitmap ->
        if (bitmap != null) {
            val uri = cacheBitmap(bitmap)
            setPendingDocument(DRIVER_PHOTO_TYPE, uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDriverRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.driver_register_title)

        RegisterDocumentUi.setup(
            binding.actDriverDocumentType,
            binding.tilDriverNationalId,
            binding.etDriverPhone,
            binding.tilDriverPhone,
        )
        binding.rvVehicleTypes.layoutManager = LinearLayoutManager(this)
        binding.rvVehicleTypes.adapter = vehicleTypeAdapter
        binding.rvRegisterDocuments.layoutManager = LinearLayoutManager(this)
        binding.rvRegisterDocuments.adapter = documentAdapter

        // The picker opens 21 years before today and cannot go later, so only birthdates of people
        // aged 21 or more can be chosen.
        binding.etDriverBirthdate.setOnClickListener {
            pickDate(21) { iso ->
                birthdateIso = iso
                binding.etDriverBirthdate.setText(iso)
            }
        }
        binding.etLicenseExpires.setOnClickListener {
            pickFutureDate { iso ->
                licenseExpiresIso = iso
                binding.etLicenseExpires.setText(iso)
            }
        }
        binding.btnTakeDriverPhoto.setOnClickListener { takeDriverPhotoLauncher.launch(null) }
        binding.btnPickDriverPhoto.setOnClickListener { pickDriverPhotoLauncher.launch("image/*") }
        // goToStep clamps, so a back press from step 1 would stay on step 1.
        binding.btnDriverBack.setOnClickListener { goToStep(currentStep - 1) }
        binding.btnDriverNext.setOnClickListener { onNext() }

        loadVehicleTypes()
        updateStepUi()
    }

    /**
     * Fetches the vehicle types off the main thread, then fills the list on the UI thread from the
     * server result or from the local fallback.
     */
    private fun loadVehicleTypes() {
        io.execute {
            val result = api.getDriverServiceTypes()
            runOnUiThread {
                // An empty list from the server is treated like a failure and falls through to the
                // fallback.
                if (result.ok && result.types.isNotEmpty()) {
                    vehicleTypeAdapter.submit(result.types, selectedVehicleType)
                    // If the default id is missing from the server list, nothing is preselected
                    // and minVehicleYear keeps its current value.
                    result.types.find { it.id == selectedVehicleType }?.let {
                        minVehicleYear = it.minYear
                        binding.tvVehicleYearHint.text =
                            getString(R.string.driver_vehicle_year_min, it.minYear)
                    }
                    return@runOnUiThread
                }
                // Server list unavailable: fall back to the bundled service types
                val fallback = LocalServiceTypes.getAll().map { s ->
                    DriverServiceType(
                        id = s.id,
                        label = s.label,
                        description = s.description,
                        minYear = when (s.id) {
                            "premium" -> 2018
                            "van" -> 2010
                            "motorcycle" -> 2015
                            "comfort" -> 2012
                            else -> 1990
                        },
                        requiredDocuments = 0,
                    )
                }
                // Unlike the server path, this submits no selected id and leaves minVehicleYear
                // unchanged until the user taps a type.
                vehicleTypeAdapter.submit(fallback)
            }
        }
    }

    /**
     * Step 2 moves on only after the asynchronous registration reports success. Step 3 never
     * changes the step; it uploads and then leaves the activity.
     */
    private fun onNext() {
        when (currentStep) {
            1 -> if (validateStep1()) goToStep(2)
            2 -> {
                if (!validateStep2()) return
                registerAccount { ok ->
                    if (ok) goToStep(3)
                }
            }
            3 -> finishRegistration()
        }
    }

    /**
     * Clamps, e.g. 0 becomes 1 and 4 becomes 3. Each entry into step 3 fetches the requirements
     * again, so changing the vehicle type and coming back gives the new list.
     */
    private fun goToStep(step: Int) {
        currentStep = step.coerceIn(1, 3)
        updateStepUi()
        if (currentStep == 3) loadDocumentRequirements()
    }

    private fun updateStepUi() {
        binding.step1Panel.visibility = if (currentStep == 1) View.VISIBLE else View.GONE
        binding.step2Panel.visibility = if (currentStep == 2) View.VISIBLE else View.GONE
        binding.step3Panel.visibility = if (currentStep == 3) View.VISIBLE else View.GONE
        binding.btnDriverBack.visibility = if (currentStep > 1) View.VISIBLE else View.GONE
        binding.tvStepIndicator.text = when (currentStep) {
            1 -> getString(R.string.driver_register_step_1)
            2 -> getString(R.string.driver_register_step_2)
            else -> getString(R.string.driver_register_step_3)
        }
        binding.btnDriverNext.text = if (currentStep == 3) {
            getString(R.string.btn_finish_register)
        } else {
            getString(R.string.btn_next)
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. The profile photo has to be
     * picked here, before the account exists.
     */
    private fun validateStep1(): Boolean {
        val email = binding.etDriverEmail.text?.toString()?.trim().orEmpty()
        val name = binding.etDriverName.text?.toString()?.trim().orEmpty()
        val phone = binding.etDriverPhone.text?.toString()?.trim().orEmpty()
        val rut = binding.etDriverRut.text?.toString()?.trim().orEmpty()
        val password = binding.etDriverPassword.text?.toString().orEmpty()
        if (email.isBlank() || name.isBlank() || phone.isBlank() || rut.isBlank() || birthdateIso.isNullOrBlank()) {
            binding.tvDriverRegisterStatus.text = getString(R.string.register_invalid)
            return false
        }
        val docType = RegisterDocumentUi.selectedType(binding.actDriverDocumentType)
        // The ID number is checked against the document type chosen in the dropdown, not against
        // one fixed format.
        val docValidation = NationalIdValidator.validate(rut, docType)
        if (!docValidation.ok) {
            binding.tvDriverRegisterStatus.text = docValidation.message
                ?: getString(R.string.register_document_invalid)
            return false
        }
        if (!binding.cbDriverTerms.isChecked || !binding.cbDriverPrivacy.isChecked) {
            binding.tvDriverRegisterStatus.text = getString(R.string.register_terms_required)
            return false
        }
        if (!binding.cbDriverCriminalRecord.isChecked) {
            binding.tvDriverRegisterStatus.text = getString(R.string.driver_criminal_record_required)
            return false
        }
        if (!pendingUploads.containsKey(DRIVER_PHOTO_TYPE)) {
            binding.tvDriverRegisterStatus.text = getString(R.string.driver_photo_required)
            return false
        }
        val pwdCheck = PasswordValidator.validateDriver(password)
        if (!pwdCheck.ok) {
            // The message comes from PasswordValidator.validateDriver.
            binding.tvDriverRegisterStatus.text = pwdCheck.message
            return false
        }
        binding.tvDriverRegisterStatus.text = ""
        return true
    }

    /**
     * The year must parse as an integer and be at least minVehicleYear. For example, with a type
     * minimum of 2018, the year 2015 fails and the status shows the 2018 hint text.
     */
    private fun validateStep2(): Boolean {
        val license = binding.etDriverLicense.text?.toString()?.trim().orEmpty()
        val plate = binding.etVehiclePlate.text?.toString()?.trim().orEmpty()
        val make = binding.etVehicleMake.text?.toString()?.trim().orEmpty()
        val model = binding.etVehicleModel.text?.toString()?.trim().orEmpty()
        val year = binding.etVehicleYear.text?.toString()?.trim()?.toIntOrNull()
        val color = binding.etVehicleColor.text?.toString()?.trim().orEmpty()
        if (license.isBlank() || plate.isBlank() || make.isBlank() || model.isBlank() || year == null || color.isBlank()) {
            binding.tvDriverRegisterStatus.text = getString(R.string.register_invalid)
            return false
        }
        if (year < minVehicleYear) {
            binding.tvDriverRegisterStatus.text = getString(R.string.driver_vehicle_year_min, minVehicleYear)
            return false
        }
        binding.tvDriverRegisterStatus.text = ""
        return true
    }

    /**
     * A non-blank access token means an account already exists, so returning to step 2 and
     * pressing next again does not register a second time.
     */
    private fun registerAccount(onDone: (Boolean) -> Unit) {
        if (SessionStore.accessToken.isNullOrBlank().not()) {
            onDone(true)
            return
        }
        binding.tvDriverRegisterStatus.text = getString(R.string.register_loading)
        // Disabled so a second tap cannot start another request; the callback enables it again on
        // both success and failure.
        binding.btnDriverNext.isEnabled = false
        io.execute {
            val email = binding.etDriverEmail.text?.toString()?.trim().orEmpty()
            val name = binding.etDriverName.text?.toString()?.trim().orEmpty()
            val phone = binding.etDriverPhone.text?.toString()?.trim().orEmpty()
            val password = binding.etDriverPassword.text?.toString().orEmpty()
            val rut = binding.etDriverRut.text?.toString()?.trim().orEmpty()
            val docType = RegisterDocumentUi.selectedType(binding.actDriverDocumentType).apiValue
            val birthdate = birthdateIso!!
            val license = binding.etDriverLicense.text?.toString()?.trim().orEmpty()
            val licenseExpires = licenseExpiresIso
            val insurance = binding.etInsurancePolicy.text?.toString()?.trim()
            val plate = binding.etVehiclePlate.text?.toString()?.trim().orEmpty()
            val make = binding.etVehicleMake.text?.toString()?.trim().orEmpty()
            val model = binding.etVehicleModel.text?.toString()?.trim().orEmpty()
            // validateStep2 already required a number, so the 0 default is only reached if the
            // field changed in between.
            val year = binding.etVehicleYear.text?.toString()?.trim()?.toIntOrNull() ?: 0
            val color = binding.etVehicleColor.text?.toString()?.trim()

            // Terms and privacy are sent as true because validateStep1 does not let the user past
            // step 1 without both boxes checked.
            val result = api.registerDriver(
                email = email,
                fullName = name,
                phone = phone,
                password = password,
                nationalId = rut,
                nationalIdType = docType,
                dateOfBirth = birthdate,
                licenseNumber = license,
                licenseExpiresAt = licenseExpires,
                insurancePolicyNumber = insurance,
                criminalRecordDeclared = binding.cbDriverCriminalRecord.isChecked,
                vehiclePlate = plate,
                vehicleMake = make,
                vehicleModel = model,
                vehicleYear = year,
                vehicleColor = color.orEmpty(),
                vehicleType = selectedVehicleType,
                acceptedTerms = true,
                acceptedPrivacy = true,
            )
            runOnUiThread {
                binding.btnDriverNext.isEnabled = true
                if (!result.ok) {
                    binding.tvDriverRegisterStatus.text = result.error ?: getString(R.string.register_error)
                    onDone(false)
                    return@runOnUiThread
                }
                // Stores the returned tokens, role and driver id. The non-blank accessToken saved
                // here is what makes later calls to registerAccount skip the request.
                SessionStore.saveSession(
                    LoginResult(
                        ok = true,
                        accessToken = result.accessToken,
                        refreshToken = result.refreshToken,
                        email = result.email,
                        role = result.role,
                        driverId = result.driverId,
                    ),
                )
                binding.tvDriverRegisterStatus.text = ""
                onDone(true)
            }
        }
    }

    /**
     * Nothing is uploaded before finishRegistration, so each required document shows as either
     * "pending", when a file is picked locally, or "missing". For example, a requirement whose id
     * is already in pendingUploads shows "pending".
     */
    private fun loadDocumentRequirements() {
        io.execute {
            val result = api.getDriverDocumentRequirements(selectedVehicleType)
            runOnUiThread {
                val docs = result.documents.map { req ->
                    val status = when {
                        pendingUploads.containsKey(req.id) -> "pending"
                        else -> "missing"
                    }
                    DriverOnboardingDocument(req.id, req.label, req.required, status)
                }
                documentAdapter.submit(docs)
            }
        }
    }

    /**
     * Status changes are shown by fetching the requirement list from the server again rather than
     * by editing the adapter in place.
     */
    private fun refreshRegisterDocuments() {
        loadDocumentRequirements()
    }

    private fun setPendingDocument(type: String, uri: Uri) {
        pendingUploads[type] = uri
        if (type == DRIVER_PHOTO_TYPE) {
            // ImageView ignores setImageURI with the same URI it already shows, and the camera
            // path always reuses one file, so clearing first forces a reload.
            binding.ivDriverPhoto.setImageURI(null)
            binding.ivDriverPhoto.setImageURI(uri)
            binding.ivDriverPhoto.scaleType = ImageView.ScaleType.CENTER_CROP
            binding.ivDriverPhoto.setPadding(0, 0, 0, 0)
        }
        refreshRegisterDocuments()
    }

    /**
     * The file name is fixed, so each new camera shot overwrites the last one. The image is JPEG
     * at quality 90.
     */
    private fun cacheBitmap(bitmap: Bitmap): Uri {
        val file = File(cacheDir, "driver_photo_register.jpg")
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        }
        return Uri.fromFile(file)
    }

    private fun pickRegisterDocument(doc: DriverOnboardingDocument) {
        pendingDocType = doc.type
        pickFileLauncher.launch("image/*")
    }

    /**
     * Checks first that the adapter reports no required document still missing, then that at least
     * one file is pending. Uploads go one by one and stop at the first failure, whose message is
     * shown.
     */
    private fun finishRegistration() {
        val required = documentAdapter.requiredMissing()
        if (required.isNotEmpty()) {
            binding.tvDriverRegisterStatus.text = getString(R.string.driver_register_documents_missing)
            return
        }
        if (pendingUploads.isEmpty()) {
            binding.tvDriverRegisterStatus.text = getString(R.string.driver_register_documents_subtitle)
            return
        }

        binding.tvDriverRegisterStatus.text = getString(R.string.driver_doc_uploading)
        binding.btnDriverNext.isEnabled = false

        // A snapshot, so picks made while the upload runs do not change the map being iterated.
        val uploads = pendingUploads.toMap()
        io.execute {
            val sessionApi = CytadexSessionApi()
            var error: String? = null
            for ((type, uri) in uploads) {
                // A URI whose bytes cannot be read is skipped; it neither uploads nor sets error.
                val bytes = runCatching { contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: continue
                // Without a display name, the document type supplies one, e.g. driver_photo
                // becomes driver_photo.jpg.
                val name = queryFileName(uri) ?: "$type.jpg"
                val mime = contentResolver.getType(uri) ?: "image/jpeg"
                // The whole file is held in memory and sent as a Base64 string, which is about a
                // third larger than the raw bytes.
                val base64 = Base64.getEncoder().encodeToString(bytes)
                val result = sessionApi.uploadDriverDocument(type, name, mime, base64)
                if (!result.ok) {
                    error = result.error ?: getString(R.string.driver_doc_upload_error)
                    break
                }
            }
            runOnUiThread {
                binding.btnDriverNext.isEnabled = true
                if (error != null) {
                    binding.tvDriverRegisterStatus.text = error
                } else {
                    Toast.makeText(this, getString(R.string.driver_register_pending), Toast.LENGTH_LONG).show()
                    proceedToApp()
                }
            }
        }
    }

    /**
     * Clearing the task means back from the driver screen does not return to registration.
     */
    private fun proceedToApp() {
        startActivity(
            Intent(this, DriverActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK,
            ),
        )
        finish()
    }

    /**
     * Used for the birthdate: it subtracts minAgeYears from today, opens there and caps maxDate
     * there. DatePicker months are 0-based, so month index 0 is written as 01.
     */
    private fun pickDate(minAgeYears: Int, onPicked: (String) -> Unit) {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -minAgeYears)
        DatePickerDialog(
            this,
            { _, y, m, d -> onPicked(String.format("%04d-%02d-%02d", y, m + 1, d)) },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
        ).apply { datePicker.maxDate = cal.timeInMillis }.show()
    }

    /**
     * minDate is the current moment, so today and later days can be picked but not past days.
     */
    private fun pickFutureDate(onPicked: (String) -> Unit) {
        val cal = Calendar.getInstance()
        DatePickerDialog(
            this,
            { _, y, m, d -> onPicked(String.format("%04d-%02d-%02d", y, m + 1, d)) },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH),
        ).apply { datePicker.minDate = cal.timeInMillis }.show()
    }

    /**
     * Returns null when there is no cursor, no row, or no DISPLAY_NAME column, and the caller then
     * builds a name from the document type.
     */
    private fun queryFileName(uri: Uri): String? {
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            val idx = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (it.moveToFirst() && idx >= 0) return it.getString(idx)
        }
        return null
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * shutdownNow drops queued tasks and interrupts the running one, so no further network work
     * starts after the screen is gone.
     */
    override fun onDestroy() {
        io.shutdownNow()
        super.onDestroy()
    }

    companion object {
        /**
         * Used both as the pendingUploads key and as the upload type for the profile photo, in the
         * same map as the server's document ids.
         */
        private const val DRIVER_PHOTO_TYPE = "driver_photo"
    }
}
