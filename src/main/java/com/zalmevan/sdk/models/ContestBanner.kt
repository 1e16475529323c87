package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Contest banner data
 */
data class ContestBanner(
    @SerializedName("url")
    val url: String = "",

    @SerializedName("name")
    val name: String = "",

    @SerializedName("type")
    val type: String = "",

    @SerializedName("mime")
    val mime: String = "",

    @SerializedName("size")
    val size: Int? = null
)
