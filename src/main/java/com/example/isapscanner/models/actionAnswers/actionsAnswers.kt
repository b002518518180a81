/*
 * Pairs a response Status with its list of code-and-name table rows.
 */
package com.example.isapscanner.models.actionAnswers

data class actionsAnswers(
    val status: Status,
    val table: List<actionsAnswersTable>
)
