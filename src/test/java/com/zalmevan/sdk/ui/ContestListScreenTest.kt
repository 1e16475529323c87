/*
 * Checks the contest list screen of ZalmevanActivity against the stub backend: cards for public
 * and private contests, the error and Retry path once the SDK token is gone, and right-to-left
 * layout in Arabic. open builds the launch intent with render() and starts the activity.
 */
package com.zalmevan.sdk.ui

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.zalmevan.sdk.StubBackendRule
import com.zalmevan.sdk.ZalmevanClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ContestListScreenTest {
    @get:Rule
    val backend = StubBackendRule()

    // Screen effects resume on the main thread, as on a device, not on a worker thread.
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    private fun open(client: ZalmevanClient) = ActivityScenario.launch<ZalmevanActivity>(client.render())

    @Test
    fun listShowsContestCards() {
        open(backend.readyClient())
        compose.waitUntilAtLeastOneExists(hasText("City Explorer"), 10_000)
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("VIP Hunt"))
        // The private contest's card carries a Private badge.
        compose.onNodeWithText("Private").assertExists()
    }

    @Test
    fun failedRefreshShowsErrorAndRetryReloads() {
        val client = backend.readyClient()
        open(client)
        compose.waitUntilAtLeastOneExists(hasText("City Explorer"), 10_000)
        // With the tokens dropped, the next refresh fails with the not-initialised error while the
        // screen stays open.
        client.clearTokens()
        compose.onNodeWithText("Refresh").performClick()
        compose.waitUntilAtLeastOneExists(hasText("SDK must be initialized", substring = true), 10_000)
        Thread.sleep(600) // the SDK refuses the same contests request within 500 ms
        // A fresh SDK token lets Retry load the list again.
        runBlocking { client.initializeSdk() }
        compose.onNodeWithText("Retry").performClick()
        compose.waitUntilDoesNotExist(hasText("SDK must be initialized", substring = true), 10_000)
        compose.onNodeWithText("City Explorer").assertExists()
    }

    @Test
    fun arabicLocaleShowsArabicNamesRightToLeft() {
        open(backend.readyClient { locale("ar").rtl(true) })
        compose.waitUntilAtLeastOneExists(hasText("مستكشف المدينة"), 10_000)
        // This label can match more than one node, so the first match is taken.
        val contestsTab = compose.onAllNodesWithText("المسابقات")[0].fetchSemanticsNode().boundsInRoot
        val profileTab = compose.onNodeWithText("الملف الشخصي").fetchSemanticsNode().boundsInRoot
        // With rtl set, the Contests tab lies to the right of the Profile tab.
        assertTrue(contestsTab.left > profileTab.left)
    }
}
