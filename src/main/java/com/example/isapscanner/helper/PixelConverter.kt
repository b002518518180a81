/*
 * Converts sizes between units using the screen density from the context's display metrics, read
 * again on each call.
 */
package com.example.isapscanner.helper

import android.content.Context
import android.util.TypedValue

import kotlin.math.ceil

class PixelConverter(private val context: Context) {

    /**
     * Multiplies by density and rounds up. For example, 10.0 at density 1.5 gives 15.0, and 10.1
     * gives 16.0.
     */
    fun getDPFromPX(pxValue: Double):Double{

        val metrics = context.resources.displayMetrics
        return ceil(pxValue * metrics.density)
    }

    fun getPxFromPt(ptValue: Int): Float {
        val metrics = context.resources.displayMetrics
        // Scales, then subtracts half a pixel: 10 at density 2 gives 19.5. getPixelsFromPt
        // truncates the same result to 19.
        return ptValue * metrics.density - 0.5f;
    }

    fun getPixelsFromPt(ptValue: Int): Int {
        val metrics = context.resources.displayMetrics
        return (ptValue * metrics.density - 0.5f).toInt();
    }

    /**
     * Applies the value as DIP units, so the result is sp × density and the font scale does not
     * enter.
     */
    fun spToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, sp,
            context.resources.getDisplayMetrics()
        );
    }


    /**
     * Reverses the density scaling: 30 at density 1.5 gives 20.0.
     */
    fun getPixelsDivaidDendity(ptValue: Int): Float {
        val metrics = context.resources.displayMetrics
        return ptValue / metrics.density
    }
}
