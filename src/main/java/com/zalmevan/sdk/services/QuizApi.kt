/*
 * Runs a quiz attempt over three calls, all of which set the auth flag. start takes a quiz id,
 * while submitAnswer and submit take an attempt id that these methods do not produce themselves,
 * so the caller must supply it.
 */
package com.zalmevan.sdk.services

/**
 * Quiz API
 */
class QuizApi(private val httpClient: ZalmevanHttpClient) {

    suspend fun start(quizId: Int): Map<String, Any> {
        return httpClient.get(
            path = "/sdk/app/quiz/start",
            queryParams = mapOf("quiz_id" to quizId.toString()),
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun submitAnswer(attemptId: Int, questionId: Int, optionId: Int): Map<String, Any> {
        // Each call records one chosen option for one question of the attempt, so answering three
        // questions takes three calls.
        val body = mapOf<String, Any>(
            "attempt_id" to attemptId,
            "question_id" to questionId,
            "option_id" to optionId
        )
        return httpClient.post(
            path = "/sdk/app/quiz/attempt/answer",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }

    suspend fun submit(attemptId: Int): Map<String, Any> {
        // Only the attempt id is posted, and any answers must already have been sent through
        // submitAnswer.
        val body = mapOf<String, Any>("attempt_id" to attemptId)
        return httpClient.post(
            path = "/sdk/app/quiz/attempt/submit",
            body = body,
            requiresAppToken = false,
            requiresAuth = true
        )
    }
}
