/*
 * Shows the passenger's saved cards and lets them add, delete or mark a default card through the
 * passenger repository. Background work runs in one of two places. A single-thread executor
 * handles config loading, list loading and card edits, one at a time in the order they are
 * submitted. Coroutines in the lifecycle scope handle the Stripe steps. The add flow depends on
 * paymentsMode, fetched from the public config endpoint: Stripe mode creates a SetupIntent,
 * presents PaymentSheet and confirms the intent on completion, while other modes show a cash-only
 * notice or, in debug builds, a manual demo form.
 */
package com.cytadex.androidapp

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.cytadex.androidapp.network.NetworkPassengerRepository
import com.cytadex.androidapp.push.PaymentMethodCard
import com.cytadex.androidapp.push.SessionStore
import com.stripe.android.PaymentConfiguration
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Lista y administra tarjetas del pasajero.
 * Con [paymentsMode]="stripe" permite agregar tarjeta mediante Stripe PaymentSheet (SetupIntent).
 */
class PaymentMethodsActivity : AppCompatActivity() {

    internal val passengerRepository = NetworkPassengerRepository()
    /**
     * Backing list shared by reference with the adapter; it is only cleared and refilled on the UI
     * thread, followed by notifyDataSetChanged.
     */
    internal val methods = mutableListOf<PaymentMethodCard>()
    private lateinit var adapter: PaymentMethodsAdapter
    /**
     * Single worker thread, so queued tasks never overlap and run in submission order; it is shut
     * down in onDestroy.
     */
    private val io = Executors.newSingleThreadExecutor()
    /**
     * Volatile because it is written on the executor thread and read on the main thread; it stays
     * "cash" until the config task succeeds, so an add tap before then gets the cash-only notice.
     */
    @Volatile private var paymentsMode: String = "cash"
    @Volatile private var stripePublishableKey: String? = null
    private lateinit var paymentSheet: PaymentSheet
    /**
     * Set just before the sheet is shown and read when its result arrives, linking that result to
     * the SetupIntent that must be confirmed.
     */
    private var pendingSetupIntentId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_methods)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.payment_methods_title)

        // Created in onCreate because PaymentSheet registers for an activity result, which has to
        // happen before the activity is started.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)

        adapter = PaymentMethodsAdapter(
            items = methods,
            onDelete = { deleteCard(it) },
            onSetDefault = { setDefaultCard(it) }
        )
        findViewById<RecyclerView>(R.id.rvPaymentMethods).apply {
            layoutManager = LinearLayoutManager(this@PaymentMethodsActivity)
            adapter = this@PaymentMethodsActivity.adapter
        }

        findViewById<MaterialButton>(R.id.btnAddCard).setOnClickListener {
            showAddCardDialog()
        }

        // Both tasks go to the same single-thread executor, so the config request finishes before
        // the list request starts.
        loadPublicConfig()
        loadMethods()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        io.shutdown()
        super.onDestroy()
    }

    private fun loadPublicConfig() {
        io.execute {
            try {
                // Trimming the trailing slash keeps a base ending in '/' from producing a double
                // slash before api.
                val base = SessionStore.baseUrl.trimEnd('/')
                val conn = (URL("$base/api/v1/config/public").openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8000
                    readTimeout = 8000
                }
                val json = JSONObject(conn.inputStream.bufferedReader().readText())
                paymentsMode = json.optString("paymentsMode", "cash")
                // optString returns an empty string when the key is absent, and ifBlank turns that
                // or whitespace into null so later checks see no key.
                stripePublishableKey = json.optString("stripePublishableKey").ifBlank { null }
            } catch (_: Exception) {
                // Any failure, such as a timeout or malformed JSON, falls back to cash mode and
                // leaves any earlier key as it was.
                paymentsMode = "cash"
            }
        }
    }

    private fun loadMethods() {
        // Reloads can be triggered by callbacks arriving after onDestroy; execute on a shut-down
        // executor throws, so the call is skipped.
        if (io.isShutdown) return
        io.execute {
            // runBlocking waits for the suspending call on the worker thread, keeping the main
            // thread free.
            val result = runBlocking { passengerRepository.listPaymentMethods() }
            runOnUiThread {
                // On failure the previously shown list stays unchanged.
                if (!result.ok) return@runOnUiThread
                methods.clear()
                methods.addAll(result.methods)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showAddCardDialog() {
        // Mode "stripe" always goes to Stripe; "cash" or any release build gets the notice; only
        // another mode in a debug build, for example "simulate", reaches the demo form.
        if (paymentsMode == "stripe") {
            startStripeSetup()
            return
        }
        if (paymentsMode == "cash" || !BuildConfig.DEBUG) {
            Toast.makeText(this, getString(R.string.payments_cash_only), Toast.LENGTH_LONG).show()
            return
        }
        showDemoAddCardDialog()
    }

    private fun startStripeSetup() {
        Toast.makeText(this, "Preparando Stripe…", Toast.LENGTH_SHORT).show()
        lifecycleScope.launch {
            // The request runs on the IO dispatcher and the coroutine resumes on the main thread,
            // so the toasts and the sheet below are shown from there.
            val result = withContext(Dispatchers.IO) { passengerRepository.createSetupIntent() }
            if (!result.ok || result.clientSecret.isNullOrBlank()) {
                Toast.makeText(
                    this@PaymentMethodsActivity,
                    result.error ?: "No se pudo iniciar Stripe",
                    Toast.LENGTH_LONG
                ).show()
                return@launch
            }
            // A key returned with the SetupIntent takes precedence over the one from public
            // config.
            val publishable = result.publishableKey ?: stripePublishableKey
            if (publishable.isNullOrBlank()) {
                Toast.makeText(this@PaymentMethodsActivity, "Falta STRIPE_PUBLISHABLE_KEY", Toast.LENGTH_LONG).show()
                return@launch
            }
            // Stripe needs the publishable key configured before the sheet is presented; the key
            // is also cached for later setups.
            PaymentConfiguration.init(applicationContext, publishable)
            stripePublishableKey = publishable
            pendingSetupIntentId = result.setupIntentId
            paymentSheet.presentWithSetupIntent(
                result.clientSecret,
                PaymentSheet.Configuration(merchantDisplayName = "Cytadex")
            )
        }
    }

    private fun onPaymentSheetResult(result: PaymentSheetResult) {
        // Only a completed sheet leads to confirming the intent on the server; cancel and failure
        // just show a message.
        when (result) {
            is PaymentSheetResult.Completed -> persistStripePaymentMethod()
            is PaymentSheetResult.Canceled -> Toast.makeText(this, "Cancelado", Toast.LENGTH_SHORT).show()
            is PaymentSheetResult.Failed -> Toast.makeText(
                this,
                result.error.localizedMessage ?: "Error Stripe",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun persistStripePaymentMethod() {
        // Copied into a local so the coroutine below works with the id captured at this moment.
        val setupIntentId = pendingSetupIntentId
        if (setupIntentId.isNullOrBlank()) {
            Toast.makeText(this, "Sin SetupIntent", Toast.LENGTH_LONG).show()
            return
        }
        lifecycleScope.launch {
            val save = withContext(Dispatchers.IO) {
                passengerRepository.confirmSetupIntent(setupIntentId)
            }
            Toast.makeText(
                this@PaymentMethodsActivity,
                if (save.ok) getString(R.string.card_added) else save.error,
                Toast.LENGTH_SHORT
            ).show()
            // The reload fetches the new card from the server rather than adding it locally.
            if (save.ok) loadMethods()
        }
    }

    private fun showDemoAddCardDialog() {
        val lastFourInput = TextInputEditText(this).apply { hint = "4242" }
        val labelInput = TextInputEditText(this).apply { hint = "Visa personal" }
        val container = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            addView(labelInput)
            addView(lastFourInput)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.btn_add_card)
            .setMessage("Modo debug/simulate")
            .setView(container)
            .setPositiveButton("Guardar") { _, _ ->
                val lastFour = lastFourInput.text?.toString()?.trim().orEmpty()
                val label = labelInput.text?.toString()?.trim().orEmpty().ifBlank { "Tarjeta" }
                // Only the length is checked, so any exactly four characters pass, while a blank
                // label has already fallen back to "Tarjeta".
                if (lastFour.length != 4) {
                    Toast.makeText(this, "Ingresa 4 digitos", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                io.execute {
                    val result = runBlocking {
                        // The token is made distinct per millisecond, and the last argument is
                        // true only when no cards are loaded at the moment the worker thread reads
                        // the list.
                        passengerRepository.addPaymentMethod(label, lastFour, "tok_demo_${System.currentTimeMillis()}", methods.isEmpty())
                    }
                    runOnUiThread {
                        Toast.makeText(
                            this,
                            if (result.ok) getString(R.string.card_added) else result.error,
                            Toast.LENGTH_SHORT
                        ).show()
                        if (result.ok) loadMethods()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteCard(card: PaymentMethodCard) {
        io.execute {
            // After a successful delete the whole list is fetched again instead of removing the
            // row locally; a failure shows the repository's error text.
            val result = runBlocking { passengerRepository.deletePaymentMethod(card.id) }
            runOnUiThread {
                if (result.ok) loadMethods() else Toast.makeText(this, result.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setDefaultCard(card: PaymentMethodCard) {
        io.execute {
            // Same pattern as deletion: success triggers a full reload so the new default is shown
            // from server data.
            val result = runBlocking { passengerRepository.setDefaultPaymentMethod(card.id) }
            runOnUiThread {
                if (result.ok) loadMethods() else Toast.makeText(this, result.error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
