package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

// If the last line is ellipsized, highlights the text on touch and shows the full text in a dialog on click
class DocumentLinesActivityEllipsisHandler(private val item: Ref.ObjectRef<TextView>, private val textColor: Int, private val activity: DocumentLinesActivity) : (() -> Unit){
        override fun invoke() {
            if (item.element!!.lineCount > 0) {
                // A last line with any ellipsized characters means the text did not fit; layout is
                // read only when there is at least one line.
                if (item.element!!.layout.getEllipsisCount(item.element!!.lineCount -1) > 0) {

                    item.element!!.setOnTouchListener { v, event ->
                        when (event?.action) {
                            // White only while pressed; ACTION_UP puts back the colour passed in.
                            MotionEvent.ACTION_DOWN -> item.element!!.setTextColor(Color.WHITE)
                            MotionEvent.ACTION_UP -> item.element!!.setTextColor(textColor)
                        }
                        // Forwards the event to the view's own handling so the click dialog still
                        // opens; returns true if the view is null.
                        v?.onTouchEvent(event) ?: true
                    }
                    item.element!!.setOnClickListener {
                        AlertDialog.Builder(activity)
                            .setTitle("Full description")
                            .setMessage(item.element!!.text)
                            .setPositiveButton("Ok")
                            { _, _ -> }
                            .show()
                    }
                }
            }
        }
    }
