package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Company data
 */
data class Company(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("name")
    val name: String = ""
)
