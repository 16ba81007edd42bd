/*
 * One trip chat message; createdAt is optional and kept as text.
 */
package com.cytadex.androidapp.push

data class TripChatMessage(val id: String, val body: String, val senderRole: String, val createdAt: String? = null)
