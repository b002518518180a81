/*
 * One immutable row of eighteen fields, every one a non-nullable String, so even active and
 * visible stay text.
 */
package com.example.isapscanner.models.beanDynamicInterface

/**
 * Being a data class, equality and hashCode compare all eighteen fields together.
 */
data class beanDynamicInterfaceTable(
    val action: String,
    val active: String,
    val align: String,
    val answer: String,
    val bcolor: String,
    val confirmation: String,
    val fcolor: String,
    val fdekor: String,
    val fsize: String,
    val id: String,
    val message: String,
    val name: String,
    val parameter: String,
    val rect: String,
    val type: String,
    val value: String,
    val variable: String,
    val visible: String
) {

}
