package com.example.isapscanner.models.scenariosModels

/**
 * Every field, sequence included, is a non-null String, so numeric ordering needs parsing;
 * equality compares all eighteen fields, mixed-case names as written.
 */
data class beanScenarios(
    val Role: String,
    val Scenario: String,
    val name: String,
    val short: String,
    val Destination: String,
    val Locations: String,
    val ObjType: String,
    val Process: String,
    val Source: String,
    val WhsCode: String,
    val badge: String,
    val bcolor: String,
    val description: String,
    val fcolor: String,
    val sequence: String,
    val meta: String,
    val Picture: String,
    val Command: String
)
