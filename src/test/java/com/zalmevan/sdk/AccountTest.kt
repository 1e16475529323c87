/*
 * These tests exercise the client's notification and profile modules and its generic request
 * methods against the backend that StubBackendRule supplies for each test. The client calls are
 * suspending, so each test body runs in runBlocking. Two tests start from readyClient, which is
 * already initialised. The generic-request test starts from a bare client and takes it through SDK
 * and user initialisation, showing which endpoints accept it at each stage.
 */
package com.zalmevan.sdk

import com.zalmevan.sdk.models.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val backend = StubBackendRule()

    @Test
    fun notificationsAreReadAndSettingsUpdated() = runBlocking {
        val notifications = backend.readyClient().notifications
        // Marking ids 1 and 3 reports two updates. The full list then comes newest id first, with
        // 1 and 3 read and 2 still unread.
        assertEquals(2, notifications.markAsRead(listOf(1, 3)).obj()["updated"].int())
        assertEquals(listOf(3 to true, 2 to false, 1 to true), notifications.getAll().list().map { it["id"].int() to it["is_read"] })
        // Only push_enabled is sent, yet email_enabled comes back true, so an update is expected
        // to keep the settings it does not name.
        val settings = notifications.updateSettings(mapOf("push_enabled" to false)).obj()
        assertEquals(listOf(false, true), listOf(settings["push_enabled"], settings["email_enabled"]))
    }

    @Test
    fun profileShowsTheUserAndTheirActivity() = runBlocking {
        val client = backend.readyClient()
        val profile = client.profile
        assertEquals(listOf("Ana", EMAIL, "+15551234567"), profile.get().obj().let { p -> listOf(p["name"], p["email"], p["phone_number"]) })
        // Joining contest 2 is what produces the single contest_joined activity and the single
        // in-progress entry checked below.
        client.contests.participate(2)
        assertEquals(listOf("contest_joined"), profile.getActivities().list().map { it["type"] })
        assertEquals(listOf(2 to "in_progress"), profile.getProgress().list().map { it["contest_id"].int() to it["status"] })
        assertEquals(5, profile.submitFeedback(5, "Great fun").obj()["rating"].int())
        assertEquals(true, profile.deleteAccount().obj()["deleted"])
        // After deleteAccount, the same client's user-authenticated calls are expected to fail
        // with UNAUTHORIZED.
        assertEquals("UNAUTHORIZED", codeOf { client.notifications.getAll() })
    }

    @Test
    fun genericRequestsPickTheTokenByStage() = runBlocking {
        val client = backend.client()
        client.initializeSdk()
        // With only the SDK handshake done, userRequest is refused before user initialisation,
        // while a plain get of the categories succeeds.
        assertEquals("USER_NOT_INITIALIZED", codeOf { client.userRequest("/sdk/app/user/profile") })
        assertEquals(3, client.get("/sdk/app/categories").list().size)
        // The reward list accepts no POST, so the method is refused whatever the body.
        assertEquals("METHOD_NOT_ALLOWED", codeOf { client.post("/sdk/app/reward/list", mapOf("contest_id" to 1)) })
        client.syncAndInitializeUser(UserProfile(email = EMAIL))
        // Clears the security counters so the calls that follow do not run into the burst limit
        // that SecurityTest shows tripping after ten accepted requests.
        client.resetSecurityState()
        assertEquals(EMAIL, client.get("/sdk/app/user/profile").obj()["email"])
        // Once the user is initialised, the profile succeeds through get, but the trending list
        // answers UNAUTHORIZED.
        assertEquals("UNAUTHORIZED", codeOf { client.get("/sdk/app/contest/trending") })
        client.post("/sdk/app/contest/participate", mapOf("contest_id" to 1))
        assertEquals(4, client.userRequest("/sdk/app/contest/app-feedback", "POST", mapOf("rating" to 4, "feedback" to "ok")).obj()["rating"].int())
        // PUT, PATCH and DELETE on the participate endpoint are each refused with
        // METHOD_NOT_ALLOWED.
        assertEquals(List(3) { "METHOD_NOT_ALLOWED" }, listOf(codeOf { client.put("/sdk/app/contest/participate", mapOf("contest_id" to 2)) },
            codeOf { client.patch("/sdk/app/contest/participate", mapOf("contest_id" to 3)) }, codeOf { client.delete("/sdk/app/contest/participate") }))
        // Only the POST above joined a contest, so the history holds contest 1 alone. Adding an
        // unused query parameter to the progress request does not change its result.
        assertEquals(listOf(1), client.request("/sdk/app/contest/history").list().map { it["contest_id"].int() })
        assertEquals(listOf(1), client.userRequest("/sdk/app/contest/user-progress", params = mapOf("x" to "1")).list().map { it["contest_id"].int() })
    }
}
