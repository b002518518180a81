/*
 * Maps the bold and italic text styles to one-letter string codes.
 */
package com.example.isapscanner.helper.enums

enum class DekorTypesEnum(val value: String) {
    BOLD("B"), ITALIC("I")
}
