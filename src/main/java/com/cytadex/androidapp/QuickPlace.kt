/*
 * Pairs a display label with the trip point it selects.
 */
package com.cytadex.androidapp

import com.cytadex.androidapp.push.TripPoint

data class QuickPlace(
    val label: String,
    val point: TripPoint,
)
