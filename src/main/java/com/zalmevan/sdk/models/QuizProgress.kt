/*
 * Reports where a user stands in a quiz as counts read from JSON; nothing here computes or checks
 * them against each other.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * progressPercentage is a whole number, and currentQuestionNumber alone may be null, unlike the
 * zero-defaulted index.
 */
data class QuizProgress(
    @SerializedName("current_question_index") val currentQuestionIndex: Int = 0,
    @SerializedName("current_question_number") val currentQuestionNumber: Int? = null,
    @SerializedName("total_questions") val totalQuestions: Int = 0,
    @SerializedName("answered_questions") val answeredQuestions: Int = 0,
    @SerializedName("remaining_questions") val remainingQuestions: Int = 0,
    @SerializedName("progress_percentage") val progressPercentage: Int = 0,
    @SerializedName("correct_answers") val correctAnswers: Int = 0,
    @SerializedName("is_completed") val isCompleted: Boolean = false
)
