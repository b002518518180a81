/*
 * Gson reads ErrorMessage and Confirmation into camelCase properties; DocNum has no annotation, so
 * its JSON key is DocNum.
 */
package com.example.isapscanner.models.beanSurveys

import com.google.gson.annotations.SerializedName

data class Table(
    @SerializedName("ErrorMessage")
    val errorMessage: String,
    @SerializedName("Confirmation")
    val confirmation: String,
    val DocNum: String,
)
