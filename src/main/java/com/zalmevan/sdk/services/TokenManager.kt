/*
 * Keeps the SDK token and the user token in the app's private preferences file, so a new
 * ZalmevanClient in the same app still finds them. Writes use apply, as in AccessCodeStorage.
 */
package com.zalmevan.sdk.services

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores the authentication tokens in shared preferences
 */
class TokenManager(context: Context) {

    companion object {
        private const val PREFS_NAME = "zalmevan_tokens"
        private const val SDK_TOKEN = "zalmevan_sdk_token"
        private const val USER_TOKEN = "zalmevan_user_token"
    }

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveSdkToken(token: String) {
        prefs.edit().putString(SDK_TOKEN, token).apply()
    }

    fun saveUserToken(token: String) {
        prefs.edit().putString(USER_TOKEN, token).apply()
    }

    fun getSdkToken(): String? = prefs.getString(SDK_TOKEN, null)

    fun getUserToken(): String? = prefs.getString(USER_TOKEN, null)

    fun hasSdkToken(): Boolean = prefs.contains(SDK_TOKEN)

    fun hasUserToken(): Boolean = prefs.contains(USER_TOKEN)

    fun clearAll() {
        prefs.edit().remove(SDK_TOKEN).remove(USER_TOKEN).apply()
    }
}
