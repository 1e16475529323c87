/*
 * Gson-mapped image reference that Prize nests; both fields default to empty strings.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

data class PrizeImage(
    @SerializedName("url") val url: String = "",
    @SerializedName("name") val name: String = ""
)
