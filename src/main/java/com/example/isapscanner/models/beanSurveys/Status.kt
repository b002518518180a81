/*
 * Status block that beanCenterSurvey, beanSurveys and beanSurveysDetails each pair with a table
 * list.
 */
package com.example.isapscanner.models.beanSurveys

data class Status(
    val count: Int,
    val message: String,
    val result: String,
    val status: String
)
