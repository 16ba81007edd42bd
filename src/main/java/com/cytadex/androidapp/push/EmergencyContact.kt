/*
 * One emergency contact, whose id, name and phone are all required non-null strings.
 */
package com.cytadex.androidapp.push

data class EmergencyContact(val id: String, val name: String, val phone: String)
