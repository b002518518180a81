/*
 * Bundles one beanItemStatus with a list of beanScenarios rows.
 */
package com.example.isapscanner.models.scenariosModels

data class beanItems(
    val status: beanItemStatus,
    val table: List<beanScenarios>
)
