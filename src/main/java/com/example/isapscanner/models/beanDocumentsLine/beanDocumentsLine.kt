/*
 * Bundles one Status with a list of beanDocumentsLineTable rows as a single immutable value.
 */
package com.example.isapscanner.models.beanDocumentsLine

data class beanDocumentsLine(
    val status: Status,
    val table: List<beanDocumentsLineTable>
)
