/*
 * These tests play through a contest with an initialised client: completing each kind of level,
 * taking a quiz and redeeming points. Points and completions build up on the backend within a
 * test, so later assertions depend on the order of the calls before them.
 */
package com.zalmevan.sdk

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    @get:Rule
    val backend = StubBackendRule()

    @Test
    fun levelsOfEveryKindCompleteAndFinishTheContest() = runBlocking {
        val client = backend.readyClient()
        val levels = client.levels
        assertEquals("in_progress", levels.updateProgress(104).obj()["status"])
        val totals = listOf(
            levels.complete(101, mapOf("text_content" to "The old gate")),
            levels.scanQR("ZLM-QR-1001"),
            levels.complete(103, mapOf("link" to "https://example.org/guide")),
            levels.completeWithImage(104, "https://example.org/gate.png"),
        ).map { it.obj()["total_points"].int() }
        // The running totals give level points of 10, 20, 15 and 25.
        assertEquals(listOf(10, 30, 45, 70), totals)
        // The congratulation for level 104 reports 25, the step from 45 to 70.
        assertEquals(25, levels.getCongratulation(104, 1).obj()["points_earned"].int())
        // The same QR code with padding still matches the completed level, so it is refused as
        // already completed.
        assertEquals("LEVEL_ALREADY_COMPLETED", codeOf { levels.scanQR(" ZLM-QR-1001 ") })
        // With all four levels done, competing completes the contest, and the prize history then
        // holds the first catalogue reward.
        assertEquals("completed", client.contests.compete(1).obj()["status"])
        assertEquals(listOf("Coffee Voucher"), client.rewards.getPrizeHistory().list().map { it["prize_name"] })
    }

    @Test
    fun quizScoreComesFromTheAnswers() = runBlocking {
        val quiz = backend.readyClient().quiz
        val started = quiz.start(1).obj()
        val attempt = (started["attempt"] as Map<*, *>)["id"].int()
        assertEquals(listOf(11, 12, 13), (started["questions"] as List<*>).map { (it as Map<*, *>)["id"].int() })
        // The chosen options answer two of the three questions correctly, and submitting the
        // attempt gives 7 marks and a pass.
        val correct = listOf(11 to 112, 12 to 122, 13 to 133).map { (question, option) ->
            quiz.submitAnswer(attempt, question, option).obj()["is_correct"]
        }
        assertEquals(listOf(true, false, true), correct)
        val result = quiz.submit(attempt).obj()
        assertEquals(listOf(7, 2, true), listOf(result["obtained_marks"].int(), result["correct_answers"].int(), result["passed"]))
    }

    @Test
    fun rewardsAreRedeemedFromEarnedPoints() = runBlocking {
        val client = backend.readyClient()
        val rewards = client.rewards
        // With no points yet, reward 2 at 60 is refused. After the two levels worth 10 + 20 = 30
        // points, reward 1 at 30 leaves 0 available.
        assertEquals("INSUFFICIENT_POINTS", codeOf { rewards.redeem(2, 60) })
        client.levels.complete(101, mapOf("text_content" to "The old gate"))
        client.levels.scanQR("ZLM-QR-1001")
        assertEquals(0, rewards.redeem(1, 30).obj()["available_points"].int())
        val earnings = rewards.getEarnings().obj()
        // Earnings show 30 earned, 0 available and 30 redeemed, and the redemption appears in the
        // reward history.
        assertEquals(listOf(30, 0, 30), listOf("total_points", "available_points", "redeemed_points").map { earnings[it].int() })
        assertEquals(listOf("Coffee Voucher"), rewards.getHistory().list().map { it["reward_name"] })
    }
}
