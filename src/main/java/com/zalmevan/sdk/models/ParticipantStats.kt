package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Contest participant statistics
 */
data class ParticipantStats(
    @SerializedName("total_participants")
    val totalParticipants: Int = 0
)
