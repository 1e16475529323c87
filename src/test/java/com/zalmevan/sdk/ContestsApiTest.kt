/*
 * These tests check the contest, category, reward and task listings and the contest participation
 * flow. Each is reached both through the client's own methods and through its contests,
 * categories, rewards and tasks modules, against the StubBackendRule backend. ids and names reduce
 * a list response to one field per item, so each assertion fixes both the content and the order.
 */
package com.zalmevan.sdk

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContestsApiTest {
    @get:Rule
    val backend = StubBackendRule()

    private fun ids(response: Map<String, Any>) = response.list().map { it["id"].int() }
    private fun names(response: Map<String, Any>) = response.list().map { it["name"] }

    @Test
    fun contestListsAreBrowsedFromClientAndModule() = runBlocking {
        val client = backend.client()
        client.initializeSdk()
        // Page 2 with two per page holds contests 3 and 4. The recent list runs newest first.
        assertEquals(listOf(3, 4), ids(client.getPublicContests(page = 2, perPage = 2)))
        assertEquals(listOf(1, 2, 3, 4), ids(client.fetchContests()))
        assertEquals(listOf(1, 2, 4), ids(client.getTrendingContests()))
        assertEquals(listOf(2, 3), ids(client.getPremiumContests()))
        assertEquals(listOf(4, 3, 2), ids(client.getRecentContests()))
        val contests = backend.client().contests
        assertEquals(listOf(1, 2, 3), ids(contests.getAll(perPage = 3)))
        // The module calls must return the same trending, premium and recent lists as the client
        // methods above.
        assertEquals(listOf(listOf(1, 2, 4), listOf(2, 3), listOf(4, 3, 2)),
            listOf(contests.getTrending(), contests.getPremium(), contests.getRecent()).map(::ids))
    }

    @Test
    fun cataloguesListCategoriesAndRewards() = runBlocking {
        val client = backend.client()
        client.initializeSdk()
        val categories = listOf("Travel", "Education", "Lifestyle")
        val rewards = listOf("Coffee Voucher", "Cinema Ticket", "Smart Watch")
        assertEquals(categories, names(client.getCategories()))
        assertEquals(rewards, names(client.getRewardsList()))
        val other = backend.client()
        assertEquals(categories, names(other.categories.getAll()))
        // The catalogue values 30, 60 and 500 are the prices PlayTest redeems against.
        assertEquals(listOf(30, 60, 500), other.rewards.getList().list().map { it["value"].int() })
    }

    @Test
    fun contestDetailsAndParticipationTrackProgress() = runBlocking {
        val client = backend.readyClient()
        // Contest 3 needs an access code. A blank code is missing, and a code that only starts
        // with the right one is still invalid.
        assertEquals("ACCESS_CODE_REQUIRED", codeOf { client.getContestDetailsProgress(3, "  ") })
        assertEquals("INVALID_ACCESS_CODE", codeOf { client.getContestDetailsProgress(3, "VIP2026&2027") })
        val details = client.getContestDetailsProgress(3, "VIP2026").obj()
        assertEquals(listOf(301, 302), (details["levels"] as List<*>).map { (it as Map<*, *>)["id"].int() })
        assertEquals(3, client.participateContest(3, "VIP2026").obj()["contest_id"].int())
        client.contests.participate(1)
        val progress = client.contests.getProgress(1).obj()
        // The newly joined contest 1 reports 0 of 4 levels done.
        assertEquals(listOf(0, 4, "in_progress"), listOf(progress["levels_completed"].int(), progress["total_levels"].int(), progress["status"]))
        // Contest 3 was joined first, yet the history is expected in the order 1, 3.
        assertEquals(listOf(1, 3), client.contests.getHistory().list().map { it["contest_id"].int() })
        // Competing before every level is done is refused.
        assertEquals("LEVELS_INCOMPLETE", codeOf { client.contests.compete(1) })
    }

    @Test
    fun tasksAreListedAndStarted() = runBlocking {
        val client = backend.readyClient()
        assertEquals(listOf("t1", "t2"), client.getAvailableTasks("1").list().map { it["id"] })
        assertEquals("started", client.startTask("t1", "1").obj()["status"])
        val tasks = backend.client().tasks
        // A task started through one client disappears from another client's list, and starting it
        // again fails with TASK_ALREADY_STARTED.
        assertEquals(listOf("t2"), tasks.getAvailableTasks("1").list().map { it["id"] })
        assertEquals("TASK_ALREADY_STARTED", codeOf { tasks.start("t1", "1") })
    }
}
