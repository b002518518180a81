package com.example.isapscanner.models.actionsubModel

/**
 * Every field is a String, even ObjectCount and LogNum. Mixed capitalisation is kept as written,
 * and renaming a property changes the copy parameter names.
 */
data class Table(
    val Message: String,
    val ErrorMessage: String,
    val Sound: String,
    val LogNum: String,
    val Flag: String,
    val status: String,
    val objectCode: String,
    val ObjectCount: String,
    val Action: String,
    val ID: String
)
