/*
 * Shows a searching animation in which three rings pulse outward from an emoji icon, staggered in
 * time, while the icon wobbles, bounces, glides or pulses. start picks a SearchVisual from the
 * service type and trip kind, tints the rings, and launches one AnimatorSet per ring plus one for
 * the icon. All of these are kept in runningAnimators. stop cancels them and resets ring and icon
 * properties, so start can be called again at any time, and detaching from the window calls stop.
 */
package com.cytadex.androidapp.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.cytadex.androidapp.R

/** Driver search animation: pulsing rings around the icon of the car class / transport category. */
class DriverSearchAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Per-look animation settings. Durations and delays are milliseconds, scales multiply the view
     * size, wobble is degrees, and bounce and glide are pixel offsets. A zero wobble, bounce or
     * glide turns that icon motion off.
     */
    private data class SearchVisual(
        val emoji: String,
        val iconScale: Float = 1f,
        val ringScaleEnd: Float = 1.35f,
        val pulseDuration: Long = 1800L,
        val ringDelayStep: Long = 520L,
        val wobbleDegrees: Float = 6f,
        val bounceY: Float = 4f,
        val glideX: Float = 0f,
        @ColorRes val ringColorRes: Int = R.color.cytadex_brand,
    )

    /**
     * Every animator launched by start is kept here so that stop can cancel it; the list is
     * cleared on each stop.
     */
    private val runningAnimators = mutableListOf<Animator>()
    private val ringViews = mutableListOf<View>()
    private var serviceIcon: TextView? = null
    private var isAnimating = false
    /**
     * Holds the economy ride look, which falls to the default car branch, until start chooses
     * another.
     */
    private var currentVisual: SearchVisual = visualFor("economy", "ride")

    init {
        inflate(context, R.layout.view_driver_search_animation, this)
        // The order of these adds sets the stagger order: searchRing1 starts first.
        ringViews.add(findViewById(R.id.searchRing1))
        ringViews.add(findViewById(R.id.searchRing2))
        ringViews.add(findViewById(R.id.searchRing3))
        serviceIcon = findViewById(R.id.searchServiceIcon)
        // Rings grow past their own size (up to 1.5x for freight), so clipping is off to let them
        // draw beyond this view and its padding.
        clipChildren = false
        clipToPadding = false
    }

    fun start(serviceType: String = "economy", tripKind: String = "ride") {
        // Cancels any earlier run but leaves visibility alone, so a restart does not pass through
        // GONE.
        stop(resetVisibility = false)
        currentVisual = visualFor(serviceType, tripKind)
        applyVisual(currentVisual)
        isAnimating = true
        visibility = VISIBLE
        ringViews.forEachIndexed { index, ring ->
            ring.scaleX = 0.35f
            ring.scaleY = 0.35f
            ring.alpha = 0f
            // The delay grows with the ring index: with the default 520 ms step, the rings start
            // at 0, 520 and 1040 ms.
            runningAnimators.add(
                buildRingAnimator(
                    ring = ring,
                    startDelay = index * currentVisual.ringDelayStep,
                    visual = currentVisual,
                )
            )
        }
        serviceIcon?.let { icon ->
            runningAnimators.add(buildIconAnimator(icon, currentVisual))
        }
    }

    /**
     * Works even when nothing is running. It returns rings to alpha 0 and scale 0.35, and the icon
     * to no rotation, no offset and scale 1. It hides the view unless resetVisibility is false.
     */
    fun stop(resetVisibility: Boolean = true) {
        isAnimating = false
        runningAnimators.forEach { it.cancel() }
        runningAnimators.clear()
        ringViews.forEach { ring ->
            ring.animate().cancel()
            ring.alpha = 0f
            ring.scaleX = 0.35f
            ring.scaleY = 0.35f
        }
        serviceIcon?.let { icon ->
            icon.animate().cancel()
            icon.rotation = 0f
            icon.translationX = 0f
            icon.translationY = 0f
            icon.scaleX = 1f
            icon.scaleY = 1f
        }
        if (resetVisibility) {
            visibility = GONE
        }
    }

    /**
     * Sets the emoji and base icon scale, then tints every ring's background with one colour
     * resolved from the visual's colour resource.
     */
    private fun applyVisual(visual: SearchVisual) {
        serviceIcon?.text = visual.emoji
        serviceIcon?.scaleX = visual.iconScale
        serviceIcon?.scaleY = visual.iconScale
        val ringColor = ContextCompat.getColor(context, visual.ringColorRes)
        ringViews.forEach { ring ->
            ViewCompat.setBackgroundTintList(ring, ColorStateList.valueOf(ringColor))
        }
    }

    /**
     * Adds only the motions whose amplitude is positive and plays them together, each repeating
     * forever and reversing. The motorcycle look, for example, gets bounce and glide but no
     * wobble.
     */
    private fun buildIconAnimator(icon: TextView, visual: SearchVisual): AnimatorSet {
        val animators = mutableListOf<Animator>()
        if (visual.wobbleDegrees > 0f) {
            ObjectAnimator.ofFloat(icon, View.ROTATION, -visual.wobbleDegrees, visual.wobbleDegrees).apply {
                duration = 900L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                animators += this
            }
        }
        if (visual.bounceY > 0f) {
            ObjectAnimator.ofFloat(icon, View.TRANSLATION_Y, 0f, -visual.bounceY).apply {
                duration = 700L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                animators += this
            }
        }
        if (visual.glideX > 0f) {
            ObjectAnimator.ofFloat(icon, View.TRANSLATION_X, -visual.glideX, visual.glideX).apply {
                duration = 550L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = LinearInterpolator()
                animators += this
            }
        }
        // The premium look is recognised by its emoji and gets an 8% scale pulse instead of wobble
        // or bounce: from 1.15 to 1.242.
        if (visual.emoji == "✨") {
            ObjectAnimator.ofFloat(icon, View.SCALE_X, visual.iconScale, visual.iconScale * 1.08f).apply {
                duration = 650L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                animators += this
            }
            ObjectAnimator.ofFloat(icon, View.SCALE_Y, visual.iconScale, visual.iconScale * 1.08f).apply {
                duration = 650L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                interpolator = AccelerateDecelerateInterpolator()
                animators += this
            }
        }
        // The set is returned already started, so callers only need to keep it for cancelling.
        return AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    /**
     * Each ring grows from 0.35 to ringScaleEnd while fading from 0.75 to 0 over one
     * pulseDuration, then restarts. The delay applies only before the first cycle. Because all
     * rings share one duration, the stagger set in start holds on every later cycle.
     */
    private fun buildRingAnimator(ring: View, startDelay: Long, visual: SearchVisual): AnimatorSet {
        val scaleX = ObjectAnimator.ofFloat(ring, View.SCALE_X, 0.35f, visual.ringScaleEnd).apply {
            duration = visual.pulseDuration
            this.startDelay = startDelay
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        val scaleY = ObjectAnimator.ofFloat(ring, View.SCALE_Y, 0.35f, visual.ringScaleEnd).apply {
            duration = visual.pulseDuration
            this.startDelay = startDelay
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        val alpha = ObjectAnimator.ofFloat(ring, View.ALPHA, 0.75f, 0f).apply {
            duration = visual.pulseDuration
            this.startDelay = startDelay
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        return AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            start()
        }
    }

    /**
     * Stopping here cancels the endlessly repeating animators once the view leaves the window, and
     * also sets the view to GONE.
     */
    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * A freight trip kind overrides any service type, so ("premium", "freight") yields the box
         * look. Any service type not matched below, including "economy", gets the default car
         * look.
         */
        private fun visualFor(serviceType: String, tripKind: String): SearchVisual {
            if (tripKind == "freight") {
                return SearchVisual(
                    emoji = "📦",
                    iconScale = 1.1f,
                    ringScaleEnd = 1.5f,
                    pulseDuration = 2100L,
                    ringDelayStep = 620L,
                    wobbleDegrees = 3f,
                    bounceY = 3f,
                    ringColorRes = R.color.cytadex_brand_dark,
                )
            }
            // Only freight and premium use the dark brand ring colour; the other looks keep the
            // default brand colour.
            return when (serviceType) {
                "premium" -> SearchVisual(
                    emoji = "✨",
                    iconScale = 1.15f,
                    ringScaleEnd = 1.42f,
                    pulseDuration = 1600L,
                    ringDelayStep = 460L,
                    wobbleDegrees = 0f,
                    bounceY = 0f,
                    ringColorRes = R.color.cytadex_brand_dark,
                )
                "comfort" -> SearchVisual(
                    emoji = "🚙",
                    iconScale = 1.05f,
                    ringScaleEnd = 1.38f,
                    pulseDuration = 1800L,
                    ringDelayStep = 520L,
                    wobbleDegrees = 5f,
                    bounceY = 4f,
                )
                "van" -> SearchVisual(
                    emoji = "🚐",
                    iconScale = 1.12f,
                    ringScaleEnd = 1.48f,
                    pulseDuration = 2000L,
                    ringDelayStep = 580L,
                    wobbleDegrees = 2.5f,
                    bounceY = 2.5f,
                )
                "motorcycle" -> SearchVisual(
                    emoji = "🏍️",
                    iconScale = 1.08f,
                    ringScaleEnd = 1.28f,
                    pulseDuration = 1200L,
                    ringDelayStep = 380L,
                    wobbleDegrees = 0f,
                    bounceY = 2f,
                    glideX = 10f,
                )
                else -> SearchVisual(
                    emoji = "🚗",
                    iconScale = 1.0f,
                    ringScaleEnd = 1.35f,
                    pulseDuration = 1800L,
                    ringDelayStep = 520L,
                    wobbleDegrees = 6f,
                    bounceY = 4f,
                )
            }
        }
    }
}
