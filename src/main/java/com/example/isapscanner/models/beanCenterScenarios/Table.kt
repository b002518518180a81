package com.example.isapscanner.models.beanCenterScenarios

import com.google.gson.annotations.SerializedName

/**
 * Property names, or the @SerializedName keys, keep their mixed capitalisation, so they must match
 * the incoming field names exactly.
 */
data class Table(
    @SerializedName("ErrorMessage")
    val errorMessage: String,
    @SerializedName("Confirmation")
    val confirmation: String,
    @SerializedName("DocNum")
    val docNum: String,
    val Message: String
)
