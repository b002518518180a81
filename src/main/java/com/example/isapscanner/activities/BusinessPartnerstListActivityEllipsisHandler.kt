/*
 * Called once the TextView has a layout. When its last line is cut by an ellipsis, pressing turns
 * the text white, releasing restores the given color, and tapping shows the whole text in a
 * dialog.
 */
package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

internal class BusinessPartnerstListActivityEllipsisHandler(private val item: TextView, private val textColor: Int, private val activity: BusinessPartnerstListActivity) : () -> Unit {
    override fun invoke() {
        // TextView reports 0 lines while it has no layout, so this check prevents both a null
        // layout access and asking for line -1.
        if (item.lineCount > 0) {
            if (item.layout.getEllipsisCount(item.lineCount-1) > 0) {
                item.setOnTouchListener { v, event ->
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            item.setTextColor(Color.WHITE)
                        }
                        MotionEvent.ACTION_UP -> {
                            item.setTextColor(textColor)
                        }
                    }
                    // Forwarding the event to the view's own handler keeps click detection
                    // working, so the click listener set below is still triggered; the result
                    // falls back to true only when v is null.
                    v?.onTouchEvent(event) ?: true
                }
                item.setOnClickListener { v ->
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
