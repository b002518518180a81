package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

internal class BoxActivityProductEllipsisHandler(private val item: Ref.ObjectRef<TextView>, private val textColor: Int, private val activity: BoxActivityProduct) : () -> Unit {
    override fun invoke() {
        if (item.element.lineCount > 0) {
            if (item.element.layout.getEllipsisCount(item.element.lineCount-1) > 0) {
                item.element.setOnTouchListener { v, event ->
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            item.element.setTextColor(Color.WHITE)
                        }
                        MotionEvent.ACTION_UP -> {
                            item.element.setTextColor(textColor)
                        }
                    }
                    v?.onTouchEvent(event) ?: true
                }
                item.element.setOnClickListener { v ->
                    AlertDialog.Builder(activity)
                        .setTitle("Full description")
                        .setMessage(item.element.text)
                        .setPositiveButton("Ok") { _, _ -> }
                        .show()
                }
            }
        }
    }
}
