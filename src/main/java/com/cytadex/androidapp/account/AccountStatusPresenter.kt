/*
 * Shows the user that their account was suspended or reactivated, through an optional on-screen
 * banner and alert dialogs, and opens the dialer to call support. handlePushEvent maps push event
 * names onto presentSuspended, or onto hideBanner plus presentReactivated, and then runs the
 * caller's callback. A DialogState per activity remembers the last suspension reason shown and
 * whether that dialog is open, so repeated calls don't pile up dialogs. presentReactivated clears
 * the remembered reason so that a later suspension is shown again. The map holds activities
 * weakly, so it doesn't keep them alive.
 */
package com.cytadex.androidapp.account

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.cytadex.androidapp.R

import java.util.WeakHashMap

object AccountStatusPresenter {
    /**
     * The views of a suspension banner; supportButton may be null, and then no support action is
     * wired.
     */
    data class Banner(
        val root: View,
        val titleView: TextView,
        val messageView: TextView,
        val supportButton: View?,
    )

    /**
     * lastKey is the reason of the last suspension dialog, with "" for no reason and null for none
     * shown yet; visible stays true from show until dismiss.
     */
    private data class DialogState(
        var lastKey: String? = null,
        var visible: Boolean = false,
    )

    private val dialogState = WeakHashMap<AppCompatActivity, DialogState>()

    private fun state(activity: AppCompatActivity): DialogState =
        dialogState.getOrPut(activity) { DialogState() }

    /**
     * Unknown events are ignored. Callbacks run only after the banner or dialog is updated, and a
     * blank title falls back to a string resource.
     */
    fun handlePushEvent(
        activity: AppCompatActivity,
        event: String,
        title: String,
        body: String?,
        banner: Banner?,
        supportPhone: String?,
        onSuspended: (() -> Unit)? = null,
        onReactivated: (() -> Unit)? = null,
    ) {
        when (event) {
            "passenger.suspended", "driver.suspended" -> {
                val screenTitle = title.ifBlank { activity.getString(R.string.account_suspended_title) }
                // forceDialog skips both the open-dialog and the same-reason checks, so every
                // suspension push shows a dialog.
                presentSuspended(
                    activity = activity,
                    banner = banner,
                    title = screenTitle,
                    reason = body,
                    supportPhone = supportPhone,
                    showDialog = true,
                    forceDialog = true,
                )
                onSuspended?.invoke()
            }
            "passenger.reactivated", "driver.approved" -> {
                hideBanner(banner)
                // Only a null body falls back to the default message; a blank body is shown as it
                // is.
                presentReactivated(
                    activity = activity,
                    title = title.ifBlank { activity.getString(R.string.account_reactivated_title) },
                    message = body ?: activity.getString(R.string.account_reactivated_message),
                )
                onReactivated?.invoke()
            }
            else -> Unit
        }
    }

    fun presentSuspended(
        activity: AppCompatActivity,
        banner: Banner?,
        title: String,
        reason: String?,
        supportPhone: String?,
        showDialog: Boolean = true,
        forceDialog: Boolean = false,
        inactive: Boolean = false,
    ) {
        // The reason is trimmed, and a blank one becomes null, so "  " adds no reason paragraph.
        val normalizedReason = reason?.trim()?.ifBlank { null }
        val message = buildString {
            if (inactive) {
                append(activity.getString(R.string.driver_status_inactive))
            } else {
                append(activity.getString(R.string.account_suspended_message))
            }
            if (!normalizedReason.isNullOrBlank()) {
                append("\n\n")
                append(activity.getString(R.string.account_suspended_reason, normalizedReason))
            }
        }

        banner?.let {
            it.root.visibility = View.VISIBLE
            it.titleView.text = title
            it.messageView.text = message
            it.supportButton?.setOnClickListener {
                contactSupport(activity, supportPhone)
            }
        }

        // Inactive accounts only get the banner; no dialog is ever shown for them.
        if (inactive || !showDialog) return
        // A null reason maps to "", so two suspensions without a reason count as the same. The
        // first one still shows, because "" differs from the initial null.
        val dialogKey = normalizedReason ?: ""
        val state = state(activity)
        // Skip while a dialog is showing or this reason was already presented, unless forced.
        if (!forceDialog && (state.visible || dialogKey == state.lastKey)) return
        // The state is recorded before show, so a second call made while this dialog is open is
        // skipped.
        state.lastKey = dialogKey
        state.visible = true
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.driver_contact_support) { _, _ ->
                contactSupport(activity, supportPhone)
            }
            .setNegativeButton(android.R.string.ok, null)
            .setOnDismissListener {
                // Dismissing clears only visible; lastKey stays, so the same reason won't pop up
                // again until presentReactivated resets it.
                state.visible = false
            }
            .show()
    }

    fun presentReactivated(activity: AppCompatActivity, title: String, message: String) {
        // Resetting lastKey lets a later suspension with the same reason show its dialog again.
        state(activity).lastKey = null
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * This only hides the root view; text and listeners stay as they were for the next
     * presentSuspended.
     */
    fun hideBanner(banner: Banner?) {
        banner?.root?.visibility = View.GONE
    }

    /**
     * A null or blank phone shows a toast instead. Otherwise "tel:" is added unless it is already
     * there, so " 123 " becomes "tel:123". ACTION_DIAL only opens the dialer with the number
     * filled in and does not place the call.
     */
    fun contactSupport(activity: AppCompatActivity, supportPhone: String?) {
        val phone = supportPhone?.trim().orEmpty()
        if (phone.isBlank()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.driver_support_unavailable),
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        val uri = if (phone.startsWith("tel:")) phone else "tel:$phone"
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(uri)))
    }
}
