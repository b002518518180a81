/*
 * Pairs a Status with a list of beanSurveysDetailsTable rows, each holding a question and its
 * answer.
 */
package com.example.isapscanner.models.beanSurveys

data class beanSurveysDetails(
    val status: Status,
    val table: List<beanSurveysDetailsTable>
)
