/*
 * Declares a suspending GET that returns the privacy policy page as text.
 */
package com.velratra.pro.network

import retrofit2.http.GET

interface PrivacyService {
    @GET("policy/timehouse.html")
    suspend fun getPrivacyPolicy(): String
}
