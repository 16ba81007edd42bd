/*
 * Collects a new account's details, checks them on the device, and sends them to the server on a
 * background thread. On success it stores the returned session and opens the home screen. onCreate
 * wires the document-type picker, a birthdate picker and the register button, and the button runs
 * register() only when validate() returns true. The picked birthdate is kept in birthdateIso,
 * which the date callback sets and both methods read. register() disables the button while the
 * call runs and enables it again on the UI thread when the answer arrives.
 */
package com.cytadex.androidapp

import android.app.DatePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytadex.androidapp.databinding.ActivityRegisterBinding
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.security.NationalIdValidator
import com.cytadex.androidapp.security.PasswordValidator
import java.util.Calendar
import java.util.concurrent.Executors

class RegisterActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRegisterBinding
    private val sessionApi = CytadexSessionApi()
    /**
     * Runs network calls one at a time, off the main thread; onDestroy shuts it down and
     * interrupts any call still running.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Stays null until a date is picked; validate() rejects the form while it is null or blank,
     * and register() sends it as dateOfBirth.
     */
    private var birthdateIso: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.register_title)

        RegisterDocumentUi.setup(
            binding.actRegisterDocumentType,
            binding.tilRegisterNationalId,
            binding.etRegisterPhone,
            binding.tilRegisterPhone,
        )
        binding.etRegisterBirthdate.setOnClickListener {
            // The picker opens eighteen years before today; the callback receives the chosen day
            // as a yyyy-MM-dd string.
            pickDate(18) { iso ->
                birthdateIso = iso
                binding.etRegisterBirthdate.setText(iso)
            }
        }
        binding.btnRegister.setOnClickListener { if (validate()) register() }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, writing its message to
     * tvRegisterStatus: required fields, then the document number against the selected type, then
     * both consent boxes, then the password rules. The password is the only field that is not
     * trimmed.
     */
    private fun validate(): Boolean {
        val email = binding.etRegisterEmail.text?.toString()?.trim().orEmpty()
        val name = binding.etRegisterName.text?.toString()?.trim().orEmpty()
        val phone = binding.etRegisterPhone.text?.toString()?.trim().orEmpty()
        val rut = binding.etRegisterRut.text?.toString()?.trim().orEmpty()
        val password = binding.etRegisterPassword.text?.toString().orEmpty()
        if (email.isBlank() || name.isBlank() || phone.isBlank() || rut.isBlank() || birthdateIso.isNullOrBlank()) {
            binding.tvRegisterStatus.text = getString(R.string.register_invalid)
            return false
        }
        val docType = RegisterDocumentUi.selectedType(binding.actRegisterDocumentType)
        val docValidation = NationalIdValidator.validate(rut, docType)
        if (!docValidation.ok) {
            // A failed document check that has no message falls back to the generic document
            // error.
            binding.tvRegisterStatus.text = docValidation.message
                ?: getString(R.string.register_document_invalid)
            return false
        }
        if (!binding.cbTerms.isChecked || !binding.cbPrivacy.isChecked) {
            binding.tvRegisterStatus.text = getString(R.string.register_terms_required)
            return false
        }
        val pwdCheck = PasswordValidator.validatePassenger(password)
        if (!pwdCheck.ok) {
            binding.tvRegisterStatus.text = pwdCheck.message
            return false
        }
        // Clears any earlier error so a form that passes shows no stale status.
        binding.tvRegisterStatus.text = ""
        return true
    }

    /**
     * Reads the fields again, trimmed the same way validate() trims them. acceptedTerms and
     * acceptedPrivacy are sent as true because validate() has already required both boxes to be
     * checked.
     */
    private fun register() {
        val email = binding.etRegisterEmail.text?.toString()?.trim().orEmpty()
        val name = binding.etRegisterName.text?.toString()?.trim().orEmpty()
        val phone = binding.etRegisterPhone.text?.toString()?.trim().orEmpty()
        val password = binding.etRegisterPassword.text?.toString().orEmpty()
        val rut = binding.etRegisterRut.text?.toString()?.trim().orEmpty()
        // The server receives the document type's apiValue, not the label shown in the picker.
        val docType = RegisterDocumentUi.selectedType(binding.actRegisterDocumentType).apiValue
        val birthdate = birthdateIso
        binding.tvRegisterStatus.text = getString(R.string.register_loading)
        // Disabled so a second tap cannot start a second registration while this one is running.
        binding.btnRegister.isEnabled = false
        io.execute {
            val result = sessionApi.register(
                email = email,
                fullName = name,
                phone = phone,
                password = password,
                nationalId = rut,
                nationalIdType = docType,
                dateOfBirth = birthdate,
                acceptedTerms = true,
                acceptedPrivacy = true,
            )
            // The result is applied on the UI thread because views may only be changed there.
            runOnUiThread {
                // Enabled again before either branch, so the user can retry after an error.
                binding.btnRegister.isEnabled = true
                if (!result.ok) {
                    binding.tvRegisterStatus.text = result.error ?: getString(R.string.register_error)
                    return@runOnUiThread
                }
                // The register response is repacked as a successful LoginResult, so the session is
                // stored the same way as after a login.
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
                AppNavigator.openHome(this)
                // Finishing the activity means Back from home does not return to the filled-in
                // form.
                finish()
            }
        }
    }

    /**
     * Subtracts minAgeYears from today to get the date the picker first shows. DatePickerDialog
     * months run 0–11, so m + 1 gives 1–12: March arrives as 2 and is written as 03.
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
        ).show()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Interrupts any registration still running so no work thread outlives the activity.
        io.shutdownNow()
        super.onDestroy()
    }
}
