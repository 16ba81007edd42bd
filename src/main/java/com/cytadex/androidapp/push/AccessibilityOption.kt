/*
 * Pairs an option's identifier with the text shown for it.
 */
package com.cytadex.androidapp.push

data class AccessibilityOption(val id: String, val label: String)
