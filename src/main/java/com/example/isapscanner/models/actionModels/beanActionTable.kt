package com.example.isapscanner.models.actionModels

/**
 * All fourteen fields are non-null Strings. Values that look like flags, such as Protected, are
 * held as text.
 */
data class beanActionTable (

    val Action: String,
    val Answer: String,
    val BColor: String,
    val Confirmation: String,
    val Kind: String,
    val Message: String,
    val Parameter: String,
    val Protected: String,
    val Title: String,
    val Type: String,
    val Variable: String,
    val ParamType: String,
    val ParamValue: String,
    val Address: String

)
