/*
 * Holds one referral mapped from snake_case JSON keys via Gson annotations, where the free-form
 * status string drives the boolean helpers below.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Referral object
 */
data class Referral(
    @SerializedName("id") val id: String,
    @SerializedName("referrer_id") val referrerId: String,
    @SerializedName("referred_user_id") val referredUserId: String? = null,
    @SerializedName("referred_email") val referredEmail: String? = null,
    @SerializedName("referred_phone") val referredPhone: String? = null,
    @SerializedName("contest_id") val contestId: String? = null,
    @SerializedName("status") val status: String,
    @SerializedName("points_earned") val pointsEarned: Int = 0,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("accepted_at") val acceptedAt: String? = null,
    @SerializedName("completed_at") val completedAt: String? = null
) {
    /**
     * Each check is an exact, case-sensitive match, so a status outside these four values, or
     * differently cased, makes all four false.
     */
    val isPending: Boolean get() = status == "pending"
    val isCompleted: Boolean get() = status == "completed"
    /**
     * Computed from status on every read, so these never disagree with it, and at most one is
     * true.
     */
    val isAccepted: Boolean get() = status == "accepted"
    val isExpired: Boolean get() = status == "expired"
}
