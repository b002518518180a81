/*
 * Holds four plain Strings (mode, line, field and value) with no parsing or checks.
 */
package com.example.isapscanner.models.beanCalculateValue

data class beanItemData(
    val mode: String,
    val line: String,
    val field: String,
    val value: String
)
