/*
 * Shows a dimmed promotion screen built from intent extras, with an optional image, highlight and
 * call-to-action button. The companion's intent builder writes extras under the same keys onCreate
 * reads back. onCreate treats absent and blank values alike. The body passes through
 * formatPromoBody, which turns asterisk pairs into bold or italic spans. Closing, dismissing or
 * following the call-to-action all finish the activity.
 */
package com.cytadex.androidapp.push

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import coil.Coil
import coil.request.ImageRequest
import com.cytadex.androidapp.R
import com.cytadex.androidapp.databinding.ActivityPromoCampaignBinding
import com.cytadex.androidapp.ui.installCytadexTheme

/**
 * Full-screen / modal-style promotion: image, title, body, optional highlight and CTA.
 */
class PromoCampaignActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPromoCampaignBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and inflation, so whatever it applies is in place when the
        // layout's views are created.
        installCytadexTheme()
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        binding = ActivityPromoCampaignBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing or blank title falls back to the app name, and a missing body becomes empty
        // text.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty().ifBlank { getString(R.string.app_name) }
        val body = intent.getStringExtra(EXTRA_BODY).orEmpty()
        // Optional extras become null when missing or blank, so the matching views below keep the
        // layout's own visibility.
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)?.takeIf { it.isNotBlank() }
        val highlight = intent.getStringExtra(EXTRA_HIGHLIGHT)?.takeIf { it.isNotBlank() }
        val ctaLabel = intent.getStringExtra(EXTRA_CTA_LABEL)?.takeIf { it.isNotBlank() }
        val ctaUrl = intent.getStringExtra(EXTRA_CTA_URL)?.takeIf { it.isNotBlank() }

        binding.tvPromoTitle.text = title
        binding.tvPromoBody.text = formatPromoBody(body)

        if (highlight != null) {
            binding.tvPromoHighlight.visibility = View.VISIBLE
            binding.tvPromoHighlight.text = highlight
        }

        if (imageUrl != null) {
            binding.imgPromo.visibility = View.VISIBLE
            val loader = Coil.imageLoader(binding.imgPromo.context)
            val req = ImageRequest.Builder(binding.imgPromo.context)
                .data(imageUrl)
                .crossfade(true)
                .target(binding.imgPromo)
                .placeholder(R.drawable.bg_driver_photo_placeholder)
                .error(R.drawable.bg_driver_photo_placeholder)
                .build()
            loader.enqueue(req)
            // The close button is tinted only on this path, whether or not the image load
            // succeeds.
            binding.btnPromoClose.setColorFilter(getColor(R.color.cytadex_card))
        }

        // The button appears only when both label and URL are non-blank, and either one alone
        // leaves it untouched.
        if (ctaLabel != null && ctaUrl != null) {
            binding.btnPromoCta.visibility = View.VISIBLE
            binding.btnPromoCta.text = ctaLabel
            binding.btnPromoCta.setOnClickListener { openLink(ctaUrl) }
        }

        binding.btnPromoClose.setOnClickListener { finish() }
        binding.btnPromoDismiss.setOnClickListener { finish() }
    }

    private fun openLink(url: String) {
        // Failure to start a viewer, such as no app able to open the URL, is swallowed, and the
        // screen closes either way.
        runCatching {
            startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)))
        }
        finish()
    }

    companion object {
        const val EXTRA_TITLE = "promo_title"
        const val EXTRA_BODY = "promo_body"
        const val EXTRA_IMAGE_URL = "promo_image_url"
        const val EXTRA_HIGHLIGHT = "promo_highlight"
        const val EXTRA_CTA_LABEL = "promo_cta_label"
        const val EXTRA_CTA_URL = "promo_cta_url"
        const val EXTRA_DEEP_LINK = "promo_deep_link"

        /** Minimal Markdown: only **bold** and *italic* blocks (for the push body). */
        fun formatPromoBody(raw: String): CharSequence {
            // Blank input is returned as given, whitespace included, without styling.
            if (raw.isBlank()) return raw
            val out = SpannableStringBuilder()
            var i = 0
            while (i < raw.length) {
                when {
                    // Bold needs non-empty text closed by another double marker, so "**Hi** x"
                    // yields bold "Hi" followed by " x".
                    raw.startsWith("**", i) -> {
                        val end = raw.indexOf("**", i + 2)
                        if (end > i + 2) {
                            val start = out.length
                            out.append(raw.substring(i + 2, end))
                            // Exclusive on both ends so later appends do not extend the span.
                            out.setSpan(StyleSpan(Typeface.BOLD), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            i = end + 2
                        } else {
                            // Unclosed or empty pairs emit a single literal asterisk and advance
                            // by one, so "****" and "**a" come out unchanged.
                            out.append(raw[i])
                            i++
                        }
                    }
                    // The negated test is already implied by the branch above, so this matches a
                    // lone asterisk.
                    !raw.startsWith("**", i) && raw[i] == '*' -> {
                        val end = raw.indexOf('*', i + 1)
                        // Italic needs non-empty text and a closing asterisk that does not start a
                        // double one, so "*a**" stays literal while "*a* b" gives italic "a".
                        if (end > i + 1 && !raw.startsWith("**", end)) {
                            val start = out.length
                            out.append(raw.substring(i + 1, end))
                            out.setSpan(StyleSpan(Typeface.ITALIC), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            i = end + 1
                        } else {
                            out.append('*')
                            i++
                        }
                    }
                    else -> {
                        out.append(raw[i])
                        i++
                    }
                }
            }
            return out
        }

        /**
         * Title and body are stored even when blank, while null optional values are left out
         * entirely.
         */
        fun intent(
            context: Context,
            title: String,
            body: String,
            imageUrl: String? = null,
            highlight: String? = null,
            ctaLabel: String? = null,
            ctaUrl: String? = null,
            deepLink: String? = null,
        ): Intent =
            Intent(context, PromoCampaignActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_BODY, body)
                imageUrl?.let { putExtra(EXTRA_IMAGE_URL, it) }
                highlight?.let { putExtra(EXTRA_HIGHLIGHT, it) }
                ctaLabel?.let { putExtra(EXTRA_CTA_LABEL, it) }
                ctaUrl?.let { putExtra(EXTRA_CTA_URL, it) }
                deepLink?.let { putExtra(EXTRA_DEEP_LINK, it) }
                // NEW_TASK lets a non-activity context such as a service start this screen, and
                // CLEAR_TOP removes activities above an existing instance in the task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
    }
}
