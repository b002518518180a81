package com.example.isapscanner.models.beanAttachment

import com.google.gson.annotations.SerializedName

/**
 * One row of an attachment or survey answer reply; only its Message is read.
 */
data class Table(
    @SerializedName("Message")
    val message: String
)
