/*
 * Holds one user's progress in a contest as Gson maps it from snake_case JSON keys, with counts,
 * points, a stored percentage and a status string.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also builds a no-argument constructor, and keys missing
 * from the JSON keep these defaults; progressPercentage is read as given, not computed from
 * levelsCompleted and totalLevels.
 */
data class UserProgress(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("contest_id") val contestId: Int = 0,
    @SerializedName("contest_name") val contestName: String = "",
    @SerializedName("levels_completed") val levelsCompleted: Int = 0,
    @SerializedName("total_levels") val totalLevels: Int = 0,
    @SerializedName("points_earned") val pointsEarned: Int = 0,
    @SerializedName("progress_percentage") val progressPercentage: Int = 0,
    @SerializedName("status") val status: String = "not_started",
    @SerializedName("last_updated_at") val lastUpdatedAt: String = ""
)
