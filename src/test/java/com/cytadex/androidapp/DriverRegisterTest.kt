/*
 * Walks the multi-step sign-up in DriverRegisterActivity against the stub backend. The first test
 * fills personal data and a driver photo, picks a service type and vehicle, and uploads three
 * documents. It then expects the server to hold a pending driver with four documents and the
 * session to carry the driver role. The second test makes the service-type request fail, so the
 * screen uses its local types. It steps through the validation messages in the order the screen
 * checks them and ends with no account created. DriverTestSteps holds helpers shared by the driver
 * tests: a polling wait that runs the main looper, text entry, file-picker answers and finding
 * list rows by their text.
 */
package com.cytadex.androidapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytadex.androidapp.DriverTestSteps.count
import com.cytadex.androidapp.DriverTestSteps.idle
import com.cytadex.androidapp.DriverTestSteps.item
import com.cytadex.androidapp.DriverTestSteps.pickFile
import com.cytadex.androidapp.DriverTestSteps.type
import com.cytadex.androidapp.DriverTestSteps.waitUntil
import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.security.NationalIdValidator
import com.cytadex.stubs.driverAccount
import com.cytadex.stubs.driverAccounts
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DriverRegisterTest {
    private val backend = AppLauncher.backend

    @Test
    fun signingUpSendsDriverVehicleAndDocumentsAndOpensTheDriverHome() {
        // Clears any earlier session, so the role checked at the end comes from this sign-up.
        SessionStore.clearSession()
        val activity = startRegister()
        // The step buttons are used only after the service types have filled the list.
        waitUntil("service types") { count(activity, R.id.rvVehicleTypes) > 0 }

        fillStep1(activity, "sofia.mora@driver.example", "+584141112233", "V-12345678", "Clave#2024")
        next(activity)
        item(activity, R.id.rvVehicleTypes, "Comfort")!!.performClick()
        fillStep2(activity, "2019")
        next(activity)
        waitUntil("step 3 documents") { item(activity, R.id.rvRegisterDocuments, "Carnet de circulación") != null }
        for (label in listOf("Documento de identidad", "Licencia de conducir", "Carnet de circulación")) {
            item(activity, R.id.rvRegisterDocuments, label)!!.findViewById<View>(R.id.btnUploadDoc).performClick()
            pickFile(activity)
            // The list shows the picked document as pending once the server's requirements come back.
            waitUntil("$label pending") {
                AppLauncher.screenText(item(activity, R.id.rvRegisterDocuments, label)!!)
                    .any { it.endsWith(activity.getString(R.string.driver_doc_status_pending)) }
            }
        }
        next(activity)
        // The pickers' intents come first in the started-activities queue.
        waitUntil("driver home") {
            // Consumes started activities until the driver home appears.
            generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == DriverActivity::class.java.name }
        }
        assertTrue(activity.isFinishing)
        val driver = backend.driverAccount("sofia.mora@driver.example")!!
        assertEquals("pending", driver.status)
        assertEquals("comfort", driver.vehicle?.vehicleType)
        assertEquals("AB123CD", driver.vehicle?.plateNumber)
        // The driver photo chosen in step one is the fourth document, next to the three uploaded
        // here.
        assertEquals(
            setOf("driver_photo", "national_id_front", "driver_license_front", "vehicle_registration"),
            driver.documents.keys,
        )
        assertEquals("driver", SessionStore.userRole)
    }

    @Test
    fun eachStepShowsItsOwnValidationMessageAndTheLocalServiceTypesStandInWhenTheServerFails() {
        SessionStore.clearSession()
        // Reset in finally so later tests get the server's service types again.
        backend.driverAccounts.serviceTypesDown = true
        try {
            val activity = startRegister()
            waitUntil("local service types") { count(activity, R.id.rvVehicleTypes) > 0 }

            // With an empty form, step one shows the general register_invalid message.
            next(activity)
            assertEquals(activity.getString(R.string.register_invalid), status(activity))
            // "123" fails the cédula check. The unchecked criminal-record box shows that the ID
            // message is checked first.
            fillStep1(activity, "bruno.vera@driver.example", "+584121234567", "123", "Clave2024", photo = false)
            activity.findViewById<CheckBox>(R.id.cbDriverCriminalRecord).isChecked = false
            next(activity)
            assertEquals("Cédula venezolana inválida. Ej: V-12345678", status(activity))
            val docType = activity.findViewById<AutoCompleteTextView>(R.id.actDriverDocumentType)
            // Typing filters the list: the row picked is the type it shows.
            (docType.adapter as ArrayAdapter<*>).filter.filter("Colombia")
            waitUntil("filtered list") { docType.adapter.count == 1 }
            // Position 0 of the filtered list must give CO_CC. This shows the screen maps the
            // clicked row through the filter, not through the full list.
            docType.onItemClickListener.onItemClick(null, null, 0, 0L)
            assertEquals(NationalIdValidator.Type.CO_CC, RegisterDocumentUi.selectedType(docType))
            (docType.adapter as ArrayAdapter<*>).filter.filter(null)
            // The full list is back once its count equals the number of NationalIdValidator types.
            waitUntil("whole list") { docType.adapter.count == NationalIdValidator.Type.entries.size }
            // Chile · RUT: the same digits fail its check digit, the right one passes.
            docType.onItemClickListener.onItemClick(null, null, 0, 0L)
            type(activity, R.id.etDriverRut, "12345678")
            next(activity)
            assertEquals("RUT inválido", status(activity))
            type(activity, R.id.etDriverRut, "12.345.678-5")
            next(activity)
            // After the ID passes, the order is: criminal record, then photo, then password
            // strength.
            assertEquals(activity.getString(R.string.driver_criminal_record_required), status(activity))
            activity.findViewById<CheckBox>(R.id.cbDriverCriminalRecord).isChecked = true
            next(activity)
            assertEquals(activity.getString(R.string.driver_photo_required), status(activity))
            activity.findViewById<View>(R.id.btnPickDriverPhoto).performClick()
            pickFile(activity)
            next(activity)
            // "Clavee2024" has no special symbol, so only the password rule remains.
            assertEquals("Incluye un símbolo especial", status(activity))
            type(activity, R.id.etDriverPassword, "Clave#2024")
            next(activity)

            val premium = item(activity, R.id.rvVehicleTypes, "Premium")!!
            val premiumText = AppLauncher.screenText(premium)
            // The local Premium entry states a minimum year of 2018 and needs no documents.
            assertTrue(premiumText.toString(), premiumText.any { it.endsWith("Año mínimo 2018 · 0 documentos") })
            premium.performClick()
            fillStep2(activity, "2012")
            next(activity)
            // 2012 is below Premium's minimum of 2018, so step two stops with that limit in the
            // message.
            assertEquals(activity.getString(R.string.driver_vehicle_year_min, 2018), status(activity))
            // No validation failure reached the server: no account exists for the email.
            assertEquals(null, backend.account("bruno.vera@driver.example"))
        } finally {
            backend.driverAccounts.serviceTypesDown = false
        }
    }

    private fun startRegister(): DriverRegisterActivity = Robolectric.buildActivity(
        DriverRegisterActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DriverRegisterActivity::class.java),
    ).setup().get()

    private fun fillStep1(a: Activity, email: String, phone: String, id: String, password: String, photo: Boolean = true) {
        type(a, R.id.etDriverEmail, email)
        type(a, R.id.etDriverName, "Conductor de Prueba")
        type(a, R.id.etDriverPhone, phone)
        type(a, R.id.etDriverRut, id)
        type(a, R.id.etDriverPassword, password)
        a.findViewById<View>(R.id.etDriverBirthdate).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        for (box in listOf(R.id.cbDriverTerms, R.id.cbDriverPrivacy, R.id.cbDriverCriminalRecord)) {
            a.findViewById<CheckBox>(box).isChecked = true
        }
        if (photo) {
            a.findViewById<View>(R.id.btnPickDriverPhoto).performClick()
            pickFile(a)
        }
    }

    private fun fillStep2(a: Activity, year: String) {
        type(a, R.id.etDriverLicense, "LIC-99812")
        type(a, R.id.etVehiclePlate, "AB123CD")
        type(a, R.id.etVehicleMake, "Toyota")
        type(a, R.id.etVehicleModel, "Corolla")
        type(a, R.id.etVehicleYear, year)
        type(a, R.id.etVehicleColor, "Gris")
    }

    private fun next(a: Activity) {
        a.findViewById<View>(R.id.btnDriverNext).performClick()
        // Idling after the click runs the step change or validation that the click posted.
        idle()
    }

    private fun status(a: Activity) = a.findViewById<TextView>(R.id.tvDriverRegisterStatus).text.toString()
}

/** Steps shared by the driver tests (an object, so their names don't meet other tests' in this package). */
internal object DriverTestSteps {
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits (up to 15 s: the machine may be busy) for the app's background work, running the main looper meanwhile. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        // The deadline is fixed once. Each loop runs the looper, checks the condition, and
        // otherwise sleeps 20 ms so background threads can progress.
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            if (condition()) return
            // check() throws IllegalStateException naming what was awaited once 15 seconds have
            // passed.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * Answers the file picker the activity just opened with a picture written to a temp file, behind a content Uri
     * (Robolectric's ContentResolver serves its bytes; decoding a file Uri for a preview needs JDK module access).
     */
    fun pickFile(a: Activity) {
        // The four bytes only have to be readable. deleteOnExit removes the file when the JVM
        // exits.
        val file = File.createTempFile("picked", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)); deleteOnExit() }
        val uri = Uri.parse("content://com.cytadex.test.picker/${file.name}")
        // Opening this content Uri through the resolver returns a new stream over the temp file
        // each time.
        shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        // Consumes the picker start the activity just made and answers it with the Uri.
        val picker = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /**
     * Returns 0 while the list has no adapter yet.
     */
    fun count(a: Activity, listId: Int) = a.findViewById<RecyclerView>(listId).adapter?.itemCount ?: 0

    /** The row of the list [listId] that shows [text], after laying the list out. */
    fun item(a: Activity, listId: Int, text: String): View? {
        val list = a.findViewById<RecyclerView>(listId)
        val exactly = View.MeasureSpec.EXACTLY
        // A RecyclerView creates child rows only when laid out. This fixed size turns the rows
        // that fit within 5000 pixels into children the search can find.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(5000, exactly))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> AppLauncher.screenText(row).any { it.endsWith("] $text") } }
    }
}
