/*
 * Covers the signed-in user's profile, activity, overall progress, feedback and account deletion.
 * Every call sets the auth flag and none sets the app-token flag. All calls except submitFeedback
 * are parameterless GETs.
 */
package com.zalmevan.sdk.services

/**
 * Profile API
 */
class ProfileApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun get(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/user/profile",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun getActivities(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/user-activites",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    /**
     * Unlike ContestsApi.getProgress, this takes no contest id and asks for the user's progress as
     * a whole.
     */
    suspend fun getProgress(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/user-progress",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun submitFeedback(rating: Int, feedback: String): Map<String, Any> {
        // The rating and the text are sent exactly as passed, with no range or length check here.
        val body = mapOf<String, Any>(
            "rating" to rating,
            "feedback" to feedback
        )
        return httpClient.post(
            path = "/sdk/app/contest/app-feedback",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun deleteAccount(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/account-delete",
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
