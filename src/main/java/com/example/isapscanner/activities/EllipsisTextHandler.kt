/*
 * Makes a TextView whose last line has been cut off react to touch by turning white while pressed,
 * and to a click by opening a dialog with its full text. As a function object it can be handed to
 * ViewObserverListener, so it runs after layout, when lineCount and layout are available.
 */
package com.example.isapscanner.activities

import android.graphics.Color
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/**
     * Ellipsis Text Handler
     */
    internal class EllipsisTextHandler(
        val item: TextView?,
        val textColor: Int,
        val activity: ProductListActivity
    ) : () -> Unit {

        override fun invoke() {
            applyEllipsisListeners()
        }

        private fun applyEllipsisListeners() {
            // Both !! assertions throw if item is null or its line count is unavailable; a view
            // with zero lines gets no listeners.
            if (item?.lineCount!! > 0) {
                // The index is the last line, e.g. 2 for three lines; getEllipsisCount is above
                // zero only when that line was truncated, so short text stays plain.
                if (item?.layout?.getEllipsisCount(item?.lineCount!! - 1)!! > 0) {
                    item?.setOnTouchListener { v, event ->
                        when (event?.action) {
                            // The text turns white while pressed and goes back to the given
                            // colour on release.
                            MotionEvent.ACTION_DOWN -> {
                                item?.setTextColor(Color.WHITE)
                            }
                            MotionEvent.ACTION_UP -> {
                                item?.setTextColor(textColor)
                            }
                        }
                        // Passing the event on to the view's own handling lets the click listener
                        // below still fire.
                        return@setOnTouchListener v?.onTouchEvent(event) ?: true
                    }
                    item?.setOnClickListener { (
                        AlertDialog
                            .Builder(activity)
                            .setTitle("Full description")
                            .setMessage(item?.text)
                            .setPositiveButton("Ok") { _, _ -> })
                            .show()
                    }
                }
            }
        }
    }
