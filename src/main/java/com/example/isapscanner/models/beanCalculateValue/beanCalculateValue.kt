/*
 * Pairs a single Status with a list of beanCalculateValueTable rows.
 */
package com.example.isapscanner.models.beanCalculateValue

data class beanCalculateValue(
    val status: Status,
    val table: List<beanCalculateValueTable>
)
