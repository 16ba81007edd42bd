package com.cytadex.androidapp.util

import com.cytadex.androidapp.push.SessionStore

/** Photo and document URLs: the backend may send them relative to its own host. */
object MediaUrl {
    fun resolve(url: String?): String? {
        val value = url.asDisplayText() ?: return null
        if (value.contains("://") || value.startsWith("data:")) return value
        val host = SessionStore.baseUrl.trimEnd('/').removeSuffix("/api/v1")
        return host + "/" + value.trimStart('/')
    }
}
