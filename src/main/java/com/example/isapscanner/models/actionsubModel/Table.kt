package com.example.isapscanner.models.actionsubModel

import com.google.gson.annotations.SerializedName

/**
 * Every field is a String, even ObjectCount and logNum. Mixed capitalisation is kept as written,
 * and renaming a property changes the copy parameter names.
 */
data class Table(
    @SerializedName("Message")
    val message: String,
    @SerializedName("ErrorMessage")
    val errorMessage: String,
    @SerializedName("Sound")
    val sound: String,
    @SerializedName("LogNum")
    val logNum: String,
    @SerializedName("Flag")
    val flag: String,
    val status: String,
    val objectCode: String,
    val ObjectCount: String,
    val Action: String,
    val ID: String
)
