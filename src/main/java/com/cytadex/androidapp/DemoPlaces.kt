/*
 * Forwards the South America place list and label lookups to QuickPlaces.
 */
package com.cytadex.androidapp

object DemoPlaces {
    val southAmerica: List<QuickPlace>
        get() = QuickPlaces.southAmerica

    fun findByLabel(label: String): QuickPlace? = QuickPlaces.findByLabel(label)
}
