package com.example.isapscanner.models.warehouseModels

import com.google.gson.annotations.SerializedName

/**
 * One warehouse row: its code and the name shown in the list.
 */
data class beanWarehouseTable(
    @SerializedName("WhsCode")
    val whsCode: String,
    @SerializedName("WhsName")
    val whsName: String
)
