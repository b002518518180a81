package com.example.isapscanner.models.beanSurveys

import com.google.gson.annotations.SerializedName

/**
 * answer is the only var, so it alone can be reassigned in place. Page, sequence and number are
 * Strings, so sorting them orders text, not numbers.
 */
data class beanSurveysDetailsTable(
    @SerializedName("DocNum")
    val docNum: String,
    @SerializedName("ObjType")
    val objType: String,
    @SerializedName("Number")
    val number: String,
    val Created: String,
    val Updated: String,
    val Status: String,
    val Page: String,
    @SerializedName("Sequence")
    val sequence: String,
    @SerializedName("Question")
    val question: String,
    val Description: String,
    @SerializedName("AnswerType")
    val answerType: String,
    @SerializedName("Options")
    val options: String,
    @SerializedName("Answer")
    var answer: String,
    val Value: String,
    @SerializedName("Scenario")
    val scenario: String,
    val UserCode: String,
    val HostName: String,
    @SerializedName("IsMandatrory")
    val isMandatrory: String,
    @SerializedName("IsMandatory")
    val isMandatory: String
)
