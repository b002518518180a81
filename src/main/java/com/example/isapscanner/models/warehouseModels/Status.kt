package com.example.isapscanner.models.warehouseModels

/**
 * Status block of the warehouse and carton replies; count is an Int, message a String.
 */
data class Status(
    val count: Int,
    val message: String
)
