package com.example.isapscanner.models.beanSurveys

/**
 * Answer is the only var, so it alone can be reassigned in place. Page, Sequence and Number are
 * Strings, so sorting them orders text, not numbers.
 */
data class beanSurveysDetailsTable(
    val DocNum: String,
    val ObjType: String,
    val Number: String,
    val Created: String,
    val Updated: String,
    val Status: String,
    val Page: String,
    val Sequence: String,
    val Question: String,
    val Description: String,
    val AnswerType: String,
    val Options: String,
    var Answer: String,
    val Value: String,
    val Scenario: String,
    val UserCode: String,
    val HostName: String,
    val IsMandatrory: String,
    val IsMandatory: String
)
