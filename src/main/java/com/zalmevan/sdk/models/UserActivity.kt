package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * User activity record
 */
data class UserActivity(
    @SerializedName("id")
    val id: Int = 0,
    
    @SerializedName("user_id")
    val userId: Int = 0,
    
    @SerializedName("type")
    val type: String = "",
    
    @SerializedName("description")
    val description: String = "",
    
    @SerializedName("points_earned")
    val pointsEarned: Int = 0,
    
    @SerializedName("created_at")
    val createdAt: String = "",
    
    @SerializedName("metadata")
    val metadata: Map<String, Any>? = null
)
