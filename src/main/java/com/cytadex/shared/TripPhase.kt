/*
 * The trip phases the UI state reports, from booking to rating.
 */
package com.cytadex.shared

enum class TripPhase {
    BOOKING,
    SEARCHING,
    ACTIVE,
    COMPLETED,
    RATING,
}
