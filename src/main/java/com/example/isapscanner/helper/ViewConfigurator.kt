/*
 * Turns text settings into Android color ints, gravity flags and typeface styles. A color comes as
 * a name, as comma-separated RGB values with an optional alpha factor, or in a keyed form
 * containing '?'. Unmatched input falls back to transparent for backgrounds and to black for text.
 */
package com.example.isapscanner.helper

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity

import com.example.isapscanner.helper.enums.DekorTypesEnum
import com.example.isapscanner.helper.enums.PositionsEnum

import kotlin.math.roundToInt

object ViewConfigurator {
    /** ARGBማቀላቀል */
    private fun adjustAlpha(color: Int, factor: Float) =
        Color.argb((Color.alpha(color) * factor).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))


    /**  Returns the color from the String   */
    fun getColorFromString(color: String, isBackground: Boolean = false, value: String = ""): Int {
        // Strings containing '?' skip comma parsing and go whole to getColor, which picks an entry
        // by the given value.
        if (color.contains("?")) {
            return getColor(color, isBackground, value)
        }
        // The part count picks the form. "RED" is a name, "RED,0.5" is a name with an alpha
        // factor, and "255,0,0" is RGB. "255,0,0,0.5" is RGB with alpha 128, since 255 × 0.5 =
        // 127.5 rounds up. Non-numeric parts throw NumberFormatException, which is not caught
        // here.
        val list: List<String> = color.split(',')
        return when (list.count()) {
            1 -> getColor(list[0], isBackground, value)
            // The named color is looked up without value, so keyed entries cannot match in this
            // form.
            2 -> adjustAlpha(getColor(list[0], isBackground), list[1].toFloat())
            3 -> Color.rgb(list[0].toInt(), list[1].toInt(), list[2].toInt())
            4 -> adjustAlpha(Color.rgb(list[0].toInt(), list[1].toInt(), list[2].toInt()), list[3].toFloat())
            else -> getColor("", isBackground)
        }
    }

    /** get the Color form the String nd returns the color */
    private fun getColor(color: String, isBackground: Boolean = false, value: String = ""): Int {
        //get the color from the String
        // if no match return the default background value or the foreground color
        return when (color) {
            "WHITE" -> Color.WHITE
            "BLACK" -> Color.BLACK
            "RED" -> Color.rgb(255, 0, 0)
            "LIGHTGREEN" -> Color.rgb(107, 173, 0)
            "GREEN" -> Color.rgb(107, 173, 0)
            "ORANGE" -> Color.rgb(248, 146, 0)
            "YELLOW" -> Color.rgb(255, 255, 0)
            "BLUE" -> Color.rgb(54, 126, 255)
            "GRAY" -> Color.rgb(244, 244, 248)
            "DARKGRAY" -> Color.rgb(85, 85, 85)
            "LIGHTGRAY" -> Color.rgb(211, 211, 211)
            "MAGENTA" -> Color.rgb(255, 0, 255)
            "BROWN" -> Color.rgb(153, 102, 47)
            "PURPLE" -> Color.rgb(160, 32, 240)
            "TRANSPARENT" -> 0x00000000
            "CLEAR" -> 0x00000000
            "" -> if (isBackground) 0x00000000 else Color.rgb(0, 0, 0)
            else -> {
                // split the color and look for a key=color entry whose key matches the value
                if (color.split(*charArrayOf()).count() > 1) {
                    // Any exception from splitting or indexing a malformed entry is swallowed, so
                    // the default below applies.
                    try {
                        color.split(*charArrayOf())[1].split(*charArrayOf()).filter {
                            it.split("=")[0].contains(value.replace(Regex(""), ""))
                        }.forEach {
                            //Get the Color for the matching key
                            return getColor(it.split("=")[1], isBackground)
                        }
                    } catch (e: Exception) {
                    }
                    // last use black text foreground and transparent  background

                }
                // Reached when no entry matched or parsing failed: a background gets transparent,
                // and text gets black.
                if (isBackground) 0x00000000 else Color.rgb(0, 0, 0)
            }

        }
    }


    /**
     * Every result includes TOP. Unknown values align the same as CENTER.
     */
    fun getAlignForItem(align: String): Int {
        return when {
            align == PositionsEnum.LEFT.value -> Gravity.START or Gravity.TOP
            align == PositionsEnum.RIGHT.value -> Gravity.END or Gravity.TOP
            align == PositionsEnum.CENTER.value -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
            else -> Gravity.CENTER_HORIZONTAL or Gravity.TOP
        }
    }


    /**
     * Any value other than the bold or italic constant gives NORMAL.
     */
    fun getTypeFace(typeFace: String): Int {
        return when {
            typeFace == DekorTypesEnum.BOLD.value -> Typeface.BOLD
            typeFace == DekorTypesEnum.ITALIC.value -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }

    }


}
