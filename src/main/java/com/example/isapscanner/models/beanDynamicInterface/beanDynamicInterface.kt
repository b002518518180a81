/*
 * Pairs one Status with its list of beanDynamicInterfaceTable rows; neither may be null.
 */
package com.example.isapscanner.models.beanDynamicInterface

data class beanDynamicInterface(
    val status: Status,
    val table: List<beanDynamicInterfaceTable>
) {

}
