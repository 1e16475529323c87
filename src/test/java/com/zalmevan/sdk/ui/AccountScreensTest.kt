/*
 * Drives the profile and rewards screens of ZalmevanActivity against the stub backend, with points
 * earned beforehand through the client's levels API. The screens load over HTTP after launch, so
 * each check waits for its text to appear before moving on.
 */
package com.zalmevan.sdk.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.zalmevan.sdk.StubBackendRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val backend = StubBackendRule()

    // Screen effects resume on the main thread, as on a device, not on a worker thread.
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    @Test
    fun profileShowsTheUserAndTheirPoints() {
        val client = backend.readyClient()
        // Completing level 101 is worth 10 points, which the profile total then shows.
        runBlocking { client.levels.complete(101, mapOf("text_content" to "The old bridge")) }
        ActivityScenario.launch<ZalmevanActivity>(client.render())
        compose.onNodeWithText("Profile").performClick()
        compose.waitUntilAtLeastOneExists(hasText("Name: Ana"), 10_000)
        compose.onNodeWithText("Email: ana@example.com").assertExists()
        compose.onNodeWithText("Phone: +15551234567").assertExists()
        compose.waitUntilAtLeastOneExists(hasText("Total Points: 10"), 10_000)
    }

    @Test
    fun rewardsRedeemWhilePointsLastThenShowTheRefusal() {
        val client = backend.readyClient { screens(listOf("rewards")) }
        runBlocking {
            // Levels 101 and 102 together bring 30 points, exactly the price of the first reward,
            // as the refusal text at the end shows.
            client.levels.complete(101, mapOf("text_content" to "The old bridge"))
            client.levels.complete(102, mapOf("qr_data" to "ZLM-QR-1001"))
        }
        ActivityScenario.launch<ZalmevanActivity>(client.render())
        compose.waitUntilAtLeastOneExists(hasText("Total Points: 30"), 10_000)
        // With screens limited to rewards, no Contests tab is shown.
        compose.onNodeWithText("Contests").assertDoesNotExist()
        compose.waitUntilAtLeastOneExists(hasText("Coffee Voucher"), 10_000)
        Thread.sleep(600) // the SDK refuses the same earnings request within 500 ms
        // This redemption spends all 30 points, so the second attempt below is refused for lack of
        // points.
        compose.onAllNodesWithText("Redeem")[0].performClick()
        compose.waitUntilAtLeastOneExists(hasText("Total Points: 0"), 10_000)
        compose.waitUntilAtLeastOneExists(hasText("Coffee Voucher: Redeemed"), 10_000)
        Thread.sleep(600)
        compose.onAllNodesWithText("Redeem")[0].performClick()
        compose.waitUntilAtLeastOneExists(hasText("costs 30 points but you have 0", substring = true), 10_000)
    }
}
