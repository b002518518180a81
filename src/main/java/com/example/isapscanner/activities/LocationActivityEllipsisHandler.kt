package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

// If the last line is ellipsized, highlights the text on touch and shows the full text in a dialog on click
class LocationActivityEllipsisHandler(private val item: Ref.ObjectRef<TextView>, private val textColor: Int, private val activity: LocationActivity) : (() -> Unit){
        override fun invoke() {
            if (item.element!!.lineCount > 0) {
                // Handlers are attached only when the last line is truncated; fully shown text
                // keeps its normal behaviour.
                if (item.element!!.layout.getEllipsisCount(item.element!!.lineCount -1) > 0) {

                    item.element!!.setOnTouchListener { v, event ->
                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> item.element!!.setTextColor(Color.WHITE)
                            MotionEvent.ACTION_UP -> item.element!!.setTextColor(textColor)
                        }
                        // Keeps the default touch handling so the click listener still fires;
                        // returns true if the view is null.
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
