/*
 * Holds a key name and a value name as an immutable pair compared by value.
 */
package com.example.isapscanner.helper

data class keyValueModel(val keyName: String, val valueName: String)
