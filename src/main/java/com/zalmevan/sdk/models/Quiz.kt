/*
 * Describes one quiz as Gson reads it from JSON, with each property bound to its snake_case key by
 * @SerializedName.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Only maxTimeSeconds is nullable, so a missing time limit stays null rather than zero.
 */
data class Quiz(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("total_questions") val totalQuestions: Int = 0,
    @SerializedName("total_marks") val totalMarks: Int = 0,
    @SerializedName("passing_marks") val passingMarks: Int = 0,
    @SerializedName("has_time_tracking") val hasTimeTracking: Boolean = false,
    @SerializedName("max_time_seconds") val maxTimeSeconds: Int? = null
)
