/*
 * Wraps the contest endpoints as suspend calls that each return the response map from the shared
 * client. The listing calls (all, trending, premium, recent) set only the app-token flag.
 * Participating, progress, history and competing set only the auth flag. Ids and paging values
 * become strings for query parameters but stay as numbers in POST bodies.
 */
package com.zalmevan.sdk.services

/**
 * Contests API
 */
class ContestsApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun getAll(page: Int? = null, perPage: Int? = null): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/all",
            // No query parameters are sent when neither page nor perPage is given
            queryParams = buildMap {
                // Only the values actually given become parameters. With page = 2 and perPage =
                // null, only page=2 is sent.
                page?.let { put("page", it.toString()) }
                perPage?.let { put("per_page", it.toString()) }
            }.ifEmpty { null },
            requiresAppToken = true,
            requiresAuth = false
        )
    }

    suspend fun getTrending(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/trending",
            requiresAppToken = true,
            requiresAuth = false
        )
    }

    suspend fun getPremium(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/premium",
            requiresAppToken = true,
            requiresAuth = false
        )
    }

    suspend fun getRecent(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/recently",
            requiresAppToken = true,
            requiresAuth = false
        )
    }

    suspend fun participate(contestId: Int, accessCode: String? = null): Map<String, Any> {
        val body = mutableMapOf<String, Any>("contest_id" to contestId)
        // A null or empty code is left out of the body entirely, so the request then carries only
        // contest_id.
        if (!accessCode.isNullOrEmpty()) {
            body["access_code"] = accessCode
        }
        return httpClient.post(
            path = "/sdk/app/contest/participate",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    /**
     * The contest id travels as a query string on a GET, not in a body, so 7 becomes contest_id=7.
     */
    suspend fun getProgress(contestId: Int): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/details-progress",
            queryParams = mapOf("contest_id" to contestId.toString()),
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun getHistory(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/history",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    /**
     * Like getProgress, this is a GET with the contest id as a query parameter rather than a POST.
     */
    suspend fun compete(contestId: Int): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/compete",
            queryParams = mapOf("contest_id" to contestId.toString()),
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
