package com.example.isapscanner.models.beanMessages

import com.google.gson.annotations.SerializedName

/**
 * All fields, including dates and flags like confirmationRequired, are kept as raw strings;
 * callers must parse or compare them themselves.
 */
data class beanMessagesTable(
    @SerializedName("Id")
    val id: String,
    val DateSent: String,
    val DateReceived: String,
    val DateConfirmed: String,
    @SerializedName("Sender")
    val sender: String,
    val UserCode: String,
    @SerializedName("Message")
    val message: String,
    val Status: String,
    @SerializedName("ConfirmationRequired")
    val confirmationRequired: String,
    val ResponseRequired: String,
    val OK: String,
    val YES: String,
    val NO: String,
    val MAYBE: String,
    val NOTSURE: String,
    val TEXT: String,
    val Answer: String,
    val Response: String,
    val Hostname: String,
    @SerializedName("Action")
    val action: String,
    @SerializedName("Sound")
    val sound: String
)
