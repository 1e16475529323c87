/*
 * Fetches the category list with a single GET, called with the app-token flag set and the auth
 * flag cleared.
 */
package com.zalmevan.sdk.services

/**
 * Categories API
 */
class CategoriesApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun getAll(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/categories",
            requiresAppToken = true,
            requiresAuth = false
        )
    }
}
