package com.example.isapscanner.models.beanSurveys

/**
 * One row of a beanCenterSurvey response. Every field is a non-null String.
 */
data class Table(
    val ErrorMessage: String,
    val Confirmation: String,
    val DocNum: String,
)
