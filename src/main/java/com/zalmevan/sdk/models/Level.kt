package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Level model representing a level in a contest.
 */
data class Level(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("contest_id") val contestId: Int? = null,
    @SerializedName("level_type") val levelType: String = "text",
    @SerializedName("name") val name: String = "",
    @SerializedName("arabic_name") val arabicName: String? = null,
    @SerializedName("description") val description: String = "",
    @SerializedName("arabic_description") val arabicDescription: String? = null,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("end_date") val endDate: String? = null,
    @SerializedName("textContent") val textContent: String? = null,
    @SerializedName("qrData") val qrData: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("image") val image: LevelImage? = null,
    @SerializedName("quizzes_id") val quizzesId: Int? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("level_progress") val levelProgress: Any? = null,
    @SerializedName("isCompleted") val isLevelCompleted: Boolean? = null,
    @SerializedName("completed_at") val completedAt: String? = null
) {
    /**
     * Get the level type.
     */
    fun getType(): String = levelType

    /**
     * Get the level description, or null when it is empty.
     */
    fun getDetails(): String? = description.takeIf { it.isNotEmpty() }

    /**
     * Get the Arabic description.
     */
    fun getArabicDetails(): String? = arabicDescription
}
