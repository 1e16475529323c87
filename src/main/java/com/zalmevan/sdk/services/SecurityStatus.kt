/*
 * Read-only snapshot built by SecurityManager.getSecurityStatus; lockoutRemaining is the
 * milliseconds left and is 0 whenever isLockedOut is false.
 */
package com.zalmevan.sdk.services

data class SecurityStatus(
    val isLockedOut: Boolean,
    val lockoutRemaining: Long,
    val violationCount: Int,
    val recentRequestCount: Int,
    val recentEvents: List<SecurityEvent>
) {
    // Recent events are left out of the string form
    override fun toString(): String =
        "SecurityStatus(isLockedOut=$isLockedOut, lockoutRemaining=${lockoutRemaining}ms, violationCount=$violationCount, recentRequestCount=$recentRequestCount)"
}
