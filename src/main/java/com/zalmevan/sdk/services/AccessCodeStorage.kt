/*
 * Keeps one access code per contest id in a private preferences file, under keys made of a fixed
 * prefix plus the id. getInstance hands out one shared instance and holds only the application
 * context. Writes use apply, so a later read sees the new value at once while the disk write
 * finishes in the background.
 */
package com.zalmevan.sdk.services

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores contest access codes in shared preferences
 */
class AccessCodeStorage private constructor(context: Context) {

    companion object {
        private const val PREFS_NAME = "zalmevan_access_codes"
        private const val PREFIX = "zalmevan_access_code_"

        @Volatile
        private var instance: AccessCodeStorage? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from each
         * building an instance.
         */
        fun getInstance(context: Context): AccessCodeStorage {
            return instance ?: synchronized(this) {
                instance ?: AccessCodeStorage(context.applicationContext).also { instance = it }
            }
        }
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveAccessCode(contestId: Int, accessCode: String) {
        // For contest 42 the key is "zalmevan_access_code_42", so each contest id has its own slot
        // and saving again overwrites it.
        prefs.edit().putString("${PREFIX}$contestId", accessCode).apply()
    }

    fun getAccessCode(contestId: Int): String? {
        return prefs.getString("${PREFIX}$contestId", null)
    }

    fun removeAccessCode(contestId: Int) {
        prefs.edit().remove("${PREFIX}$contestId").apply()
    }

    fun hasAccessCode(contestId: Int): Boolean {
        return prefs.contains("${PREFIX}$contestId")
    }

    fun clearAll() {
        val editor = prefs.edit()
        // Only keys with the prefix are removed, so other entries in the same file survive, and
        // all removals are applied together in one edit.
        prefs.all.keys.filter { it.startsWith(PREFIX) }.forEach { key ->
            editor.remove(key)
        }
        editor.apply()
    }
}
