/*
 * Drives the login and sign-up screens under Robolectric, and calls the session API directly, then
 * checks the result on screen, in SessionStore and in the requests and accounts the backend
 * recorded. Each test seeds the backend (addAccount, expireAccessTokens, revokeSessions), builds
 * an activity, and types and clicks through the helpers below. It then polls the main looper until
 * a status text or a started activity shows the answer. The two refresh tests skip the screens:
 * signedIn puts tokens from backend.signIn straight into SessionStore before the API call.
 */
package com.cytadex.androidapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Log in, forgot password, sign up and token refresh, through the app's screens against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * A getter, so every use reads AppLauncher.backend again instead of keeping one instance from
     * construction.
     */
    private val backend get() = AppLauncher.backend

    @Test
    fun loginWithRegisteredAccountOpensPassengerHomeAndStoresSession() {
        backend.addAccount("ana.login@test.example", "Clave1234", "passenger", "Ana Login", "+584121111111")
        val login = loginScreen()

        // Here done waits for the passenger home to be started rather than for a status text, so
        // the session checks below run after the login has finished.
        submitLogin(login, "ana.login@test.example", "Clave1234") { startedHome(login) }

        assertEquals("ana.login@test.example", SessionStore.userEmail)
        assertEquals("passenger", SessionStore.userRole)
        assertTrue(SessionStore.isLoggedIn())
    }

    @Test
    fun wrongPasswordShowsLoginFailedWithHttpStatus() {
        backend.addAccount("beto.wrong@test.example", "Clave1234", "passenger", "Beto", "+584121111112")
        val login = loginScreen()

        assertEquals("Login fallido (HTTP 401)", submitLogin(login, "beto.wrong@test.example", "Otra9999"))
        assertFalse(SessionStore.isLoggedIn())
    }

    @Test
    fun emptyFieldsAreRefusedBeforeAnyCall() {
        val login = loginScreen()
        // Counts login POSTs in backend.requests(); equal counts before and after show that the
        // empty form sent no request.
        val logins = { backend.requests().count { it == "POST /api/v1/auth/login" } }
        val before = logins()

        assertEquals("Email y contraseña requeridos", submitLogin(login, "", ""))
        assertEquals(before, logins())
    }

    @Test
    fun adminAccountIsSentToTheWebPanelAndStoresNoSession() {
        backend.addAccount("root.admin@test.example", "Clave1234", "admin", "Root", "+584121111113")
        val login = loginScreen()

        assertEquals(login.getString(R.string.admin_web_only), submitLogin(login, "root.admin@test.example", "Clave1234"))
        assertFalse(SessionStore.isLoggedIn())
        // started drains every intent the login screen launched, so an empty list means no screen
        // was opened at all, not just no passenger home.
        assertEquals(emptyList<String>(), started(login))
    }

    @Test
    fun forgotPasswordWithEmailSendsTheLinkAndWithoutAsksForIt() {
        val login = loginScreen()
        // With the email field still empty, the status asks for an email, and it is read without
        // waiting.
        login.click(R.id.btnForgotPassword)
        assertEquals("Ingresa tu email para recuperar la contraseña", status(login))

        login.type(R.id.etEmail, "olvido@test.example")
        login.click(R.id.btnForgotPassword)
        waitFor { status(login) == login.getString(R.string.forgot_password_sent) }
        assertTrue(backend.passwordResetRequests().contains("olvido@test.example"))
    }

    @Test
    fun signUpFromLoginCreatesTheAccountAndOpensPassengerHome() {
        val register = registerScreen()
        fillRegisterForm(register, "nuevo.pasajero@test.example", "V-12345678", "Segura123")
        register.click(R.id.cbTerms)
        register.click(R.id.cbPrivacy)

        register.click(R.id.btnRegister)

        waitFor { startedHome(register) }
        val account = backend.account("nuevo.pasajero@test.example")!!
        assertEquals("Nora Nueva", account.fullName)
        assertEquals("V-12345678", account.nationalId)
        assertEquals("nuevo.pasajero@test.example", SessionStore.userEmail)
        assertTrue(SessionStore.isLoggedIn())
    }

    @Test
    fun invalidSignUpShowsTheScreensMessagesAndCreatesNothing() {
        val register = registerScreen()
        val email = "invalido.pasajero@test.example"
        // Clicks register, runs the main looper once and reads the status. There is no waitFor, so
        // each expected message must already be shown after that single pass.
        fun submit(): String {
            register.click(R.id.btnRegister)
            idle()
            return register.text(R.id.tvRegisterStatus)
        }

        fillRegisterForm(register, email, "V-12", "Segura123")
        register.click(R.id.cbTerms)
        register.click(R.id.cbPrivacy)
        assertEquals("Cédula venezolana inválida. Ej: V-12345678", submit())

        // Each step corrects the previous error so that validation reaches the next check; in
        // another order an earlier message would show instead.
        register.type(R.id.etRegisterRut, "V-12345678")
        register.type(R.id.etRegisterPassword, "debil")
        assertEquals("Mínimo 8 caracteres", submit())

        register.type(R.id.etRegisterPassword, "Segura123")
        // The second click toggles cbTerms back off, so only the terms check fails while privacy
        // stays accepted.
        register.click(R.id.cbTerms)
        assertEquals(register.getString(R.string.register_terms_required), submit())

        assertNull(backend.account(email))
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallSucceeds() {
        val email = "caro.refresh@test.example"
        // signedIn stores a session without going through the login screen, so the profile call
        // starts with the token the backend issued.
        signedIn(email)
        val oldToken = SessionStore.accessToken
        backend.expireAccessTokens(email)
        val refreshesBefore = refreshCount()

        // Runs on the test thread and returns the finished result, so the request counts below are
        // final.
        val result = CytadexSessionApi().getPassengerProfile()

        assertTrue(result.error, result.ok)
        // Exactly one refresh: the expired token causes one POST to /api/v1/auth/refresh, and the
        // call then succeeds with the new access token.
        assertEquals(1, refreshCount() - refreshesBefore)
        assertNotEquals(oldToken, SessionStore.accessToken)
        assertTrue(SessionStore.isLoggedIn())
    }

    @Test
    fun refusedRefreshEndsTheSession() {
        val email = "dani.revocado@test.example"
        signedIn(email)
        // After revoking, the refresh is refused too, so the API hands back the 401 and
        // SessionStore no longer reports a login.
        backend.revokeSessions(email)

        val result = CytadexSessionApi().getPassengerProfile()

        assertFalse(result.ok)
        assertEquals(401, result.statusCode)
        assertFalse(SessionStore.isLoggedIn())
    }

    @Test
    fun demoSwitchFillsTheFormFromDemoUsersAndLogsInAsTheServerSays() {
        val login = loginScreen()
        val demo = DemoUsers.all.first()

        login.click(R.id.btnToggleLoginMode)

        assertEquals(demo.label, login.text(R.id.actUser))
        assertEquals(demo.password, login.text(R.id.etPassword))
        login.click(R.id.btnLogin)
        waitFor { startedHome(login) }
        assertEquals(demo.email, SessionStore.userEmail)
        // The expected role is read from the backend's account for the demo email, not from
        // DemoUsers, so the test follows whatever role that account has.
        assertEquals(backend.account(demo.email)!!.role, SessionStore.userRole)
    }

    // ---------------------------------------------------------------- helpers

    private fun loginScreen(): LoginActivity {
        // Evaluates the backend getter before the activity is built; the value is discarded.
        backend
        return Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
    }

    /** Opens the sign-up screen as the login screen's register button does. */
    private fun registerScreen(): RegisterActivity {
        val login = loginScreen()
        login.click(R.id.btnOpenRegister)
        // Pulls started intents until one targets RegisterActivity. If the sequence ends
        // (nextStartedActivity gives null) without one, first throws NoSuchElementException.
        val intent = generateSequence { shadowOf(login).nextStartedActivity }
            .first { it.component?.className == RegisterActivity::class.java.name }
        // The sign-up screen is built from the intent the login screen started, so any extras it
        // set reach RegisterActivity.
        return Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
    }

    private fun fillRegisterForm(register: RegisterActivity, email: String, nationalId: String, password: String) {
        register.type(R.id.etRegisterName, "Nora Nueva")
        register.type(R.id.etRegisterEmail, email)
        register.type(R.id.etRegisterPhone, "+58 412 1234567")
        register.type(R.id.etRegisterRut, nationalId)
        register.type(R.id.etRegisterPassword, password)
        // Clicking the birthdate field opens a DatePickerDialog. Its positive button accepts the
        // date the picker shows, and idle lets the form receive it.
        register.click(R.id.etRegisterBirthdate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Types [email] and [password], clicks login and waits until [done] (by default: an answer's status text). */
    private fun submitLogin(
        login: LoginActivity,
        email: String,
        password: String,
        done: () -> Boolean = { status(login).let { it.isNotEmpty() && it != "Iniciando sesión…" } },
    ): String {
        login.type(R.id.etEmail, email)
        login.type(R.id.etPassword, password)
        login.click(R.id.btnLogin)
        // The default done treats an empty status or the in-progress text as no answer yet, so it
        // returns on the first other message.
        waitFor(done)
        return status(login)
    }

    private fun signedIn(email: String) {
        backend.addAccount(email, "Clave1234", "passenger", "Prueba", "+584121111119")
        val tokens = backend.signIn(email)
        // A successful LoginResult with the backend's tokens and the passenger role, so
        // SessionStore holds a logged-in session.
        SessionStore.saveSession(LoginResult(true, tokens.accessToken, tokens.refreshToken, email, "passenger", null))
    }

    /** Class names of the app's activities that [activity] started since the last look. */
    private fun started(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    /**
     * Reads through started, so it consumes intents; repeated checks inside waitFor only see
     * activities started since the last check.
     */
    private fun startedHome(activity: Activity): Boolean = PassengerActivity::class.java.name in started(activity)

    private fun status(login: LoginActivity): String = login.text(R.id.tvStatus)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    private fun refreshCount(): Int = backend.requests().count { it == "POST /api/v1/auth/refresh" }

    /**
     * Runs the tasks now queued on the main looper, on the test thread.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 20 ms for up to 5000 ms and idles the main looper before each check so that
        // posted UI updates are visible. On timeout it fails the test with an AssertionError.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
