package com.example.isapscanner.models.warehouseModels

/**
 * Pairs one Status with the carton rows; the table may be empty.
 */
data class beanCartons(
    val status: Status,
    val table: List<beanCartonsTable>
)
