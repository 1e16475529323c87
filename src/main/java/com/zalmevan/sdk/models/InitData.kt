package com.zalmevan.sdk.models

/**
 * SDK initialization data
 */
data class InitData(
    val authToken: String
)
