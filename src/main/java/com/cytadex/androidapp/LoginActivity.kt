/*
 * Shows the sign-in screen, sends an already stored non-admin session straight to home, and signs
 * users in against the build's API base URL. Login and password-reset calls run on one background
 * executor, then post their results back to the UI thread as status text. A successful non-admin
 * login saves the session, registers the FCM push token and replaces the task with the home
 * screen. Debug builds add a demo-account mode whose email and password come from DemoUsers;
 * release builds offer only email login.
 */
package com.cytadex.androidapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.cytadex.androidapp.databinding.ActivityLoginBinding
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.CytadexNotificationHelper
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.ui.installCytadexTheme
import java.util.concurrent.Executors

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    /**
     * A single thread runs the network calls one after another, so a login and a reset request
     * never run at the same time; each result returns through runOnUiThread.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * When true, the email is taken from the selected demo user instead of the email field; it
     * only changes in debug builds.
     */
    private var demoMode = false
    private val sessionApi = CytadexSessionApi()
    /**
     * Registered as a field initializer so it exists before the activity starts; the empty
     * callback means a grant or denial is not acted on here.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the theme is in place when the window is created.
        installCytadexTheme()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        CytadexNotificationHelper.ensureChannel(this)
        requestNotificationPermissionIfNeeded()
        // Set on every launch, before the session check, so registerFcmToken can send this id
        // along with the push token.
        SessionStore.deviceId = "android-${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}"

        // Admin sessions are not allowed in the app; drop them and show the login screen.
        if (SessionStore.isLoggedIn()) {
            if (SessionStore.userRole != "admin") {
                // A non-admin session returns before the layout is inflated, so binding stays
                // uninitialised on this path.
                AppNavigator.openHome(this)
                finish()
                return
            }
            SessionStore.clearSession()
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The server field is hidden, and login and reset read BuildConfig.API_BASE_URL directly
        // rather than this field.
        binding.etServerUrl.setText(BuildConfig.API_BASE_URL)
        binding.btnToggleServer.visibility = View.GONE
        binding.tilServerUrl.visibility = View.GONE
        binding.btnLogin.setOnClickListener { performLogin() }
        binding.btnForgotPassword.setOnClickListener { requestPasswordReset() }
        binding.btnOpenRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        binding.btnOpenDriverRegister.setOnClickListener {
            startActivity(Intent(this, DriverRegisterActivity::class.java))
        }
        binding.btnOpenDriverRegister.visibility = View.GONE
        if (BuildConfig.DEBUG) {
            setupUserDropdown()
            binding.btnToggleLoginMode.setOnClickListener { toggleLoginMode() }
        } else {
            // Forced off explicitly so release builds can never reach the demo-user branches in
            // performLogin or requestPasswordReset.
            demoMode = false
            binding.btnToggleLoginMode.visibility = View.GONE
            binding.tilUser.visibility = View.GONE
            binding.tilEmail.visibility = View.VISIBLE
            binding.etPassword.text?.clear()
        }
    }

    /**
     * Entering demo mode fills in the selected user's password; leaving it clears the field so a
     * demo password is not sent with a typed email.
     */
    private fun toggleLoginMode() {
        demoMode = !demoMode
        binding.tilEmail.visibility = if (demoMode) View.GONE else View.VISIBLE
        binding.tilUser.visibility = if (demoMode) View.VISIBLE else View.GONE
        binding.btnToggleLoginMode.text = getString(
            if (demoMode) R.string.btn_use_email_login else R.string.btn_use_demo_account
        )
        if (demoMode) {
            binding.etPassword.setText(selectedUser()?.password.orEmpty())
        } else {
            binding.etPassword.text?.clear()
        }
    }

    private fun setupUserDropdown() {
        val labels = DemoUsers.all.map { it.label }
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, labels)
        binding.actUser.setAdapter(adapter)
        // Requires DemoUsers.all to be non-empty, because first() throws on an empty list.
        binding.actUser.setText(labels.first(), false)
        binding.etPassword.setText(getString(R.string.demo_password))

        // The position is a valid index into DemoUsers.all because the adapter labels were mapped
        // from that list in the same order.
        binding.actUser.setOnItemClickListener { _, _, position, _ ->
            binding.etPassword.setText(DemoUsers.all[position].password)
        }
    }

    /**
     * If the typed text matches no label, the first demo user is used; this returns null only when
     * DemoUsers.all is empty.
     */
    private fun selectedUser(): DemoUser? = DemoUsers.findByLabel(binding.actUser.text?.toString().orEmpty())
        ?: DemoUsers.all.firstOrNull()

    private fun requestPasswordReset() {
        val email = when {
            demoMode -> selectedUser()?.email.orEmpty()
            else -> binding.etEmail.text?.toString()?.trim().orEmpty()
        }
        if (email.isBlank()) {
            binding.tvStatus.text = "Ingresa tu email para recuperar la contraseña"
            return
        }
        // Written before the executor runs, because the background task reads
        // SessionStore.baseUrl.
        SessionStore.baseUrl = BuildConfig.API_BASE_URL
        binding.tvStatus.text = "Enviando enlace…"
        io.execute {
            val result = CytadexApi(SessionStore.baseUrl).forgotPassword(email)
            runOnUiThread {
                binding.tvStatus.text = if (result.ok) {
                    getString(R.string.forgot_password_sent)
                } else {
                    result.error ?: "No se pudo enviar el enlace"
                }
            }
        }
    }

    private fun performLogin() {
        val email = when {
            demoMode -> selectedUser()?.email.orEmpty()
            else -> binding.etEmail.text?.toString()?.trim().orEmpty()
        }
        // A blank password field falls back to the demo user's password in demo mode; in email
        // mode it stays blank and is rejected below.
        val password = binding.etPassword.text?.toString().orEmpty()
            .ifBlank { if (demoMode) selectedUser()?.password.orEmpty() else "" }
        val baseUrl = BuildConfig.API_BASE_URL
        if (email.isBlank() || password.isBlank()) {
            binding.tvStatus.text = "Email y contraseña requeridos"
            return
        }

        SessionStore.baseUrl = baseUrl
        binding.tvStatus.text = "Iniciando sesión…"

        io.execute {
            val result = CytadexApi(SessionStore.baseUrl).login(email, password)
            runOnUiThread {
                if (result.ok) {
                    // Even a successful admin login is not saved; only a message is shown and the
                    // user stays on this screen.
                    if (result.role == "admin") {
                        binding.tvStatus.text = getString(R.string.admin_web_only)
                        return@runOnUiThread
                    }
                    SessionStore.saveSession(result)
                    registerFcmToken()
                    // CLEAR_TASK removes the login screen from the back stack, so pressing back
                    // from home does not return here.
                    startActivity(
                        AppNavigator.homeIntent(this).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                    finish()
                } else {
                    // An HTTP status code, when present, takes priority over the error text; with
                    // neither, a default invalid-credentials message is shown.
                    binding.tvStatus.text = if (result.statusCode != null) {
                        "Login fallido (HTTP ${result.statusCode})"
                    } else {
                        "Login fallido: ${result.error ?: "credenciales inválidas"}"
                    }
                }
            }
        }
    }

    private fun registerFcmToken() {
        // The token is fetched asynchronously; on success it is stored and sent with the device id
        // on the io executor, and a failed fetch is not handled here.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            SessionStore.currentFcmToken = token
            io.execute {
                sessionApi.registerPushToken(token, SessionStore.deviceId)
            }
        }
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 onward; earlier versions do
        // not request it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
