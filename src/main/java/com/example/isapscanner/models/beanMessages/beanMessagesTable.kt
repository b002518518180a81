package com.example.isapscanner.models.beanMessages

/**
 * All fields, including dates and flags like ConfirmationRequired, are kept as raw strings;
 * callers must parse or compare them themselves.
 */
data class beanMessagesTable(
    val Id: String,
    val DateSent: String,
    val DateReceived: String,
    val DateConfirmed: String,
    val Sender: String,
    val UserCode: String,
    val Message: String,
    val Status: String,
    val ConfirmationRequired: String,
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
    val Action: String,
    val Sound: String
)
