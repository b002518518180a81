/*
 * Lets the user read a truncated TextView in full: once invoked after layout, it checks whether
 * the last line is ellipsized, and only then adds a press highlight and a click that opens the
 * whole text in a dialog.
 */
package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class EllipsizedTextHandler(
    private val item: TextView,
    private val textColor: Int,
    private val activity: SurveysDetailsActivity
) :
    () -> Unit {

    override fun invoke() {

        // A zero line count means there is no layout yet, so item.layout is not read.
        if (item.lineCount > 0) {

            if (item.layout.getEllipsisCount(item.lineCount - 1) > 0) {

                item.setOnTouchListener { view, event ->
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> item.setTextColor(Color.WHITE)
                        MotionEvent.ACTION_UP -> item.setTextColor(textColor)
                    }

                    // Passing the event on keeps normal click handling, which fires the click
                    // listener below.
                    view?.onTouchEvent(event) ?: true
                }

                // displaying full description in an alert dialog on user click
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
