/*
 * Holds one user's attempt at a quiz as Gson reads it from JSON.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Unset fields default to an in_progress, new attempt, and startedAt stays a raw string.
 */
data class QuizAttempt(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("quiz_id") val quizId: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("started_at") val startedAt: String = "",
    @SerializedName("status") val status: String = "in_progress",
    @SerializedName("is_new") val isNew: Boolean = true,
    @SerializedName("elapsed_time_seconds") val elapsedTimeSeconds: Int = 0
)
