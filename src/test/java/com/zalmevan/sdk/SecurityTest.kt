/*
 * These tests exercise SecurityManager's duplicate-request window, rate limits, lockout and token
 * integrity check, both inside a client and on their own. The standalone limit tests use
 * SecurityManager(false), and the token test uses SecurityManager(true). The waits of 1,010 ms are
 * what let a fresh batch of ten requests pass each time.
 */
package com.zalmevan.sdk

import com.zalmevan.sdk.services.SecurityManager
import com.zalmevan.sdk.services.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecurityTest {
    @get:Rule
    val backend = StubBackendRule()

    @Test
    fun clientRefusesRepeatsFloodsAndMisshapenTokens() = runBlocking {
        val client = backend.client()
        client.initializeSdk()
        // Right after the handshake, the first page of ten is expected to count as a duplicate of
        // a request just made.
        assertEquals("DUPLICATE_REQUEST", codeOf { client.fetchContests(1, 10) })
        (2..9).forEach { client.getPublicContests(page = it) }
        assertEquals("BURST_LIMIT_EXCEEDED", codeOf { client.getTrendingContests() })
        val status = client.getSecurityStatus()
        // The burst refusal counts as one violation, with ten requests recorded.
        assertEquals(listOf(1, 10, false), listOf(status.violationCount, status.recentRequestCount, status.isLockedOut))
        client.resetSecurityState()
        assertEquals(listOf(0, 0), client.getSecurityStatus().let { listOf(it.violationCount, it.recentRequestCount) })

        val production = backend.client { production(true) }
        production.getCategories()
        // On a production client the reset is refused: the recorded request survives, and a
        // SECURITY_RESET_ATTEMPT event is logged.
        production.resetSecurityState()
        val kept = production.getSecurityStatus()
        assertEquals(1, kept.recentRequestCount)
        assertEquals("SECURITY_RESET_ATTEMPT", kept.recentEvents.last().type)

        // Overwriting the stored token with a 24-character one makes the existing client fail its
        // next call, so the token is checked again on each request.
        TokenManager(RuntimeEnvironment.getApplication()).saveSdkToken("header.payload.signature")
        assertEquals("TOKEN_VALIDATION_FAILED", codeOf { client.getTrendingContests() })
    }

    @Test
    fun limitsCountAcceptedRequestsAndTheThirdViolationLocksOut() {
        val guard = SecurityManager(false)
        fun call(endpoint: String) = codeOf { guard.checkRateLimit(endpoint) }
        fun tenAfterPause(endpoint: (Int) -> String) {
            Thread.sleep(1_010)
            repeat(10) { assertEquals("none", call(endpoint(it))) }
        }
        // Ten distinct URLs pass, and an eleventh in the same burst fails, which is violation 1.
        repeat(10) { assertEquals("none", call("/a?n=$it")) }
        assertEquals("BURST_LIMIT_EXCEEDED", call("/b"))
        assertEquals(listOf(1, 10), guard.getSecurityStatus().let { listOf(it.violationCount, it.recentRequestCount) })
        tenAfterPause { "/a?n=$it" }
        tenAfterPause { "/a" }
        Thread.sleep(1_010)
        // By then 30 calls have gone to path "/a", with or without a query, so a 31st is refused
        // per endpoint. This is violation 2.
        assertEquals("ENDPOINT_RATE_LIMIT_EXCEEDED", call("/a?other"))
        repeat(10) { assertEquals("none", call("/c$it")) }
        tenAfterPause { "/c$it" }
        tenAfterPause { "/c$it" }
        Thread.sleep(1_010)
        // The /c calls bring accepted requests to 60, so "/d" exceeds the overall limit (violation
        // 3) and the next call meets the lockout.
        assertEquals("RATE_LIMIT_EXCEEDED", call("/d"))
        assertEquals("RATE_LIMIT_LOCKOUT", call("/d"))
        val status = guard.getSecurityStatus()
        // The lockout lasts up to 300,000 ms, and the 60 counted are only the accepted calls.
        assertTrue(status.isLockedOut && status.lockoutRemaining in 295_000..300_000)
        assertEquals(listOf(3, 60), listOf(status.violationCount, status.recentRequestCount))
        assertEquals(listOf("VIOLATION", "LOCKOUT"), status.recentEvents.takeLast(2).map { it.type })
        // The reset lifts the lockout at once.
        guard.resetSecurityState()
        assertEquals("none", call("/d"))
    }

    @Test
    fun duplicatesAreRefusedForHalfASecondFromTheAcceptedCall() {
        val guard = SecurityManager(false)
        // Requests count as duplicates only when both URL and body match. A changed query or body
        // passes, and a null body matches an empty string.
        assertFalse(guard.isDuplicateRequest("/u?a=1", mapOf("x" to 1)))
        assertTrue(guard.isDuplicateRequest("/u?a=1", mapOf("x" to 1)))
        assertFalse(guard.isDuplicateRequest("/u?a=2", mapOf("x" to 1)))
        assertFalse(guard.isDuplicateRequest("/u?a=1", mapOf("x" to 2)))
        assertFalse(guard.isDuplicateRequest("/v", null))
        assertTrue(guard.isDuplicateRequest("/v", ""))
        Thread.sleep(300)
        // The window runs about half a second from the accepted call: the refusal at 300 ms does
        // not extend it, so at 550 ms the request passes. Each refusal logs one event.
        assertTrue(guard.isDuplicateRequest("/v", null))
        Thread.sleep(250)
        assertFalse(guard.isDuplicateRequest("/v", null))
        assertEquals(List(3) { "DUPLICATE_REQUEST" }, guard.getSecurityStatus().recentEvents.map { it.type })
    }

    @Test
    fun tokenIntegrityChecksPartsLengthAndAlphabet() {
        val guard = SecurityManager(true)
        fun valid(token: String?) = guard.validateTokenIntegrity(token, "SDK")
        // part is 20 characters, so three parts joined by dots are 62 characters.
        val part = "Ab9-_".repeat(4)
        // Null and empty tokens pass. Otherwise a token needs three or five dot-separated parts,
        // and empty parts are allowed.
        assertTrue(valid(null) && valid(""))
        assertTrue(valid("$part.$part.$part") && valid(List(5) { part }.joinToString(".")))
        assertTrue(valid("$part$part$part..") && valid("A".repeat(46) + ".b.c") && valid("A".repeat(4996) + ".b.c"))
        assertFalse(valid("$part.$part$part"))
        assertFalse(valid(List(4) { part }.joinToString(".")))
        // The total length must be 50–5000: 46 A's plus ".b.c" is 50 and passes, 45 is too short,
        // 4997 too long.
        assertFalse(valid("A".repeat(45) + ".b.c"))
        assertFalse(valid("A".repeat(4997) + ".b.c"))
        // A "+" or "/" fails the alphabet check. Each of the five failures logs a TOKEN_VALIDATION
        // event.
        assertFalse(valid("$part.$part+/.$part"))
        assertEquals(List(5) { "TOKEN_VALIDATION" }, guard.getSecurityStatus().recentEvents.map { it.type })
    }
}
