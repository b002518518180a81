/*
 * Pairs one Status with a list of Table rows; equality compares both, including list order.
 */
package com.example.isapscanner.models.actionsubModel

data class actionsubModel(
    val status: Status,
    val table: List<Table>
)
