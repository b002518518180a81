package com.example.isapscanner.models.beanCenterScenarios

/**
 * Property names keep their mixed capitalisation, so they must match the incoming field names
 * exactly.
 */
data class Table(
    val ErrorMessage: String,
    val Confirmation: String,
    val DocNum: String,
    val Message: String
)
