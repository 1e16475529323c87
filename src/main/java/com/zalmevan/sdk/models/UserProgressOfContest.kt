package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Represents a user's progress and participation in a specific contest.
 *
 * @property id Unique identifier for this progress record
 * @property createdAt Timestamp when the progress record was created
 * @property contestId ID of the contest this progress is for
 * @property participantId ID of the participant record (null if the user has not participated)
 * @property status Current status of the user's participation
 */
data class UserProgressOfContest(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("created_at") val createdAt: Long = 0L,
    @SerializedName("contest_id") val contestId: Int = 0,
    @SerializedName("participant_id") val participantId: Int? = null,
    @SerializedName("status") val status: String = "not_started"
) {
    /**
     * Computed property to check if user has participated in this contest.
     */
    val hasParticipated: Boolean
        get() = participantId != null
}
