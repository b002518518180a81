/*
 * Pairs one Status with a list of beanMessagesTable message rows.
 */
package com.example.isapscanner.models.beanMessages

data class beanMessages(
    val status: Status,
    val table: List<beanMessagesTable>
)
