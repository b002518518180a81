/*
 * Pairs a status block with a mutable list of product rows.
 */
package com.example.isapscanner.models.itemDetailModels

data class beanProducts (
    val status: beanProductsStatus,
    val table: MutableList<beanProductsTable>
)
