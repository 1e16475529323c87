package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Referral data
 */
data class ReferralData(
    @SerializedName("referral_code") val referralCode: String? = null,
    @SerializedName("referral_link") val referralLink: String? = null,
    @SerializedName("referred_email") val referredEmail: String? = null,
    @SerializedName("referred_phone") val referredPhone: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("contest_id") val contestId: String? = null,
    @SerializedName("points") val points: Int? = null,
    @SerializedName("total_referrals") val totalReferrals: Int? = null,
    @SerializedName("metadata") val metadata: Map<String, Any>? = null
)
