/*
 * Enumerates map pick targets: none, pickup, dropoff, or a stop.
 */
package com.cytadex.androidapp.passenger.ui

enum class MapPickMode { NONE, PICKUP, DROPOFF, STOP }
