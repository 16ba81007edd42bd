package com.cytadex.androidapp.network

import com.cytadex.androidapp.push.SessionStore
import com.cytadex.androidapp.push.TokenRefresher
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit on `SessionStore.baseUrl` + `/api/v1/` with the session's bearer token, refreshed on a 401.
 * The base URL can change at run time (login sets it): the Retrofit is rebuilt when it does.
 */
object ApiClient {
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = SessionStore.accessToken
                val request = if (token.isNullOrBlank()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                }
                chain.proceed(request)
            }
            // On a 401 the session is refreshed once and the call retried with the new token.
            .authenticator { _, response ->
                if (response.priorResponse != null || !TokenRefresher.refreshBlocking()) return@authenticator null
                response.request.newBuilder().header("Authorization", "Bearer ${SessionStore.accessToken}").build()
            }
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(12, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .callTimeout(18, TimeUnit.SECONDS)
            .build()
    }

    private var retrofit: Retrofit? = null
    private var retrofitBaseUrl: String? = null

    val tripApi: TripApi get() = retrofit().create(TripApi::class.java)

    val passengerApi: PassengerApi get() = retrofit().create(PassengerApi::class.java)

    @Synchronized
    private fun retrofit(): Retrofit {
        val baseTrimmed = SessionStore.baseUrl.trimEnd('/')
        val apiBase = (if (baseTrimmed.endsWith("/api/v1")) baseTrimmed else "$baseTrimmed/api/v1") + "/"
        retrofit?.takeIf { retrofitBaseUrl == apiBase }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(apiBase)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also {
                retrofit = it
                retrofitBaseUrl = apiBase
            }
    }
}
