/*
 * Describes a demo login account. The password falls back to one shared default when none is
 * given.
 */
package com.cytadex.androidapp

data class DemoUser(
    val label: String,
    val email: String,
    val password: String = "DEMO_PASSWORD_PLACEHOLDER",
)
