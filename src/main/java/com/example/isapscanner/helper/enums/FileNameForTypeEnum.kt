/*
 * Pairs each data category with its lowercase name string, held in value.
 */
package com.example.isapscanner.helper.enums

enum class FileNameForTypeEnum(val value: String) {
    DOCUMENTS("documents"), LINES("lines"), ITEMS("items"), SURVEYS("surveys"), PRODUCTS("products"),
}
