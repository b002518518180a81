/*
 * Groups one Status with its list of beanLocationTable rows.
 */
package com.example.isapscanner.models.beanLocations

data class beanLocation(
    val status: Status,
    val table: List<beanLocationTable>
)
