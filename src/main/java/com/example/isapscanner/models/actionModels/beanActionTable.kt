/*
 * Describes one action row read from JSON by Gson, with every field held as a string.
 */
package com.example.isapscanner.models.actionModels

import com.google.gson.annotations.SerializedName

data class beanActionTable (

    @SerializedName("Action")
    val action: String,
    @SerializedName("Answer")
    val answer: String,
    val BColor: String,
    @SerializedName("Confirmation")
    val confirmation: String,
    @SerializedName("Kind")
    val kind: String,
    val Message: String,
    @SerializedName("Parameter")
    val parameter: String,
    val Protected: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Type")
    val type: String,
    @SerializedName("Variable")
    val variable: String,
    val ParamType: String,
    @SerializedName("ParamValue")
    val paramValue: String,
    @SerializedName("Address")
    val address: String

)
