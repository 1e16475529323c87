/*
 * Holds one selectable answer option: an id and its display text.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

data class QuizOption(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("option_text") val optionText: String = ""
)
