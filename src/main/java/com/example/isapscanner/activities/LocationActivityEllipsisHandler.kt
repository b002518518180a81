/*
 * Works as a no-argument function that reads the TextView's finished layout, so it must run after
 * layout; it adds the touch and click handlers only when the final line shows an ellipsis and
 * leaves the view untouched otherwise.
 */
package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

// If the last line is ellipsized, highlights the text on touch and shows the full text in a dialog on click
class LocationActivityEllipsisHandler(private val item: TextView, private val textColor: Int, private val activity: LocationActivity) : (() -> Unit){
        override fun invoke() {
            // lineCount is zero while there is no layout, so this keeps the next line from reading
            // a layout that does not exist yet.
            if (item.lineCount > 0) {
                if (item.layout.getEllipsisCount(item.lineCount -1) > 0) {

                    item.setOnTouchListener { v, event ->
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> item.setTextColor(Color.WHITE)
                            MotionEvent.ACTION_UP -> item.setTextColor(textColor)
                        }
                        // Passing the event on to the view's own handling is what still lets the
                        // click listener below fire.
                        v?.onTouchEvent(event) ?: true
                    }
                    item.setOnClickListener {
                        AlertDialog.Builder(activity)
                            .setTitle("Full description")
                            .setMessage(item.text)
                            .setPositiveButton("Ok")
                            { _, _ -> }
                            .show()
                    }
                }
            }
        }
    }
