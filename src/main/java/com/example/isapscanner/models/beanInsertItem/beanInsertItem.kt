/*
 * Groups one Status with its list of beanInsertItemTable rows.
 */
package com.example.isapscanner.models.beanInsertItem

data class beanInsertItem(
    val status: Status,
    val table: List<beanInsertItemTable>
)
