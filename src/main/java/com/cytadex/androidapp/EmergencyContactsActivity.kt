/*
 * Shows the passenger's emergency contacts and lets the user add one through a dialog or remove
 * one with a long press. Every repository call runs on one background executor, bridged with
 * runBlocking, and its result goes back to the UI thread through runOnUiThread. Adds and deletes
 * never edit the list themselves; each ends with loadContacts, which replaces the whole list with
 * the server's copy.
 */
package com.cytadex.androidapp

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.cytadex.androidapp.network.NetworkPassengerRepository
import com.cytadex.androidapp.push.EmergencyContact
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking

/**
 * Manages the passenger's list of emergency contacts.
 */
class EmergencyContactsActivity : AppCompatActivity() {

    /**
     * Has a single thread, so load, add and delete calls run one at a time in the order they were
     * submitted. A reload queued after an add starts only once that add has finished.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val passengerRepository = NetworkPassengerRepository()
    /**
     * The adapter holds this list by reference, so it is refilled in place rather than reassigned.
     * It is changed only on the UI thread.
     */
    private val contacts = mutableListOf<EmergencyContact>()

    private lateinit var adapter: EmergencyContactsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency_contacts)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.emergency_contacts_title)

        adapter = EmergencyContactsAdapter(contacts) { contact -> deleteContact(contact) }
        findViewById<RecyclerView>(R.id.rvEmergencyContacts).apply {
            layoutManager = LinearLayoutManager(this@EmergencyContactsActivity)
            adapter = this@EmergencyContactsActivity.adapter
        }
        findViewById<MaterialButton>(R.id.btnAddEmergencyContact).setOnClickListener {
            showAddDialog()
        }
        loadContacts()
    }

    private fun loadContacts() {
        // onDestroy shuts the executor down and then rejects new tasks, so a reload requested
        // after that is skipped.
        if (io.isShutdown) return
        io.execute {
            val result = runBlocking { passengerRepository.listEmergencyContacts() }
            runOnUiThread {
                if (result.ok) {
                    // On failure the current list and the empty label stay as they were, and only
                    // a toast is shown.
                    contacts.clear()
                    contacts.addAll(result.contacts)
                    adapter.notifyDataSetChanged()
                    findViewById<TextView>(R.id.tvEmergencyContactsEmpty)
                        .visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(this, result.error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showAddDialog() {
        val nameInput = TextInputEditText(this).apply {
            hint = getString(R.string.emergency_contact_name_hint)
        }
        val phoneInput = TextInputEditText(this).apply {
            hint = getString(R.string.emergency_contact_phone_hint)
        }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
            addView(nameInput)
            addView(phoneInput)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.emergency_contact_add)
            .setView(container)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = nameInput.text?.toString()?.trim().orEmpty()
                val phone = phoneInput.text?.toString()?.trim().orEmpty()
                // Lengths are checked after trimming, so " Al " becomes "Al" (length 2) and
                // passes, while a phone of "12345" (length 5) is rejected with a toast and nothing
                // is sent.
                if (name.length < 2 || phone.length < 6) {
                    Toast.makeText(this, R.string.emergency_contact_invalid, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                io.execute {
                    val result = runBlocking { passengerRepository.addEmergencyContact(name, phone) }
                    runOnUiThread {
                        if (!result.ok) {
                            Toast.makeText(
                                this,
                                result.error ?: getString(R.string.emergency_contact_save_error),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                        // Reloads even when the save failed, so the list reflects the server's
                        // copy rather than what was typed.
                        loadContacts()
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun deleteContact(contact: EmergencyContact) {
        io.execute {
            val result = runBlocking { passengerRepository.deleteEmergencyContact(contact.id) }
            runOnUiThread {
                if (!result.ok) {
                    Toast.makeText(
                        this,
                        result.error ?: getString(R.string.emergency_contact_delete_error),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
                // Reloads whatever the outcome, so a failed delete leaves the contact visible
                // again from the server's list.
                loadContacts()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // shutdownNow drops queued tasks and interrupts the running one, so pending repository
        // calls and their UI updates do not start after the screen is gone.
        io.shutdownNow()
        super.onDestroy()
    }
}
