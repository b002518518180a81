package com.example.isapscanner.models.loginModels

import com.google.gson.annotations.SerializedName

/**
 * Keeps userCount as a String, with JSON keys spelled exactly as written here.
 */
data class beanLoginTable(
    @SerializedName("Branch")
    val branch: String,
    @SerializedName("Departament")
    val departament: String,
    @SerializedName("SAPUser")
    val sAPUser: String,
    @SerializedName("UserCode")
    val userCode: String,
    @SerializedName("UserCount")
    val userCount: String,
    @SerializedName("WhsCode")
    val whsCode: String
)
