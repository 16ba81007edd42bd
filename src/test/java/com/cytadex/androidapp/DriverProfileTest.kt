/*
 * Drives DriverProfileActivity against the stub backend to check what the profile shows and what
 * it sends. Each test first signs up a driver through the API with fixed details and four uploaded
 * documents. It then changes server state with stub helpers, such as rejecting a document,
 * approving the driver or emptying the bank list, before opening the screen. Checks compare
 * visible text, toasts and the account the stub holds for the test's email. Each test uses its own
 * fixed email, so no two tests in the class share an account.
 */
package com.cytadex.androidapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cytadex.androidapp.DriverTestSteps.item
import com.cytadex.androidapp.DriverTestSteps.pickFile
import com.cytadex.androidapp.DriverTestSteps.type
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.driver.DriverProfileActivity
import com.cytadex.androidapp.push.CytadexApi
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.LoginResult
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.stubs.approveDriver
import com.cytadex.stubs.driverAccount
import com.cytadex.stubs.driverAccounts
import com.cytadex.stubs.rejectDriverDocument
import java.io.File
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DriverProfileTest {
    private val backend = AppLauncher.backend

    @Test
    fun profileShowsStatusDataVehicleProgressAndRejectionFromTheServer() {
        signedInDriver("ana.perez@driver.example")
        // Rejected before the profile opens, so the first load already includes the reason.
        backend.rejectDriverDocument("ana.perez@driver.example", "driver_license_front", "La licencia está vencida")

        // All visible texts are joined into one string, so each expected text can be found
        // anywhere on screen. A failed check then prints the whole screen.
        val screen = AppLauncher.screenText(openProfile().window.decorView).joinToString("\n")

        for (text in listOf("Ana Pérez", "Pendiente de aprobación", "La licencia está vencida", "Económico",
                "Chevrolet Aveo 2015 · AC452BD · Blanco", "Licencia: LIC-5521", "Perfil completo al 75%")) {
            assertTrue(screen, screen.contains(text))
        }
        // The vehicle-change button must not appear for a driver who is not approved. The
        // vehicle-change test approves the driver first.
        assertFalse(screen, screen.contains("Cambiar vehículo"))
    }

    @Test
    fun reuploadingARejectedDocumentPutsItBackInReview() {
        signedInDriver("ivan.lopez@driver.example")
        backend.rejectDriverDocument("ivan.lopez@driver.example", "driver_license_front", "Foto borrosa")
        val activity = openProfile()
        val row = item(activity, R.id.rvProfileDocuments, "Licencia de conducir")!!
        // The row's status joins the state and the server's rejection reason.
        assertEquals("Rechazado · Foto borrosa", row.findViewById<TextView>(R.id.tvDocStatus).text.toString())

        // A chosen file that can no longer be opened is reported, not sent.
        row.findViewById<View>(R.id.btnUploadDoc).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker is answered with a file Uri whose path does not exist, so the screen cannot
        // read the file.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File("/nonexistent/licencia.jpg"))))
        waitUntil("upload error") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.driver_doc_upload_error) }

        // The row is looked up again because the list may have been rebound after the failed
        // attempt. pickFile then answers with a readable content Uri.
        item(activity, R.id.rvProfileDocuments, "Licencia de conducir")!!.findViewById<View>(R.id.btnUploadDoc).performClick()
        pickFile(activity)

        waitUntil("document back in review") {
            item(activity, R.id.rvProfileDocuments, "Licencia de conducir")
                ?.findViewById<TextView>(R.id.tvDocStatus)?.text.toString() == "En revisión"
        }
        // On the server the document's status is back to "pending".
        assertEquals("pending", backend.driverAccount("ivan.lopez@driver.example")!!.documents["driver_license_front"]!!.status)
    }

    @Test
    fun anApprovedDriverSendsAVehicleChangeRequest() {
        signedInDriver("rosa.diaz@driver.example")
        // Approval comes before opening, so the profile loads with the vehicle-change button
        // present.
        backend.approveDriver("rosa.diaz@driver.example")
        val activity = openProfile()

        activity.findViewById<View>(R.id.btnChangeVehicle).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Fields are collected in view-tree order, and the six values below are assigned by that
        // order. Reordering the dialog's fields changes which value lands in which field.
        val fields = editTexts(dialog.window!!.decorView)
        listOf("economy", "AD789EF", "Toyota", "Yaris", "2020", "Rojo").forEachIndexed { i, v -> fields[i].setText(v) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("change request") { backend.driverAccount("rosa.diaz@driver.example")!!.vehicleChangeRequest != null }
        val request = backend.driverAccount("rosa.diaz@driver.example")!!.vehicleChangeRequest!!
        // The year is compared as the Int 2020 although it was typed as text, so the request
        // carries it as a number.
        assertEquals(listOf("AD789EF", "Toyota", "Yaris", 2020, "Rojo"),
            listOf(request.plateNumber, request.make, request.model, request.year, request.color))
        waitUntil("confirmation") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.driver_change_vehicle_success) }
    }

    @Test
    fun pagoMovilDetailsSaveAndLoadAndTheServersRefusalShows() {
        signedInDriver("luis.rojas@driver.example")
        var activity = openProfile()
        activity.findViewById<Spinner>(R.id.spinnerPagoMovilBank).setSelection(3) // 0134 · Banesco
        // The server refuses this phone number. Its message is shown after the "No se pudo guardar
        // Pago Móvil: " prefix.
        type(activity, R.id.etPagoMovilPhone, "0212555")
        type(activity, R.id.etPagoMovilCedula, "V-20111222")

        activity.findViewById<View>(R.id.btnSavePagoMovil).performClick()
        waitUntil("refusal") {
            ShadowToast.getTextOfLatestToast() == "No se pudo guardar Pago Móvil: Teléfono de Pago Móvil inválido"
        }
        type(activity, R.id.etPagoMovilPhone, "0414-555-1234")
        activity.findViewById<View>(R.id.btnSavePagoMovil).performClick()
        waitUntil("saved") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.driver_pago_movil_saved) }
        // Spinner position 3 is stored on the server as bank code "0134".
        assertEquals("0134", backend.driverAccount("luis.rojas@driver.example")!!.pagoMovil?.bankCode)

        // A fresh activity reloads the saved details from the server.
        activity = openProfile()
        assertEquals(3, activity.findViewById<Spinner>(R.id.spinnerPagoMovilBank).selectedItemPosition)
        // The phone was typed with hyphens and comes back as digits only.
        assertEquals("04145551234", activity.findViewById<EditText>(R.id.etPagoMovilPhone).text.toString())
        assertEquals("V-20111222", activity.findViewById<EditText>(R.id.etPagoMovilCedula).text.toString())
    }

    @Test
    fun pagoMovilWithNoBankToChooseIsRefusedByTheScreen() {
        signedInDriver("eva.sosa@driver.example")
        // Copies and empties the bank list in one locked step. The finally block puts it back so
        // other tests still see the banks.
        val banks = synchronized(backend.lock) { backend.driverAccounts.banks.toList().also { backend.driverAccounts.banks.clear() } }
        try {
            val activity = openProfile()
            type(activity, R.id.etPagoMovilPhone, "04145551234")
            type(activity, R.id.etPagoMovilCedula, "V-20111222")
            activity.findViewById<View>(R.id.btnSavePagoMovil).performClick()

            // No waitUntil is used: the toast is already there right after the click, and the
            // server holds no Pago Móvil details.
            assertEquals("No se pudo guardar Pago Móvil: banco", ShadowToast.getTextOfLatestToast())
            assertEquals(null, backend.driverAccount("eva.sosa@driver.example")!!.pagoMovil)
        } finally {
            synchronized(backend.lock) { backend.driverAccounts.banks.addAll(banks) }
        }
    }

    /** A Venezuelan driver signed up through the API (all required documents uploaded) and signed in. */
    private fun signedInDriver(email: String) {
        // Registration uses fixed details, so the profile test can expect exactly these texts.
        val r = CytadexApi(backend.baseUrl).registerDriver(
            email = email, fullName = "Ana Pérez", phone = "+584121112233",
            password = "Clave#2024", nationalId = "V-20111222", nationalIdType = "ve_cedula", dateOfBirth = "1990-05-01",
            licenseNumber = "LIC-5521", criminalRecordDeclared = true, vehiclePlate = "AC452BD", vehicleMake = "Chevrolet",
            vehicleModel = "Aveo", vehicleYear = 2015, vehicleColor = "Blanco", acceptedTerms = true, acceptedPrivacy = true,
        )
        assertTrue(r.error, r.ok)
        SessionStore.saveSession(LoginResult(true, r.accessToken, r.refreshToken, r.email, r.role, r.driverId))
        // The document bytes only need to be valid base64; their content is never checked.
        val data = Base64.getEncoder().encodeToString(byteArrayOf(1, 2, 3))
        for (type in listOf("driver_photo", "national_id_front", "driver_license_front", "vehicle_registration")) {
            assertTrue(CytadexSessionApi().uploadDriverDocument(type, "$type.jpg", "image/jpeg", data).ok)
        }
    }

    private fun openProfile(): DriverProfileActivity {
        val activity = Robolectric.buildActivity(
            DriverProfileActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DriverProfileActivity::class.java),
        ).setup().get()
        // The profile has loaded once the name field is filled.
        waitUntil("profile") { activity.findViewById<TextView>(R.id.tvProfileName).text.isNotEmpty() }
        return activity
    }

    /**
     * Walks the view tree depth-first and returns the EditTexts in child order.
     */
    private fun editTexts(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { editTexts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
