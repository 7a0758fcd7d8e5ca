/*
 * Builds one shared Retrofit on first access of instance, with a scalars converter so responses
 * such as the policy HTML arrive as a plain String.
 */
package com.velratra.pro.network

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {
    private const val BASE_URL = "https://app.example/"

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
    }

    val instance: Retrofit
        get() = retrofit
}
