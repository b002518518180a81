/*
 * Status block whose count is an Int while the other fields are Strings.
 */
package com.example.isapscanner.models.itemDetailModels

data class beanProductsStatus (
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)
