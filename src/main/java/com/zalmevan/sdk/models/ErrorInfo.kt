package com.zalmevan.sdk.models

/**
 * Error details of a failed response
 */
data class ErrorInfo(
    val message: String? = null,
    val code: String? = null
)
