/*
 * Immutable scenario row in which every property is a String. Gson's SerializedName maps
 * capitalized JSON keys such as WhsCode onto lowercase properties, while unannotated fields use
 * their own names as keys under Gson's default naming.
 */
package com.example.isapscanner.models.scenariosModels

import com.google.gson.annotations.SerializedName

data class beanScenarios(
    val Role: String,
    @SerializedName("Scenario")
    val scenario: String,
    val name: String,
    val short: String,
    val Destination: String,
    @SerializedName("Locations")
    val locations: String,
    @SerializedName("ObjType")
    val objType: String,
    @SerializedName("Process")
    val process: String,
    val Source: String,
    @SerializedName("WhsCode")
    val whsCode: String,
    val badge: String,
    val bcolor: String,
    val description: String,
    val fcolor: String,
    val sequence: String,
    val meta: String,
    @SerializedName("Picture")
    val picture: String,
    @SerializedName("Command")
    val command: String
)
