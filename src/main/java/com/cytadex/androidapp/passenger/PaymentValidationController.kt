/*
 * Shows a non-cancelable card-payment dialog in three states: validating with spinning, pulsing
 * rings, approved, and rejected. Each show call cancels any delayed action, builds the dialog if
 * needed, rebinds its views and shows it if hidden. Approved and rejected then post a delayed
 * dismiss followed by the caller's callback. Dismissal clears the dialog, so the next show
 * inflates a new one.
 */
package com.cytadex.androidapp.passenger

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.cytadex.androidapp.R

/**
 * Card-payment validation dialog: rotating rings while validating,
 * then approval or rejection.
 */
class PaymentValidationController(private val activity: AppCompatActivity) {

    /**
     * Both are null between a dismissal and the next ensureDialog call, and bindState does nothing
     * while contentView is null.
     */
    private var dialog: AlertDialog? = null
    private var contentView: View? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * At most one delayed dismiss is queued; every show call and dismiss remove it, so an older
     * timer cannot close a newer state.
     */
    private var pendingAction: Runnable? = null
    /**
     * Holds the rotation and pulse animators of the rings, six when both ring views exist.
     */
    private val ringAnimators = mutableListOf<ObjectAnimator>()

    fun showValidating(amountLabel: String?) {
        cancelPendingAction()
        ensureDialog()
        bindState(
            title = activity.getString(R.string.payment_validating_title),
            subtitle = activity.getString(R.string.payment_validating_body),
            amount = amountLabel,
            icon = "💳",
            showProgress = true,
        )
        showIfNeeded()
    }

    fun showApproved(amountLabel: String?, onContinue: () -> Unit) {
        cancelPendingAction()
        ensureDialog()
        bindState(
            title = activity.getString(R.string.payment_approved_title),
            subtitle = activity.getString(R.string.payment_approved_body),
            amount = amountLabel,
            icon = "✅",
            showProgress = false,
        )
        showIfNeeded()
        // After 400 ms the dialog closes, and onContinue runs only if the activity is neither
        // finishing nor destroyed.
        pendingAction = Runnable {
            pendingAction = null
            dismissDialogOnly()
            if (!activity.isFinishing && !activity.isDestroyed) {
                onContinue()
            }
        }.also { mainHandler.postDelayed(it, 400L) }
    }

    fun showFailed(message: String?, onDone: (() -> Unit)? = null) {
        cancelPendingAction()
        ensureDialog()
        bindState(
            title = activity.getString(R.string.payment_rejected_title),
            subtitle = message?.takeIf { it.isNotBlank() }
                ?: activity.getString(R.string.payment_rejected_body),
            amount = null,
            icon = "❌",
            showProgress = false,
        )
        showIfNeeded()
        // The rejection stays visible for 1700 ms before the dismissal and the optional onDone,
        // which runs whatever the activity state.
        pendingAction = Runnable {
            pendingAction = null
            dismissDialogOnly()
            onDone?.invoke()
        }.also { mainHandler.postDelayed(it, 1700L) }
    }

    /**
     * Closes the dialog at once and drops any queued callback, so neither onContinue nor onDone
     * will run.
     */
    fun dismiss() {
        cancelPendingAction()
        dismissDialogOnly()
    }

    private fun dismissDialogOnly() {
        stopRings()
        // Dismiss failures are swallowed; the fields are reset either way, so the next show starts
        // from a fresh dialog.
        runCatching { dialog?.dismiss() }
        dialog = null
        contentView = null
    }

    private fun cancelPendingAction() {
        pendingAction?.let { mainHandler.removeCallbacks(it) }
        pendingAction = null
    }

    private fun ensureDialog() {
        if (dialog != null) return
        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_payment_validation, null)
        contentView = v
        dialog = MaterialAlertDialogBuilder(activity)
            .setView(v)
            .setCancelable(false)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                // The rings start when the window is shown and stop on any dismissal.
                setOnShowListener { startRings(v) }
                setOnDismissListener { stopRings() }
            }
    }

    private fun showIfNeeded() {
        val d = dialog ?: return
        if (!d.isShowing) d.show()
    }

    private fun bindState(title: String, subtitle: String, amount: String?, icon: String, showProgress: Boolean) {
        val v = contentView ?: return
        v.findViewById<TextView>(R.id.tvPayTitle)?.setText(title)
        v.findViewById<TextView>(R.id.tvPaySubtitle)?.setText(subtitle)
        v.findViewById<TextView>(R.id.payIcon)?.setText(icon)
        v.findViewById<TextView>(R.id.tvPayAmount)?.apply {
            visibility = if (amount.isNullOrBlank()) View.GONE else View.VISIBLE
            setText(amount)
        }
        v.findViewById<CircularProgressIndicator>(R.id.payProgress)?.visibility =
            if (showProgress) View.VISIBLE else View.GONE
        // Showing progress restarts the rings; with showValidating they are restarted again by the
        // show listener when the dialog first appears.
        if (showProgress) startRings(v) else stopRings()
    }

    private fun startRings(root: View) {
        // Stopping first keeps repeated starts from stacking infinite animators on the same views.
        stopRings()
        val ringIds = listOf(R.id.payRingOuter, R.id.payRingInner)
        ringIds.forEachIndexed { index, id ->
            val ring = root.findViewById<View>(id) ?: return@forEachIndexed
            ring.scaleX = 0.75f
            ring.scaleY = 0.75f
            val rotation = ObjectAnimator.ofFloat(ring, View.ROTATION, 0f, 360f).apply {
                // The outer ring turns once every 2400 ms and the inner once every 1800 ms.
                duration = if (index == 0) 2400L else 1800L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
            ringAnimators += rotation
            val pulseX = ObjectAnimator.ofFloat(ring, View.SCALE_X, 0.78f, 1.08f).apply {
                duration = 1100L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                // The pulse delay is 0 ms for the outer ring and 160 ms for the inner, so the two
                // pulse out of step.
                startDelay = index * 160L
                start()
            }
            val pulseY = ObjectAnimator.ofFloat(ring, View.SCALE_Y, 0.78f, 1.08f).apply {
                duration = 1100L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                startDelay = index * 160L
                start()
            }
            ringAnimators += pulseX
            ringAnimators += pulseY
        }
    }

    private fun stopRings() {
        ringAnimators.forEach { it.cancel() }
        ringAnimators.clear()
    }
}
