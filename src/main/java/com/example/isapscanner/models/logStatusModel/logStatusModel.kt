/*
 * Groups one Status with a list of Table rows into a single immutable value.
 */
package com.example.isapscanner.models.logStatusModel

data class logStatusModel(
    val status: Status,
    val table: List<Table>
)
