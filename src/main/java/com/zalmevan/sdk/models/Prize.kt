/*
 * Maps a prize JSON object into an immutable value, including the id of its contest and an
 * optional nested PrizeImage.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * id, name, description, value and contestId default to zero or empty text, while timeline,
 * rewardStatus, categoriesId and image stay null when the JSON omits them.
 */
data class Prize(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("value") val value: Int = 0,
    @SerializedName("contest_id") val contestId: Int = 0,
    @SerializedName("timeline") val timeline: String? = null,
    @SerializedName("reward_status") val rewardStatus: String? = null,
    @SerializedName("categories_id") val categoriesId: Int? = null,
    @SerializedName("image") val image: PrizeImage? = null
)
