/*
 * Pairs one Status with a list of beanBoxTable rows; equality compares both, including row order.
 */
package com.example.isapscanner.models.beanBox

data class beanBox(

    val status: Status,
    val table: List<beanBoxTable>
)
