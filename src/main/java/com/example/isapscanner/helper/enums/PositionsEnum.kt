/*
 * Maps left, right and center alignment to one-letter string codes.
 */
package com.example.isapscanner.helper.enums

enum class PositionsEnum(val value: String) {
    LEFT("L"), RIGHT("R"), CENTER("C")
}
