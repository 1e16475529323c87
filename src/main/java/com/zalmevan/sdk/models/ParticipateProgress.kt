/*
 * Holds a participant's progress, with ParticipateDetails nested under the participate_details
 * key.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * When the JSON omits a key, status reads not_started and participantId and details stay null.
 */
data class ParticipateProgress(
    @SerializedName("participant_id") val participantId: Int? = null,
    @SerializedName("status") val status: String = "not_started",
    @SerializedName("participate_details") val details: ParticipateDetails? = null
)
