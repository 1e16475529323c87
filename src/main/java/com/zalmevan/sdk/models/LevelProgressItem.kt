package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Level progress item.
 */
data class LevelProgressItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("status") val status: String = "not_started"
)
