package com.example.isapscanner.models.beanCalculateValue

/**
 * Every field, including LineNum and Quantity, is a String; numeric callers must parse and handle
 * non-numeric text themselves.
 */
data class beanCalculateValueTable(
    val Action: String,
    val ErrorMessage: String,
    val Filter: String,
    val Param: String,
    val Scan: String,
    val Variable: String,
    val Sound: String,
    val LineNum: String,
    val ItemCode: String,
    val Quantity: String,
    val LocCode: String,
    val NewLocCode: String,
    val RebuildMeta: String
)
