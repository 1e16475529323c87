/*
 * Pairs a request count that can be changed with a reset timestamp that stays fixed.
 */
package com.zalmevan.sdk.services

data class EndpointCount(
    var count: Int,
    val resetTime: Long
)
