/*
 * Holds the demo accounts and finds one by exact label, returning null when no label matches.
 */
package com.cytadex.androidapp

object DemoUsers {
    val all = listOf(
        DemoUser("Laura Ruiz · Pasajero", "laura.ruiz@demo.example"),
        DemoUser("Carlos Díaz · Conductor", "carlos.diaz@demo.example"),
    )

    fun findByLabel(label: String): DemoUser? = all.find { it.label == label }
}
