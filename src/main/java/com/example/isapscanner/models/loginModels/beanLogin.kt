/*
 * Groups one beanLoginStatus with a list of beanLoginTable rows into a single immutable value.
 */
package com.example.isapscanner.models.loginModels

data class beanLogin(
    val status: beanLoginStatus,
    val table: List<beanLoginTable>
)
