package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Level image data containing URL and metadata.
 */
data class LevelImage(
    @SerializedName("url") val url: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("mime") val mime: String = ""
)
