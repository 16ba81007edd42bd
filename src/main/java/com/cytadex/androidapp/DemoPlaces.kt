package com.cytadex.androidapp

object DemoPlaces {
    val caracas: List<QuickPlace>
        get() = QuickPlaces.southAmerica

    fun findByLabel(label: String): QuickPlace? = QuickPlaces.findByLabel(label)
}
