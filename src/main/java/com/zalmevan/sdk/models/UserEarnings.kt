package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * User earnings and points data
 */
data class UserEarnings(
    @SerializedName("total_points")
    val totalPoints: Int = 0,
    
    @SerializedName("available_points")
    val availablePoints: Int = 0,
    
    @SerializedName("redeemed_points")
    val redeemedPoints: Int = 0,
    
    @SerializedName("pending_points")
    val pendingPoints: Int = 0
)
