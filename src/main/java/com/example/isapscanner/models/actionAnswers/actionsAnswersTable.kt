/*
 * One table row of a response, holding a Code and a Name string.
 */
package com.example.isapscanner.models.actionAnswers

data class actionsAnswersTable(
    val Code: String,
    val Name: String
)
