/*
 * Defines a closed set of five HTTP request methods as enum constants.
 */
package com.zalmevan.sdk.models

/**
 * HTTP method enum
 */
enum class HttpMethod {
    GET, POST, PUT, DELETE, PATCH
}
