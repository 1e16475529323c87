/*
 * Gson-mapped participant record; the total_points key fills totalPoints.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so missing keys read as zero or empty text.
 */
data class ParticipateDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("total_points") val totalPoints: Int = 0
)
