/*
 * Supplies the start point and zoom for the native map and setCenter's default.
 */
package com.cytadex.androidapp.map

object MapDefaults {
    const val DEFAULT_LAT = 10.4806
    const val DEFAULT_LNG = -66.9036
    const val DEFAULT_ZOOM = 15
    const val REGION_NAME = "Suramérica"
    const val TIME_ZONE = "America/Caracas"
}
