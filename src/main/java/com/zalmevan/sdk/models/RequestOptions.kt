package com.zalmevan.sdk.models

/**
 * Request options
 */
data class RequestOptions(
    val method: HttpMethod = HttpMethod.GET,
    val headers: Map<String, String>? = null,
    val body: Any? = null,
    val params: Map<String, Any>? = null
)
