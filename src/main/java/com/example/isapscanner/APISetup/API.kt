/*
 * Builds an API_Server proxy. An OkHttp client with equal read and connect timeouts, in seconds,
 * and a MemoryCookieJar is handed to a Retrofit instance that parses replies with Gson.
 */
package com.example.isapscanner.APISetup

import android.annotation.SuppressLint
import android.app.Activity
import com.example.isapscanner.utils.AppConstants
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object API {

    private var httpClient: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    @SuppressLint("CheckResult")
    fun getAPI(activity: Activity): API_Server {
        // Both fields are cleared here, so the null checks below always pass and each call gets a
        // new client, cookie jar and Retrofit.
        httpClient = null
        retrofit = null
        val timeOut = AppConstants.appTimeout.toLong()
        if (httpClient == null) {
            httpClient = OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .cookieJar(MemoryCookieJar())
                .build()
        }

        if (retrofit == null) {
            // If endpoint adds a path, that path must end in a slash, because Retrofit rejects a
            // base URL whose last path segment is not empty.
            val baseUrl = AppConstants.appProtocol + AppConstants.appServer + ":" + AppConstants.appPort + AppConstants.endpoint
            AppConstants.logD("BaseURL: ", baseUrl)
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit!!.create(API_Server::class.java)
    }
}
