/*
 * Contest holds one contest record read from JSON through Gson, with each field bound to its JSON
 * key by SerializedName. Every constructor parameter has a default, so absent scalar fields keep
 * those defaults. The two derived properties below read the nested progress objects and the
 * untyped levels list.
 */
package com.zalmevan.sdk.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class Contest(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("arabic_name") val arabicName: String? = null,
    @SerializedName("details") val details: String = "",
    @SerializedName("arabic_details") val arabicDetails: String? = null,
    @SerializedName("type") val type: String = "public",
    @SerializedName("no_of_users") val noOfUsers: Int = 0,
    @SerializedName("format_of_contest") val formatOfContest: String = "",
    @SerializedName("start_date") val startDate: String = "",
    @SerializedName("end_date") val endDate: String = "",
    @SerializedName("prize_announce_date") val prizeAnnounceDate: String? = null,
    @SerializedName("status") val status: String = "pending",
    @SerializedName("total_points") val totalPoints: Int = 0,
    @SerializedName("number_of_winners") val numberOfWinners: Int = 0,
    @SerializedName("View_Type") val viewType: String? = null,
    @SerializedName("sharingSetting") val sharingSetting: String? = null,
    @SerializedName("active") val active: Boolean? = null,
    @SerializedName("is_draw_completed") val isDrawCompleted: Boolean? = null,
    @SerializedName("banners") val banners: List<ContestBanner> = emptyList(),
    @SerializedName("levels") val levels: List<Any>? = null,
    @SerializedName("prizes") val prizes: List<Any>? = null,
    @SerializedName("participate_progress") val participateProgress: ParticipateProgress? = null,
    @SerializedName("user_ids") val userIds: List<ContestCompany>? = null,
    @SerializedName("trending_score") val trendingScore: Int? = null,
    @SerializedName("participant_stats") val participantStats: ParticipantStats? = null,
    @SerializedName("user_progress_of_contest") val userProgressOfContest: UserProgressOfContest? = null
) {
    // True when userProgressOfContest reports hasParticipated exactly true, or participateProgress
    // carries a non-null participantId; null or false alone counts as not participated.
    val hasUserParticipated: Boolean
        get() = userProgressOfContest?.hasParticipated == true || participateProgress?.participantId != null
    
    // Levels arrive untyped; round-trip them through JSON to get typed Level objects.
    val parsedLevels: List<Level>
        get() {
            // Null levels return an empty list without invoking Gson.
            if (levels == null) return emptyList()
            return try {
                // A fresh Gson instance is built on every read, so each access recomputes the
                // list.
                val gson = Gson()
                val json = gson.toJson(levels)
                // The anonymous TypeToken subclass keeps the List<Level> element type at runtime;
                // the elvis covers fromJson returning null.
                gson.fromJson(json, object : TypeToken<List<Level>>() {}.type)
                    ?: emptyList()
            } catch (e: Exception) {
                // Any conversion failure discards all levels rather than returning a partial list.
                emptyList()
            }
        }
}
