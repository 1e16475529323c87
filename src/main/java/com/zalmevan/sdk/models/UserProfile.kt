/*
 * Carries a user's profile as nullable fields that default to null, so keys missing from the JSON
 * stay null; annotations map the snake_case keys and the capitalised Verified key onto the Kotlin
 * names.
 */
package com.zalmevan.sdk.models

import com.google.gson.annotations.SerializedName

data class UserProfile(
    val dob : String? = null,
    val name : String ?= null,
    val email : String? = null,
    val gender : String? = null,
    val country : String? = null,
    
    @SerializedName("Verified")
    val verified : Boolean ?= null,
    
    @SerializedName("image_url")
    val imageUrl : String ?= null,
    
    @SerializedName("phone_number")
    val phoneNumber : String ?= null,
    
    @SerializedName("interested_in")
    val interestedIn : List<String> ?= null,
    
    @SerializedName("policy_accept")
    val policyAccept : Boolean? = null
)
