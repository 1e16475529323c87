/*
 * Holds one contest level as Gson decodes it, with both English and Arabic text and the caller's
 * completion state, and toLevel copies every field one-for-one into a Level. Nothing is
 * transformed along the way, so a field added here must also be added to Level and to toLevel.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys missing
 * from the JSON keep these defaults: a level without level_type reads as "text". The JSON keys mix
 * snake_case and camelCase, so each SerializedName must match exactly. Because levelProgress is
 * typed Any?, it arrives in whatever generic shape Gson builds.
 */
data class LevelWithProgress(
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
    @SerializedName("level_progress") val levelProgress: Any? = null,
    @SerializedName("isCompleted") val isCompleted: Boolean? = null,
    @SerializedName("completed_at") val completedAt: String? = null
) {
    /** Convert to a regular Level */
    fun toLevel(): Level = Level(
        id = id,
        contestId = contestId,
        levelType = levelType,
        name = name,
        arabicName = arabicName,
        description = description,
        arabicDescription = arabicDescription,
        points = points,
        startDate = startDate,
        endDate = endDate,
        textContent = textContent,
        qrData = qrData,
        link = link,
        image = image,
        quizzesId = quizzesId,
        levelProgress = levelProgress,
        isLevelCompleted = isCompleted,
        completedAt = completedAt
    )
}
