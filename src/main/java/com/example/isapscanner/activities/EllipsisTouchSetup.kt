/*
 * Makes an ellipsized TextView show its full text. Once the view has a layout, it checks whether
 * the last line is cut off. Only then does it add a press tint and a click that opens a dialog
 * with the whole text. If item.layout is still null, nothing is installed, so it must run after
 * layout.
 */
package com.example.isapscanner.activities

import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

internal class EllipsisTouchSetup(
    private val item: TextView,
    private val textColor: Int,
    private val activity: SurveysActivity
) : () -> Unit {
    override fun invoke() {
        // Is the text ellipsized?
        val layout = item.layout
        if (layout != null) {
            val lines = layout.lineCount
            if (lines > 0) {
                // Only the last line is checked. If it has, for example, 3 lines and
                // getEllipsisCount(2) is 12, then 12 characters are hidden and the handlers are
                // added.
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    item.setOnTouchListener { view, event -> // Yes, enable click-and-hold
                        when (event?.action) {
                            android.view.MotionEvent.ACTION_DOWN -> {
                                item.setTextColor(Color.WHITE)
                            }
                            android.view.MotionEvent.ACTION_UP -> {
                                item.setTextColor(textColor)
                            }
                        }
                        // Passing the event on to the view's own onTouchEvent keeps normal click
                        // detection, so the click listener below still fires.
                        view?.onTouchEvent(event) ?: true
                    }

                    item.setOnClickListener {
                        AlertDialog.Builder(activity)
                            .setTitle("Full description")
                            .setMessage(item.text)
                            .setPositiveButton("Ok") { _, _ -> }
                            .show()
                    }
                }
            }
        }
    }
}
