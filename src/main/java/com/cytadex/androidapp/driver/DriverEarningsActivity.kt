/*
 * Shows the driver's earnings for today and for the week so far, their wallet, and a button to
 * request a payout. Loading runs three blocking calls in order on one background thread: today's
 * earnings, the week's earnings and the wallet. The results are then applied on the UI thread
 * through showEarnings and showError. A payout request uses the same executor, so it waits behind
 * any load already running. After a successful payout the screen loads again. onDestroy stops the
 * executor, and every UI callback checks isDestroyed before it touches views.
 */
package com.cytadex.androidapp.driver

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytadex.androidapp.MoneyFormat
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.ActivityDriverEarningsBinding
import com.cytadex.androidapp.push.CytadexSessionApi
import com.cytadex.androidapp.push.DriverEarningsResult
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.concurrent.Executors
import kotlin.math.roundToInt

/**
 * The driver's earnings today and this week, the wallet (balance, gross, commission) and the payout request.
 */
class DriverEarningsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDriverEarningsBinding
    private val sessionApi = CytadexSessionApi()
    /**
     * A single thread keeps loads and payout requests in order; two of them never run at once.
     */
    private val io = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDriverEarningsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.btnRequestPayout.setOnClickListener { requestPayout() }

        loadEarnings()
    }

    private fun loadEarnings() {
        io.execute {
            val today = LocalDate.now()
            val day = sessionApi.getDriverEarnings(today.toString(), today.toString())
            // The week runs from Monday to today. LocalDate.with(DayOfWeek.MONDAY) stays inside
            // the ISO Monday–Sunday week, so on a Sunday the range starts six days back, and on a
            // Monday both ends are the same day.
            val week = sessionApi.getDriverEarnings(today.with(DayOfWeek.MONDAY).toString(), today.toString())
            val wallet = sessionApi.getDriverWallet()
            runOnUiThread {
                // The activity can be destroyed while the calls are running; the views must not be
                // touched after that.
                if (isDestroyed) return@runOnUiThread
                // The first error in the order day, week, wallet is shown. When all three succeed
                // the value is null, which hides any earlier banner.
                showError(day.error ?: week.error ?: wallet.error)
                // A result that is not ok returns early in showEarnings, so its block keeps
                // whatever text it had before.
                showEarnings(day, R.string.driver_earnings_today, binding.tvEarningsToday, binding.tvEarningsTodayMeta)
                showEarnings(week, R.string.driver_earnings_week, binding.tvEarningsWeek, binding.tvEarningsWeekMeta)
                // A failed wallet call leaves the wallet views as they were, while the earnings
                // above are still updated.
                if (!wallet.ok) return@runOnUiThread
                binding.tvWalletBalance.text = getString(
                    R.string.driver_wallet_balance,
                    MoneyFormat.format(wallet.availableBalance, wallet.currency),
                )
                binding.tvWalletGross.text = getString(
                    R.string.driver_wallet_gross,
                    MoneyFormat.format(wallet.grossEarnings, wallet.currency),
                )
                binding.tvWalletCommission.text = getString(
                    R.string.driver_post_trip_commission,
                    ((wallet.commissionRate ?: 0.15) * 100).roundToInt(),
                    MoneyFormat.format(wallet.commissionTotal, wallet.currency),
                )
            }
        }
    }

    /**
     * Fills one total and one meta line from a result and does nothing when it is not ok. A null
     * trip count shows as 0.
     */
    private fun showEarnings(result: DriverEarningsResult, labelRes: Int, total: TextView, meta: TextView) {
        if (!result.ok) return
        total.text = getString(labelRes, MoneyFormat.format(result.totalEarnings, result.currency))
        meta.text = getString(
            R.string.driver_earnings_meta,
            result.completedTrips ?: 0,
            MoneyFormat.format(result.tipsTotal, result.currency),
        )
    }

    private fun requestPayout() {
        // Disabling the button blocks repeat taps until the response comes back.
        binding.btnRequestPayout.isEnabled = false
        io.execute {
            val result = sessionApi.requestDriverPayout()
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                // The button is enabled again on both success and failure.
                binding.btnRequestPayout.isEnabled = true
                if (!result.ok) {
                    showError(result.error)
                    return@runOnUiThread
                }
                Toast.makeText(
                    this,
                    getString(R.string.driver_wallet_payout_requested, MoneyFormat.format(result.amount, result.currency)),
                    Toast.LENGTH_LONG,
                ).show()
                // Reloads so the balance shown includes the payout.
                loadEarnings()
            }
        }
    }

    private fun showError(message: String?) {
        binding.tvEarningsError.text = message
        // Both null and blank messages hide the error view.
        binding.tvEarningsError.visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        // shutdownNow interrupts a running call and drops queued tasks. A callback that was
        // already posted is caught by the isDestroyed checks.
        io.shutdownNow()
        super.onDestroy()
    }
}
