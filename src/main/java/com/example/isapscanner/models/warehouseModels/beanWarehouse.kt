package com.example.isapscanner.models.warehouseModels

/**
 * Pairs one Status with the warehouse rows; the table may be empty.
 */
data class beanWarehouse(
    val status: Status,
    val table: List<beanWarehouseTable>
)
