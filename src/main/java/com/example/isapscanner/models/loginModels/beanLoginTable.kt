package com.example.isapscanner.models.loginModels

/**
 * Keeps UserCount as a String, with field names spelled exactly as written here.
 */
data class beanLoginTable(
    val Branch: String,
    val Departament: String,
    val SAPUser: String,
    val UserCode: String,
    val UserCount: String,
    val WhsCode: String
)
