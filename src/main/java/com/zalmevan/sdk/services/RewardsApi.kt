/*
 * Lists rewards and handles the user's earnings, redemptions and histories. The reward catalog
 * sets only the app-token flag. Earnings, redeeming and both histories set only the auth flag.
 * Redeeming is the only POST.
 */
package com.zalmevan.sdk.services

/**
 * Rewards API
 */
class RewardsApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun getList(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/reward/list",
            requiresAppToken = true,
            requiresAuth = false
        )
    }

    suspend fun getEarnings(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/user-earnings",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun redeem(rewardId: Int, points: Int): Map<String, Any> {
        // The point amount is sent as given and is not checked against earnings here. Both values
        // stay numbers in the body.
        val body = mapOf<String, Any>(
            "reward_id" to rewardId,
            "points" to points
        )
        return httpClient.post(
            path = "/sdk/app/contest/reward/redeem",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun getHistory(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/contest/reward-history",
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    /**
     * This uses a prize path separate from reward history, so the two histories come from
     * different endpoints.
     */
    suspend fun getPrizeHistory(): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/prize/history",
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
