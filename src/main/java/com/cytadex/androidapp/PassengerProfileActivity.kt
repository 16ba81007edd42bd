/*
 * Screen that fills a profile form from NetworkPassengerRepository when it opens and sends the
 * edited name and phone back when Save is tapped. Each repository call runs on one background
 * thread, which runBlocking holds until the call returns. Results are then posted to the UI
 * thread.
 */
package com.cytadex.androidapp

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.cytadex.androidapp.network.NetworkPassengerRepository
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executors

class PassengerProfileActivity : AppCompatActivity() {

    /**
     * A single thread means a save tapped during the load waits and runs after it.
     */
    private val io = Executors.newSingleThreadExecutor()
    internal val passengerRepository = NetworkPassengerRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passenger_profile)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.profile_title)

        val btnSave: MaterialButton = findViewById(R.id.btnSaveProfile)
        btnSave.setOnClickListener { saveProfile() }

        loadProfile()
    }

    private fun loadProfile() {
        io.execute {
            val result = runBlocking { passengerRepository.getProfile() }
            runOnUiThread {
                // Skips touching views if the activity was destroyed while the request ran.
                if (isDestroyed) return@runOnUiThread
                if (result.ok && result.profile != null) {
                    val p = result.profile
                    findViewById<TextView>(R.id.tvProfileEmail).text = p.email
                    // A null name or phone shows as an empty field instead of the text "null".
                    findViewById<TextInputEditText>(R.id.etProfileName).setText(p.fullName ?: "")
                    findViewById<TextInputEditText>(R.id.etProfilePhone).setText(p.phone ?: "")
                }
            }
        }
    }

    private fun saveProfile() {
        // Field values are read here on the UI thread, before the hand-off, so the background
        // thread never touches views.
        val fullName = findViewById<TextInputEditText>(R.id.etProfileName).text?.toString()?.trim()
        val phone = findViewById<TextInputEditText>(R.id.etProfilePhone).text?.toString()?.trim()

        io.execute {
            val result = runBlocking { passengerRepository.updateProfile(fullName, phone) }
            runOnUiThread {
                // Shows a generic message when the repository gives no error text.
                val msg = if (result.ok) getString(R.string.profile_saved) else (result.error ?: "Error")
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // Interrupts a running request and discards any queued ones.
        io.shutdownNow()
        super.onDestroy()
    }
}
