/*
 * Holds one quiz question, mapped by Gson from snake_case JSON keys, together with its options and
 * the user's answer state.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Answer fields are nullable, so an unanswered question can leave its selected option and
 * correctness unset.
 */
data class QuizQuestion(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("question") val question: String = "",
    @SerializedName("question_order") val questionOrder: Int = 0,
    @SerializedName("marks") val marks: Int = 0,
    @SerializedName("question_number") val questionNumber: Int? = null,
    @SerializedName("options") val options: List<QuizOption> = emptyList(),
    @SerializedName("is_answered") val isAnswered: Boolean = false,
    @SerializedName("selected_option_id") val selectedOptionId: Int? = null,
    @SerializedName("is_correct") val isCorrect: Boolean? = null
)
