/*
 * Loads the driver's profile, onboarding documents and Pago Móvil settings on one background
 * thread, then binds them to the layout on the UI thread. Document rows and the public photo slots
 * share one pending document and one image picker: the chosen file is read, Base64-encoded and
 * uploaded, and the profile is then reloaded. Vehicle change requests and Pago Móvil saves also
 * run on that thread and report back through toasts. Because every network call goes through the
 * same single-thread executor, calls run one at a time in the order they were posted.
 */
package com.cytadex.androidapp.driver

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.ActivityDriverProfileBinding
import com.cytadex.androidapp.push.DriverOnboardingDocument
import com.cytadex.androidapp.push.DriverPagoMovil
import com.cytadex.androidapp.push.DriverPagoMovilResult
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.PagoMovilBank
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.util.MediaUrl
import java.util.Base64
import java.util.concurrent.Executors

/**
 * Shows the driver's profile, the onboarding documents they uploaded, their public photos
 * and their Pago Móvil settings.
 */
class DriverProfileActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDriverProfileBinding
    /**
     * Set in loadProfile, preferring the profile's value over the onboarding value. The value
     * "motorcycle" switches the vehicle photo to the motorcycle type and shows the helmet slot. It
     * also prefills the vehicle change dialog, and stays null until the first load binds.
     */
    private var currentVehicleType: String? = null
    /**
     * Indices match spinner positions only while the list is non-empty. When it is empty, the
     * spinner shows a single placeholder label, and savePagoMovil's getOrNull finds no bank, so
     * nothing is sent.
     */
    private var pagoMovilBanks: List<PagoMovilBank> = emptyList()
    private val sessionApi = CytadexSessionApi()
    /**
     * A single worker thread, so a reload posted after an upload runs only once that upload has
     * returned.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Row taps go to pickDocument, which shares the picker and pendingDoc with the public photo
     * buttons.
     */
    private val documentAdapter = DriverDocumentAdapter { doc -> pickDocument(doc) }

    /**
     * Holds the full onboarding list, including public photo types, so pickPublicPhoto can reuse
     * an existing entry for a slot.
     */
    private var onboardingDocs: List<DriverOnboardingDocument> = emptyList()

    /**
     * Registered in a field initializer, which satisfies the rule that result launchers are
     * registered before the activity starts. The callback drops the result when no document is
     * pending.
     */
    private val pickFileLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        val doc = pendingDoc ?: return@registerForActivityResult
        // A null uri means the user left the picker without choosing a file, so nothing is
        // uploaded.
        if (uri == null) return@registerForActivityResult
        uploadDocument(doc, uri)
    }

    /**
     * Set just before each picker launch and read in the result callback. It is not saved in
     * instance state, so after the activity is recreated it is null and the result is ignored.
     */
    private var pendingDoc: DriverOnboardingDocument? = null

    /**
     * The adapter and click listeners are wired before loadProfile, so data arriving from the
     * executor always finds them in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDriverProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.rvProfileDocuments.layoutManager = LinearLayoutManager(this)
        binding.rvProfileDocuments.adapter = documentAdapter

        binding.btnChangeVehicle.setOnClickListener {
            showVehicleChangeDialog()
        }

        binding.btnPhotoProfile.setOnClickListener { pickPublicPhoto("driver_photo") }
        binding.btnPhotoVehicle.setOnClickListener {
            // The type is chosen at click time. Before the first load, currentVehicleType is null,
            // so the picker targets "vehicle_photo".
            val type = if (currentVehicleType == "motorcycle") "motorcycle_photo" else "vehicle_photo"
            pickPublicPhoto(type)
        }
        binding.btnPhotoHelmet.setOnClickListener { pickPublicPhoto("helmet_photo") }

        binding.btnSavePagoMovil.setOnClickListener { savePagoMovil() }

        loadProfile()
    }

    /**
     * Runs three requests in sequence on the executor. Only the Pago Móvil request is wrapped, so
     * a failure there falls back to an empty result instead of stopping the profile from showing.
     */
    private fun loadProfile() {
        io.execute {
            val profile = sessionApi.getDriverProfile()
            val onboarding = sessionApi.getDriverOnboarding()
            val pagoMovil = try {
                sessionApi.getDriverPagoMovil()
            } catch (_: Exception) {
                DriverPagoMovilResult(false, false)
            }
            runOnUiThread {
                // The activity can be destroyed while the requests are running, and its views must
                // not be touched after that.
                if (isDestroyed) return@runOnUiThread
                if (!profile.ok) {
                    Toast.makeText(
                        this,
                        profile.error ?: getString(R.string.driver_profile_error),
                        Toast.LENGTH_LONG,
                    ).show()
                    // A failed profile stops all binding, so the onboarding data and Pago Móvil
                    // settings are not shown either.
                    return@runOnUiThread
                }
                // An exception thrown while binding becomes a toast with its message, rather than
                // leaving the rest of the callback to fail.
                try {
                    binding.tvProfileName.text = profile.fullName
                    binding.tvProfileEmail.text = profile.email ?: SessionStore.userEmail
                    binding.tvProfileStatus.text = statusLabel(profile.status)
                    // This must be set before bindPublicPhotos below, which reads it to pick the
                    // vehicle photo type and the helmet slot.
                    currentVehicleType = profile.vehicleType ?: onboarding.vehicleType
                    // Only approved drivers can request a vehicle change.
                    binding.btnChangeVehicle.visibility =
                        if (profile.status == "approved") View.VISIBLE else View.GONE

                    val rejection = profile.rejectionReason
                    if (!rejection.isNullOrBlank()) {
                        binding.tvProfileRejection.visibility = View.VISIBLE
                        binding.tvProfileRejection.text = rejection
                    } else {
                        binding.tvProfileRejection.visibility = View.GONE
                    }

                    val dash = "\u2014"
                    binding.tvProfileVehicleType.text =
                        profile.vehicleTypeLabel ?: profile.vehicleType ?: dash
                    // Make, model and year are joined by spaces and then joined with plate and
                    // colour by a middle dot, skipping null parts. For example, Toyota, Corolla,
                    // 2018, plate ABC123 and no colour give "Toyota Corolla 2018 · ABC123". When
                    // all parts are null, the line is empty.
                    val vehicleLine = listOfNotNull(
                        listOfNotNull(profile.vehicleMake, profile.vehicleModel, profile.vehicleYear?.toString())
                            .joinToString(" ")
                            .takeIf { it.isNotBlank() },
                        profile.vehiclePlate,
                        profile.vehicleColor,
                    ).joinToString(" \u00b7 ")
                    binding.tvProfileVehicle.text = vehicleLine
                    binding.tvProfileLicense.text = getString(
                        R.string.driver_profile_license_format,
                        profile.licenseNumber ?: dash,
                    )

                    // Onboarding's percent wins over the profile's, with 0 if both are null. The
                    // text shows the raw number, while the bar is clamped, so a value of 120
                    // displays as 120 but fills the bar only to 100.
                    val percent = onboarding.percentComplete ?: profile.onboardingPercent ?: 0
                    binding.tvProfileOnboardingProgress.text = getString(
                        R.string.driver_onboarding_progress,
                        percent,
                    )
                    binding.progressDocuments.progress = percent.coerceIn(0, 100)

                    if (onboarding.ok && onboarding.documents.isNotEmpty()) {
                        onboardingDocs = onboarding.documents
                        // Public photo types have their own image slots, so they are kept out of
                        // the document rows.
                        val documentRows = onboarding.documents.filterNot { PUBLIC_PHOTO_TYPES.contains(it.type) }
                        documentAdapter.submit(documentRows)
                        bindPublicPhotos(onboarding.documents)
                    } else {
                        onboardingDocs = emptyList()
                        bindPublicPhotos(emptyList())
                    }
                    bindPagoMovil(profile.country, pagoMovil, profile.pagoMovil)
                } catch (e: Exception) {
                    Toast.makeText(
                        this,
                        e.message ?: getString(R.string.driver_profile_error),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }

    private fun bindPagoMovil(
        country: String?,
        result: DriverPagoMovilResult,
        profilePm: DriverPagoMovil?,
    ) {
        // The card shows when the country is "VE" in any case, or when the API reports the feature
        // as available.
        val isVe = country.equals("VE", ignoreCase = true) || result.available
        if (!isVe) {
            binding.cardPagoMovil.visibility = View.GONE
            return
        }
        binding.cardPagoMovil.visibility = View.VISIBLE
        pagoMovilBanks = result.banks.takeIf { it.isNotEmpty() } ?: emptyList()
        val labels = if (pagoMovilBanks.isNotEmpty()) {
            // Each label has the form "code · name", in the same order as pagoMovilBanks, so a
            // spinner position maps straight to a bank.
            pagoMovilBanks.map { "${it.code} · ${it.name}" }
        } else {
            listOf(getString(R.string.driver_pago_movil_bank))
        }
        binding.spinnerPagoMovilBank.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels),
        )
        // Settings from the dedicated Pago Móvil endpoint take priority over the copy embedded in
        // the profile.
        val pm = result.pagoMovil ?: profilePm
        if (pagoMovilBanks.isNotEmpty()) {
            val idx = pagoMovilBanks.indexOfFirst { it.code == pm?.bankCode }
            // Selects the saved bank, or the first bank when there is no match. For example, a
            // bankCode missing from the list gives idx -1, which selects position 0.
            binding.spinnerPagoMovilBank.setSelection((if (idx >= 0) idx else 0).coerceIn(0, pagoMovilBanks.lastIndex))
        }
        binding.etPagoMovilPhone.setText(pm?.phone ?: "")
        binding.etPagoMovilCedula.setText(pm?.nationalId ?: "")
        // With no saved settings, the switch defaults to on.
        binding.switchPagoMovilEnabled.isChecked = pm?.enabled ?: true
    }

    private fun savePagoMovil() {
        val bank = pagoMovilBanks.getOrNull(binding.spinnerPagoMovilBank.selectedItemPosition)
            ?: run {
                Toast.makeText(
                    this,
                    getString(R.string.driver_pago_movil_save_error, "banco"),
                    Toast.LENGTH_SHORT,
                ).show()
                return
            }
        val phone = binding.etPagoMovilPhone.text?.toString()?.trim().orEmpty()
        val cedula = binding.etPagoMovilCedula.text?.toString()?.trim().orEmpty()
        val enabled = binding.switchPagoMovilEnabled.isChecked
        // Disabling the button stops a second tap from sending a duplicate save until the result
        // comes back.
        binding.btnSavePagoMovil.isEnabled = false
        io.execute {
            val result = sessionApi.saveDriverPagoMovil(
                bankCode = bank.code,
                phone = phone,
                nationalId = cedula,
                enabled = enabled,
            )
            runOnUiThread {
                binding.btnSavePagoMovil.isEnabled = true
                if (result.ok) {
                    Toast.makeText(this, R.string.driver_pago_movil_saved, Toast.LENGTH_SHORT).show()
                    // Keeps the bank list the server returned with the save. An empty list leaves
                    // the current one untouched.
                    if (result.banks.isNotEmpty()) pagoMovilBanks = result.banks
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.driver_pago_movil_save_error, result.error ?: "error"),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }

    /**
     * Depends on currentVehicleType, so loadProfile sets that value before calling this.
     */
    private fun bindPublicPhotos(docs: List<DriverOnboardingDocument>) {
        val isMoto = currentVehicleType == "motorcycle"
        binding.btnPhotoHelmet.visibility = if (isMoto) View.VISIBLE else View.GONE

        bindPhotoSlot(
            doc = docs.firstOrNull { it.type == "driver_photo" },
            imageView = binding.imgPhotoProfile,
            statusView = binding.tvPhotoProfileStatus,
            placeholderRes = R.drawable.bg_driver_photo_placeholder,
        )
        val vehicleType = if (isMoto) "motorcycle_photo" else "vehicle_photo"
        bindPhotoSlot(
            doc = docs.firstOrNull { it.type == vehicleType },
            imageView = binding.imgPhotoVehicle,
            statusView = binding.tvPhotoVehicleStatus,
            placeholderRes = R.drawable.bg_vehicle_photo_placeholder,
        )
        // The helmet slot is bound only for motorcycles. For other vehicles, its button is hidden
        // above.
        if (isMoto) {
            bindPhotoSlot(
                doc = docs.firstOrNull { it.type == "helmet_photo" },
                imageView = binding.imgPhotoHelmet,
                statusView = binding.tvPhotoHelmetStatus,
                placeholderRes = R.drawable.bg_vehicle_photo_placeholder,
            )
        }
    }

    private fun bindPhotoSlot(
        doc: DriverOnboardingDocument?,
        imageView: ImageView,
        statusView: TextView,
        placeholderRes: Int,
    ) {
        // A null document, or any status other than the three listed, is shown as missing in the
        // muted colour.
        val (statusLabel, statusColor) = when (doc?.status) {
            "approved" -> getString(R.string.driver_doc_status_approved) to R.color.cytadex_online
            "pending" -> getString(R.string.driver_doc_status_pending) to R.color.cytadex_brand
            "rejected" -> getString(R.string.driver_doc_status_rejected) to R.color.cytadex_danger
            else -> getString(R.string.driver_doc_status_missing) to R.color.cytadex_ink_soft
        }
        statusView.text = statusLabel
        statusView.setTextColor(ContextCompat.getColor(this, statusColor))

        val imageUrl = MediaUrl.resolve(doc?.url)
        // Coil shows the placeholder while loading, when loading fails, and as the fallback when
        // the resolved URL is null.
        imageView.load(imageUrl) {
            crossfade(true)
            placeholder(placeholderRes)
            error(placeholderRes)
            fallback(placeholderRes)
        }
    }

    /**
     * When no onboarding entry exists for this slot, a minimal "missing" document is built so the
     * upload still carries the right type.
     */
    private fun pickPublicPhoto(type: String) {
        val doc = onboardingDocs.firstOrNull { it.type == type }
            ?: DriverOnboardingDocument(
                type = type,
                label = type,
                required = true,
                status = "missing",
            )
        pendingDoc = doc
        pickFileLauncher.launch("image/*")
    }

    /**
     * A null or unrecognised status is shown with the pending label.
     */
    private fun statusLabel(status: String?): String = when (status) {
        "approved" -> getString(R.string.driver_status_approved)
        "suspended" -> getString(R.string.driver_status_suspended)
        "inactive" -> getString(R.string.driver_status_inactive)
        else -> getString(R.string.driver_status_pending)
    }

    /**
     * The form is built in code with one EditText per field, stacked vertically with top and side
     * padding only.
     */
    private fun showVehicleChangeDialog() {
        val form = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            val pad = resources.getDimensionPixelSize(R.dimen.space_sm)
            setPadding(pad, pad, pad, 0)
        }
        val etType = EditText(this).apply { hint = getString(R.string.driver_register_vehicle_type_title) }
        val etPlate = EditText(this).apply { hint = getString(R.string.driver_vehicle_plate) }
        val etMake = EditText(this).apply { hint = getString(R.string.driver_vehicle_make) }
        val etModel = EditText(this).apply { hint = getString(R.string.driver_vehicle_model) }
        val etYear = EditText(this).apply {
            hint = getString(R.string.driver_vehicle_year)
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val etColor = EditText(this).apply { hint = getString(R.string.driver_vehicle_color) }
        // Prefills the current type, or "economy" when none is known yet.
        etType.setText(currentVehicleType ?: "economy")
        listOf(etType, etPlate, etMake, etModel, etYear, etColor).forEach { form.addView(it) }

        AlertDialog.Builder(this)
            .setTitle(R.string.driver_change_vehicle_title)
            .setMessage(R.string.driver_change_vehicle_message)
            .setView(form)
            .setPositiveButton(R.string.btn_next) { _, _ ->
                val year = etYear.text?.toString()?.toIntOrNull() ?: return@setPositiveButton
                submitVehicleChange(
                    vehicleType = etType.text?.toString()?.trim().orEmpty().ifBlank { "economy" },
                    plate = etPlate.text?.toString()?.trim().orEmpty(),
                    make = etMake.text?.toString()?.trim().orEmpty(),
                    model = etModel.text?.toString()?.trim().orEmpty(),
                    year = year,
                    color = etColor.text?.toString()?.trim().orEmpty(),
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A successful request reloads the profile, so the status and vehicle details shown afterwards
     * come from the server.
     */
    private fun submitVehicleChange(
        vehicleType: String,
        plate: String,
        make: String,
        model: String,
        year: Int,
        color: String,
    ) {
        io.execute {
            val result = sessionApi.requestVehicleChange(
                vehicleType = vehicleType,
                plateNumber = plate,
                make = make,
                model = model,
                year = year,
                color = color,
            )
            runOnUiThread {
                if (result.ok) {
                    Toast.makeText(
                        this,
                        getString(R.string.driver_change_vehicle_success),
                        Toast.LENGTH_LONG,
                    ).show()
                    loadProfile()
                } else {
                    Toast.makeText(
                        this,
                        result.error ?: getString(R.string.register_error),
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }

    private fun pickDocument(doc: DriverOnboardingDocument) {
        pendingDoc = doc
        pickFileLauncher.launch("image/*")
    }

    /**
     * The progress text is replaced by an uploading message. The loadProfile call that follows
     * every path rewrites it.
     */
    private fun uploadDocument(doc: DriverOnboardingDocument, uri: Uri) {
        binding.tvProfileOnboardingProgress.text = getString(R.string.driver_doc_uploading)
        io.execute {
            // The whole file is read into memory. When the stream cannot be opened or reading
            // throws, the user gets a toast and the profile is reloaded.
            val bytes = runCatching { contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull() ?: run {
                runOnUiThread {
                    Toast.makeText(this, getString(R.string.driver_doc_upload_error), Toast.LENGTH_SHORT).show()
                    loadProfile()
                }
                return@execute
            }
            // The MIME type falls back to image/jpeg when the resolver cannot report one.
            val mime = contentResolver.getType(uri) ?: "image/jpeg"
            // Without a display name, the file is named after the document type, for example
            // "driver_photo.jpg".
            val fileName = queryFileName(uri) ?: "${doc.type}.jpg"
            // Base64 output is about four thirds the input size, so a 3 MB photo becomes a string
            // of about 4 MB.
            val base64 = Base64.getEncoder().encodeToString(bytes)
            val result = sessionApi.uploadDriverDocument(
                type = doc.type,
                fileName = fileName,
                mimeType = mime,
                dataBase64 = base64,
            )
            runOnUiThread {
                if (result.ok) {
                    val message = if (PUBLIC_PHOTO_TYPES.contains(doc.type)) {
                        getString(R.string.driver_photo_saved)
                    } else {
                        getString(R.string.driver_doc_uploaded)
                    }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(
                        this,
                        result.error ?: getString(R.string.driver_doc_upload_error),
                        Toast.LENGTH_LONG,
                    ).show()
                }
                // Reloads after both success and failure, so the document statuses and progress
                // text reflect the server's state.
                loadProfile()
            }
        }
    }

    /**
     * Returns the provider's display name. It returns null when there is no cursor, no row, or no
     * DISPLAY_NAME column.
     */
    private fun queryFileName(uri: Uri): String? {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (cursor.moveToFirst() && nameIndex >= 0) {
                return cursor.getString(nameIndex)
            }
        }
        return null
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // shutdownNow interrupts the running request and discards queued ones, so none of their UI
        // callbacks get posted.
        io.shutdownNow()
        super.onDestroy()
    }

    companion object {
        /**
         * These types appear as image slots instead of document rows, and they get the photo-saved
         * message after an upload.
         */
        private val PUBLIC_PHOTO_TYPES = setOf(
            "driver_photo",
            "vehicle_photo",
            "motorcycle_photo",
            "helmet_photo",
        )
    }
}
