package com.cytadex.androidapp.network

import com.cytadex.androidapp.push.LoginResult

/** Login has no Retrofit twin: it goes through the repository's legacy client. */
internal fun loginRequest(email: String, password: String, repo: NetworkTripRepository): LoginResult =
    repo.legacyApi.login(email, password)
