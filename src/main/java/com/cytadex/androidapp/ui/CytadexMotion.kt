/*
 * Shared constants for sheet motion: two size ratios and an animation duration in milliseconds.
 */
package com.cytadex.androidapp.ui

object CytadexMotion {
    const val SHEET_PEEK_RATIO = 0.30f
    const val SHEET_HALF_RATIO = 0.48f
    const val SHEET_ANIM_MS = 280L
}
