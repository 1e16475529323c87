package com.zalmevan.sdk.models

/**
 * SDK initialization response
 */
data class InitResponse(
    val success: Boolean,
    val data: InitData? = null,
    val error: ErrorInfo? = null
)
