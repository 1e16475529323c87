package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Contest company data
 */
data class ContestCompany(
    @SerializedName("company")
    val company: Company
)
