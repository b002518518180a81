/*
 * Pairs one beanActionStatus with the list of beanActionTable rows that come with it.
 */
package com.example.isapscanner.models.actionModels

data class beanActions (

    val status: beanActionStatus,
    val table: List<beanActionTable>
)
