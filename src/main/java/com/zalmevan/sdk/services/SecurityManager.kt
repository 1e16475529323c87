/*
 * Client-side throttling guard: checkRateLimit runs before each request and throws ZalmevanException
 * on an active lockout, a full one-second burst window, a full sixty-second window or a full
 * per-endpoint window; otherwise it records the request. Each refusal counts as a violation, and
 * three violations lock the client out for five minutes. isDuplicateRequest separately rejects an
 * identical call repeated within 500 ms, and validateTokenIntegrity checks a token's shape. Every
 * path writes to a shared, bounded event log that getSecurityStatus exposes.
 */
package com.zalmevan.sdk.services

import com.zalmevan.sdk.exceptions.ZalmevanException

class SecurityManager(private val production: Boolean) {
    /**
     * Times of accepted requests from the last minute; the list size is the overall count checked
     * against MAX_REQUESTS_PER_WINDOW.
     */
    private val requestTimestamps = mutableListOf<Long>()
    private val burstTimestamps = mutableListOf<Long>()
    /**
     * Keyed by path without its query string; each entry is a fixed-window counter dropped once
     * its resetTime passes.
     */
    private val endpointRequestCounts = mutableMapOf<String, EndpointCount>()
    
    /**
     * Maps "endpoint:body" to when that exact request was last accepted.
     */
    private val recentRequests = mutableMapOf<String, Long>()
    /**
     * Reset only when a lockout expires or through resetSecurityState, so violations add up across
     * windows until then.
     */
    private var violationCount = 0
    /**
     * Epoch millis until which every call is refused; 0 means no lockout.
     */
    private var lockoutUntil: Long = 0
    private val securityEvents = mutableListOf<SecurityEvent>()

    companion object {
        const val RATE_LIMIT_WINDOW_MS = 60000L
        const val MAX_REQUESTS_PER_WINDOW = 60
        const val MAX_REQUESTS_PER_ENDPOINT = 30
        const val BURST_WINDOW_MS = 1000L
        const val BURST_LIMIT = 10
        const val LOCKOUT_DURATION_MS = 300000L
        const val MAX_VIOLATIONS_BEFORE_LOCKOUT = 3
        const val DEDUP_WINDOW_MS = 500L
        const val MAX_SECURITY_EVENTS = 100
    }

    @Synchronized
    fun checkRateLimit(endpoint: String) {
        val now = System.currentTimeMillis()
        // Pruning comes first so the size checks below count only entries still inside their
        // windows.
        cleanupOldData()
        
        if (isLockedOut()) {
            // Integer division truncates, so 299,500 ms remaining is reported as 299 seconds.
            val remainingTime = ((lockoutUntil - now) / 1000).toInt()
            throw ZalmevanException(
                "Too many requests. Please wait $remainingTime seconds before trying again.",
                "RATE_LIMIT_LOCKOUT"
            )
        }
        
        // With 10 accepted requests in the last second, the 11th throws; refused calls are never
        // recorded, so they do not extend any window.
        if (burstTimestamps.size >= BURST_LIMIT) {
            recordViolation("Burst limit exceeded")
            throw ZalmevanException("Too many requests in a short time. Please slow down.", "BURST_LIMIT_EXCEEDED")
        }
        
        if (requestTimestamps.size >= MAX_REQUESTS_PER_WINDOW) {
            recordViolation("Overall rate limit exceeded")
            throw ZalmevanException("Rate limit exceeded. Please wait before making more requests.", "RATE_LIMIT_EXCEEDED")
        }
        
        // "/x?a=1" and "/x?a=2" both count against "/x".
        val endpointKey = endpoint.split("?")[0]
        val endpointCount = endpointRequestCounts[endpointKey]
        if (endpointCount != null && endpointCount.count >= MAX_REQUESTS_PER_ENDPOINT) {
            recordViolation("Endpoint rate limit exceeded for $endpointKey")
            throw ZalmevanException("Too many requests to this endpoint. Please wait.", "ENDPOINT_RATE_LIMIT_EXCEEDED")
        }
        
        // Reached only after every check has passed.
        requestTimestamps.add(now)
        burstTimestamps.add(now)
        
        if (endpointCount != null) {
            endpointCount.count++
        } else {
            // The window is fixed at the first request rather than sliding: a 30th call at second
            // 59 fills it until second 60.
            endpointRequestCounts[endpointKey] = EndpointCount(1, now + RATE_LIMIT_WINDOW_MS)
        }
    }

    @Synchronized
    fun isDuplicateRequest(endpoint: String, body: Any?): Boolean {
        // A null body and a body whose toString is empty give the same key.
        val bodyString = body?.toString() ?: ""
        val requestKey = "$endpoint:$bodyString"
        val lastRequestTime = recentRequests[requestKey]
        
        if (lastRequestTime != null) {
            val now = System.currentTimeMillis()
            // A repeat inside 500 ms returns true without refreshing the stored time, so the
            // window still counts from the accepted call.
            if (now - lastRequestTime < DEDUP_WINDOW_MS) {
                logSecurityEvent("DUPLICATE_REQUEST", "Blocked duplicate request to $endpoint")
                return true
            }
        }
        
        recentRequests[requestKey] = System.currentTimeMillis()
        return false
    }

    @Synchronized
    fun validateTokenIntegrity(token: String?, tokenType: String): Boolean {
        // An absent token passes; only tokens that are present are checked.
        if (token.isNullOrEmpty()) return true
        
        val parts = token.split(".")
        if (parts.size != 3 && parts.size != 5) {
            logSecurityEvent("TOKEN_VALIDATION", "Invalid $tokenType token format (expected 3 or 5 parts, got ${parts.size})")
            return false
        }
        
        // The length bound covers the whole token, dots included.
        if (token.length !in 50..5000) {
            logSecurityEvent("TOKEN_VALIDATION", "Suspicious $tokenType token length: ${token.length}")
            return false
        }
        
        // The * lets a segment be empty, so "a..b" style tokens can pass this check.
        val base64urlPattern = Regex("^[A-Za-z0-9_-]*$")
        parts.forEachIndexed { index, part ->
            if (!base64urlPattern.matches(part)) {
                logSecurityEvent("TOKEN_VALIDATION", "$tokenType token part ${index + 1} contains invalid characters")
                return false
            }
        }
        
        return true
    }

    @Synchronized
    fun getSecurityStatus(): SecurityStatus {
        return SecurityStatus(
            isLockedOut = isLockedOut(),
            lockoutRemaining = if (isLockedOut()) lockoutUntil - System.currentTimeMillis() else 0,
            violationCount = violationCount,
            recentRequestCount = requestTimestamps.size,
            recentEvents = if (securityEvents.size > 10) securityEvents.takeLast(10) else securityEvents.toList()
        )
    }

    @Synchronized
    fun resetSecurityState() {
        // In production nothing is cleared; only the attempt is logged.
        if (production) {
            logSecurityEvent("SECURITY_RESET_ATTEMPT", "Attempted to reset security in production")
            return
        }
        requestTimestamps.clear()
        burstTimestamps.clear()
        endpointRequestCounts.clear()
        recentRequests.clear()
        violationCount = 0
        lockoutUntil = 0
        securityEvents.clear()
    }

    private fun isLockedOut(): Boolean {
        val now = System.currentTimeMillis()
        if (now < lockoutUntil) return true
        // Expiry clears the count as well, so after a lockout the client again has three
        // violations before the next one.
        if (lockoutUntil > 0 && now >= lockoutUntil) {
            lockoutUntil = 0
            violationCount = 0
        }
        return false
    }

    private fun recordViolation(reason: String) {
        violationCount++
        logSecurityEvent("VIOLATION", "$reason (Count: $violationCount)")
        // For example, burst, overall and burst refusals give a count of 3, and lockoutUntil
        // becomes now + 300,000 ms; later calls then fail the lockout check before any violation
        // is recorded.
        if (violationCount >= MAX_VIOLATIONS_BEFORE_LOCKOUT) {
            lockoutUntil = System.currentTimeMillis() + LOCKOUT_DURATION_MS
            logSecurityEvent("LOCKOUT", "Client locked out for ${LOCKOUT_DURATION_MS / 1000} seconds")
        }
    }

    private fun logSecurityEvent(type: String, details: String) {
        val event = SecurityEvent(type, System.currentTimeMillis(), details)
        securityEvents.add(event)
        // Adding the 101st event drops the oldest, so at most 100 events are ever kept.
        if (securityEvents.size > MAX_SECURITY_EVENTS) {
            securityEvents.removeAt(0)
        }
        if (!production) {
            println("[Zalmevan Security] $type: $details")
        }
    }

    private fun cleanupOldData() {
        val now = System.currentTimeMillis()
        requestTimestamps.removeAll { now - it >= RATE_LIMIT_WINDOW_MS }
        burstTimestamps.removeAll { now - it >= BURST_WINDOW_MS }
        // An endpoint entry lasts until its window's end, no matter how recently that endpoint was
        // last called.
        endpointRequestCounts.entries.removeAll { now > it.value.resetTime }
        recentRequests.entries.removeAll { now - it.value > DEDUP_WINDOW_MS }
    }
}
