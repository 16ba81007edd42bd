/*
 * The four map selection states: none, pickup, dropoff and stop.
 */
package com.cytadex.androidapp

enum class MapSelectionMode {
    NONE,
    PICKUP,
    DROPOFF,
    STOP
}
