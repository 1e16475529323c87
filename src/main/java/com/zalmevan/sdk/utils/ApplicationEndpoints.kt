/*
 * Holds the relative API paths the application module calls for contest lists, categories and
 * rewards, as compile-time string constants; each is a host-less path beginning with a slash.
 */
package com.zalmevan.sdk.utils

/**
 * Application Endpoints
 * Centralized configuration of all appData API endpoints for the Application Module
 */
object ApplicationEndpoints {
    // Contest Endpoints
    const val GET_ALL_CONTESTS = "/sdk/app/contest/all"
    const val GET_TRENDING_CONTESTS = "/sdk/app/contest/trending"
    const val GET_PREMIUM_CONTESTS = "/sdk/app/contest/premium"
    const val GET_RECENT_CONTESTS = "/sdk/app/contest/recently"

    
    // Additional Endpoints
    const val GET_CATEGORIES = "/sdk/app/categories"
    const val GET_REWARDS = "/sdk/app/reward/list"
}
