package com.example.isapscanner.models.beenFooterTabs

/**
 * Both fields are non-null Strings; Id is kept as text, not a number.
 */
data class beanFooterTabs (
    val Id: String,
    val Name: String
)
