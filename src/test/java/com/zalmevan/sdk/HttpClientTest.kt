/*
 * These tests drive ZalmevanHttpClient directly against a CannedServer whose request path picks
 * the status and body. They use a real TokenManager on the Robolectric application and a
 * SecurityManager built with false. The first test maps each failure shape to the code, message
 * and status of the thrown ZalmevanException. The second saves tokens, sends requests with
 * different auth flags and reads the headers the server recorded, then shows that bad or missing
 * tokens stop a request before it is sent.
 */
package com.zalmevan.sdk

import com.zalmevan.sdk.exceptions.ZalmevanException
import com.zalmevan.sdk.services.SecurityManager
import com.zalmevan.sdk.services.TokenManager
import com.zalmevan.sdk.services.ZalmevanHttpClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {
    /**
     * Each token has three dot-separated parts. "sdkhead" (7) + dot + 40 + dot + "sig" (3) is 52
     * characters, inside the 50–5000 range that SecurityTest's integrity checks accept.
     */
    private val sdkToken = "sdkhead." + "s".repeat(40) + ".sig"
    private val userToken = "userhead." + "u".repeat(40) + ".sig"
    private val tokens = TokenManager(RuntimeEnvironment.getApplication())
    /**
     * The server records each request by path in seen, which the header checks read back.
     */
    private val server = CannedServer { ex ->
        when (ex.requestURI.path) {
            "/nested" -> 404 to """{"error":{"message":"Not found","code":"NF"}}"""
            "/both" -> 422 to """{"message":"Top","code":"TOP","error":{"message":"Inner","code":"IN"}}"""
            "/bare" -> 503 to "{}"
            "/refused" -> 200 to """{"success":false,"message":"No","code":"NOPE"}"""
            "/refused-bare" -> 200 to """{"success":false}"""
            "/empty" -> 200 to ""
            "/slow" -> { Thread.sleep(1_200); 200 to "{}" }
            else -> 200 to """{"success":true,"data":7}"""
        }
    }

    /**
     * The 500 ms timeout is shorter than the 1,200 ms delay of "/slow". X-Host is a default header
     * on every request unless the request overrides it.
     */
    private fun http(url: String = server.url, production: Boolean = false) = ZalmevanHttpClient(
        url, 500, production, API_KEY, APP_ID, SecurityManager(false), tokens, mapOf("X-Host" to "demo")
    )

    @After
    fun stop() = server.close()

    @Test
    fun failuresMapToCodesStatusAndPayload() {
        val http = http()
        // Returns null when the call succeeds, or else the code, message and status of the
        // exception.
        fun failure(path: String) = try {
            runBlocking { http.get(path) }
            null
        } catch (e: ZalmevanException) {
            listOf(e.code, e.message, e.status)
        }
        // A nested error object is used when there is no top-level one; top-level fields win when
        // both exist. With neither, the client falls back to REQUEST_FAILED and "Request failed"
        // and keeps the HTTP status.
        assertEquals(listOf("NF", "Not found", 404), failure("/nested"))
        assertEquals(listOf("TOP", "Top", 422), failure("/both"))
        assertEquals(listOf("REQUEST_FAILED", "Request failed", 503), failure("/bare"))
        // A 200 reply with success false still throws, carrying the server's code or the fallback.
        assertEquals(listOf("NOPE", "No", 200), failure("/refused"))
        assertEquals(listOf("REQUEST_FAILED", "Request failed", 200), failure("/refused-bare"))
        assertEquals(emptyMap<String, Any>(), runBlocking { http.get("/empty") })
        // An empty body gives an empty map, and the JSON number 7 comes back as the Double 7.0.
        assertEquals(7.0, runBlocking { http.get("/ok") }["data"])
        assertEquals("TIMEOUT", failure("/slow")!![0])
        // The closed server's URL makes the request fail with NETWORK_ERROR.
        val closed = CannedServer { 200 to "{}" }.apply { close() }.url
        assertEquals("NETWORK_ERROR", codeOf { http(closed).get("/any") })
    }

    @Test
    fun tokenHeadersFollowTheAuthFlags() = runBlocking {
        tokens.saveSdkToken(sdkToken)
        tokens.saveUserToken(userToken)
        val http = http()
        // requiresAppToken sends the SDK token and requiresAuth sends the user token; with both,
        // the user token is sent. Dual auth puts the SDK token in Authorization and the user token
        // in Authorizationuser.
        http.get("/app", requiresAppToken = true)
        http.get("/user", requiresAuth = true)
        http.get("/app-user", requiresAppToken = true, requiresAuth = true)
        http.post("/dual", requiresDualAuth = true)
        http.put("/custom", headers = mapOf("Authorization" to "Custom", "X-Host" to "other"), requiresAppToken = true)
        http.delete("/none")
        http(production = true).get("/live")
        fun header(path: String, name: String) = server.seen.getValue(path).requestHeaders.getFirst(name)
        assertEquals("Bearer $sdkToken", header("/app", "Authorization"))
        assertNull(header("/app", "Authorizationuser"))
        assertEquals("Bearer $userToken", header("/user", "Authorization"))
        assertEquals("Bearer $userToken", header("/app-user", "Authorization"))
        assertEquals("Bearer $sdkToken", header("/dual", "Authorization"))
        assertEquals("Bearer $userToken", header("/dual", "Authorizationuser"))
        // Headers passed explicitly override both the auth header and the default X-Host. With no
        // flags, no Authorization is sent, and X-Data-Source is "dev" or "live" depending on
        // production.
        assertEquals(listOf("Custom", "other"), listOf(header("/custom", "Authorization"), header("/custom", "X-Host")))
        assertEquals(listOf(null, "demo", "dev"), listOf("Authorization", "X-Host", "X-Data-Source").map { header("/none", it) })
        assertEquals("live", header("/live", "X-Data-Source"))

        tokens.saveUserToken("not-a-token")
        // A malformed stored user token fails validation. After clearAll, dual auth reports the
        // missing SDK token first, and requiresAuth reports the missing user token.
        assertEquals("TOKEN_VALIDATION_FAILED", codeOf { http.get("/bad", requiresAuth = true) })
        tokens.clearAll()
        assertEquals("MISSING_SDK_TOKEN", codeOf { http.get("/nosdk", requiresDualAuth = true) })
        assertEquals("MISSING_USER_TOKEN", codeOf { http.get("/nouser", requiresAuth = true) })
        // None of the three refused requests reached the server.
        assertFalse(listOf("/bad", "/nosdk", "/nouser").any { it in server.seen })
    }
}
