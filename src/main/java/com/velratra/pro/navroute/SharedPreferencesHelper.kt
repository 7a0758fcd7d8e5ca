/*
 * Wraps one private SharedPreferences file for string values and a privacy-agreement flag. Every
 * write goes through apply.
 */
package com.velratra.pro.navroute

import android.content.Context
import android.content.SharedPreferences

/**
 * All instances made with the same name share one preferences file; "timeHouse" is used when no
 * name is given.
 */
class SharedPreferencesHelper(context: Context, name: String = "timeHouse") {
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun saveString(key: String, value: String) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later read sees the new value.
        sharedPreferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        // Gives defaultValue, which is null unless another value is passed, when the key is
        // absent.
        return sharedPreferences.getString(key, defaultValue)
    }

    //删除键值对
    fun remove(key: String) {
        sharedPreferences.edit().remove(key).apply()
    }

    //清除所有键值对
    fun clear() {
        sharedPreferences.edit().clear().apply()
    }

    //隐私协议
    fun savePrivacyAgreed(agreed: Boolean) {
        sharedPreferences.edit().putBoolean("privacy_agreed", agreed).apply()
    }

    fun isPrivacyAgreed(): Boolean {
        // Stays false until savePrivacyAgreed(true) has been called, and again after clear().
        return sharedPreferences.getBoolean("privacy_agreed", false)
    }

}
