/*
 * Holds the score summary of one quiz attempt, mapped by Gson from snake_case JSON keys.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON leave zero or false rather than null.
 */
data class QuizResult(
    @SerializedName("attempt_id") val attemptId: Int = 0,
    @SerializedName("quiz_id") val quizId: Int = 0,
    @SerializedName("total_questions") val totalQuestions: Int = 0,
    @SerializedName("correct_answers") val correctAnswers: Int = 0,
    @SerializedName("wrong_answers") val wrongAnswers: Int = 0,
    @SerializedName("total_marks") val totalMarks: Int = 0,
    @SerializedName("obtained_marks") val obtainedMarks: Int = 0,
    @SerializedName("score_percentage") val scorePercentage: Double = 0.0,
    @SerializedName("passed") val passed: Boolean = false,
    @SerializedName("time_taken_seconds") val timeTakenSeconds: Int = 0
)
