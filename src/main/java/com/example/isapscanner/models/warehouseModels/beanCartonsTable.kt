package com.example.isapscanner.models.warehouseModels

/**
 * One carton row; ID is kept as text, "-1" meaning no carton.
 */
data class beanCartonsTable(
    val ID: String
)
