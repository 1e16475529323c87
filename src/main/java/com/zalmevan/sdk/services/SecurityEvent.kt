/*
 * Immutable record in SecurityManager's bounded event log, timestamped in epoch milliseconds.
 */
package com.zalmevan.sdk.services

data class SecurityEvent(
    val type: String,
    val timestamp: Long,
    val details: String
)
