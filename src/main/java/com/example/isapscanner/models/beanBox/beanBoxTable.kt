package com.example.isapscanner.models.beanBox

/**
 * One table row with every value typed as String; Display is the only var, so it alone can change
 * after construction.
 */
data class beanBoxTable(
    val CartonID: String,
    val ID: String,
    val ItemCode: String,
    val LN: String,
    val LineNum: String,
    val LineType: String,
    val LocCode: String,
    val Quantity: String,
    val Serial: String,
    val WhsCode: String,
    val cnt: String,
    val notes: String,
    val itemType: String,
    val meta: String,
    val Picture: String,
    var Display: String,
    val Command: String
)
