/*
 * Records one prize a user won, carrying the prize and contest names beside their ids.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * wonAt stays the raw won_at string, unparsed, and status reads pending when its key is absent.
 */
data class PrizeHistory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("prize_id") val prizeId: Int = 0,
    @SerializedName("prize_name") val prizeName: String = "",
    @SerializedName("contest_id") val contestId: Int = 0,
    @SerializedName("contest_name") val contestName: String = "",
    @SerializedName("won_at") val wonAt: String = "",
    @SerializedName("status") val status: String = "pending",
    @SerializedName("value") val value: Int = 0
)
