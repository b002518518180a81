/*
 * Bundles one Status with a list of Table rows into one record.
 */
package com.example.isapscanner.models.beanCenterScenarios

data class beanCenterScenarios(
    val status: Status,
    val table: List<Table>
)
