/*
 * Holds one row of survey data as read by Gson, with every field kept as a String, so values such
 * as percentage arrive as text.
 */
package com.example.isapscanner.models.beanSurveys

import com.google.gson.annotations.SerializedName

data class beanSurveysTable (
    @SerializedName("Type")
    val type: String,
    @SerializedName("DocNum")
    val docNum: String,
    @SerializedName("DocDate")
    val docDate: String,
    @SerializedName("Name")
    val name: String,
    val Comments: String,
    @SerializedName("BaseCode")
    val baseCode: String,
    val Info: String,
    val Status: String,
    val Order: String,
    val End: String,
    @SerializedName("Status_FColor")
    val status_FColor: String,
    @SerializedName("Display")
    val display: String,
    @SerializedName("Percentage")
    val percentage: String,
    val Progress:String,
    @SerializedName("Progress_BColor")
    val progress_BColor: String,
    @SerializedName("Progress_RWidth")
    val progress_RWidth: String
)
