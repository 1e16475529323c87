/*
 * Walks through a contest's details screen in ZalmevanActivity: unlocking a private contest with
 * its access code, then completing the text, QR, link and image levels, and finally the contest
 * itself. openContest clears stored codes, builds a ready client whose onAction callback records
 * into actions, and opens the named contest from the list. submit and complete then answer the
 * first open level by the label of its input. Pauses between requests keep the SDK from refusing a
 * repeat of the same details request.
 */
package com.zalmevan.sdk.ui

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.zalmevan.sdk.StubBackendRule
import com.zalmevan.sdk.ZalmevanClient
import com.zalmevan.sdk.services.AccessCodeStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ContestDetailsScreenTest {
    @get:Rule
    val backend = StubBackendRule()

    // Screen effects resume on the main thread, as on a device, not on a worker thread.
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    /**
     * Every action the SDK reports through onAction, in order. The level test reads points and the
     * final BACK_TO_CONTESTS from it.
     */
    private val actions = mutableListOf<Map<String, Any?>>()

    private fun openContest(name: String): ZalmevanClient {
        // Cleared so that a code saved by another test can't unlock the private contest before its
        // prompt appears.
        AccessCodeStorage.getInstance(RuntimeEnvironment.getApplication()).clearAll()
        val client = backend.readyClient { onAction { actions += it } }
        ActivityScenario.launch<ZalmevanActivity>(client.render())
        compose.waitUntilAtLeastOneExists(hasText("City Explorer"), 10_000)
        // The contest may sit below the visible part of the list, so the list is scrolled to it
        // before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(name))
        compose.onNodeWithText(name).performClick()
        return client
    }

    /**
     * An editable node whose text includes label, so the input is told apart from the other texts
     * on the screen.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /** Answers the first open level, whose input has this label. */
    private fun submit(label: String, answer: String) {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(label))
        // Cleared first because a refused answer stays in the field.
        field(label).performTextClearance()
        field(label).performTextInput(answer)
        // Several levels can each show this button; the first belongs to the first open level, the
        // one being answered.
        compose.onAllNodesWithText("Complete Level")[0].performClick()
    }

    private fun complete(label: String, answer: String) {
        submit(label, answer)
        // A completed level's input disappears, and that is how the test knows the request has
        // finished.
        compose.waitUntilDoesNotExist(hasText(label), 10_000)
        Thread.sleep(600) // the SDK refuses the same details request within 500 ms
    }

    @Test
    fun privateContestAsksForItsAccessCode() {
        openContest("VIP Hunt")
        compose.waitUntilAtLeastOneExists(hasText("Private Contest"), 10_000)
        // Submitting with the field still empty shows the requirement message.
        compose.onNodeWithText("Submit").performClick()
        compose.onNodeWithText("This contest requires an access code").assertExists()
        field("Access Code").performTextInput("NOPE")
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntilAtLeastOneExists(hasText("Invalid access code"), 10_000)
        field("Access Code").performTextClearance()
        field("Access Code").performTextInput("VIP2026")
        compose.onNodeWithText("Submit").performClick()
        compose.waitUntilAtLeastOneExists(hasText("Tell us the secret word"), 10_000)
        // The accepted code is stored under the contest's id, 3.
        assertEquals("VIP2026", AccessCodeStorage.getInstance(RuntimeEnvironment.getApplication()).getAccessCode(3))
    }

    @Test
    fun levelsAreCompletedByTypeThenTheContest() {
        val client = openContest("City Explorer")
        compose.waitUntilAtLeastOneExists(hasText("Describe your favourite landmark"), 10_000)
        Thread.sleep(600) // the reload after the first answer repeats the details request of the opening
        // A blank answer is turned away on the screen with "Please enter text".
        submit("Enter your answer here...", " ")
        compose.onNodeWithText("Please enter text").assertExists()
        complete("Enter your answer here...", "The old bridge")
        submit("Enter QR Code", "WRONG")
        compose.waitUntilAtLeastOneExists(hasText("qr_data does not match", substring = true), 10_000)
        complete("Enter QR Code", "ZLM-QR-1001")
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Visit Link"))
        // Visit Link completes its level, so the button goes away, and it also opens the URL
        // through an ACTION_VIEW intent.
        compose.onNodeWithText("Visit Link").performClick()
        compose.waitUntilDoesNotExist(hasText("Visit Link"), 10_000)
        Thread.sleep(600)
        // nextStartedActivity returns the most recent intent, which is the link's.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org/visit", opened.action to opened.dataString)
        complete("Enter Image URL", "https://example.org/gate.jpg")

        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Finish"))
        compose.onNodeWithText("Finish").performClick()
        compose.waitUntilAtLeastOneExists(hasText("Contest completed!"), 10_000)
        // Read back through the client to confirm that the completion was recorded beyond the
        // screen.
        val progress = runBlocking { client.contests.getProgress(1)["data"] as Map<*, *> }
        assertEquals("completed", progress["status"])
        // Points of each LEVEL_COMPLETED action, in the order the levels were finished: text 10,
        // QR 20, link 15, image 25.
        assertEquals(listOf(10, 20, 15, 25), actions.filter { it["type"] == "LEVEL_COMPLETED" }.map { it["points_earned"] })

        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Back"))
        compose.onNodeWithText("Back").performClick()
        compose.waitUntilAtLeastOneExists(hasText("Refresh"), 10_000)
        // Back returns to the list, recognised by its Refresh button, and is the last action
        // reported.
        assertEquals("BACK_TO_CONTESTS", actions.last()["type"])
    }
}
