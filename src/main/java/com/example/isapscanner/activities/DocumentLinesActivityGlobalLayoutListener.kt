/*
 * Runs a given callback once, after the TextView is laid out, removing itself first so later
 * layout passes do not repeat it.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

class DocumentLinesActivityGlobalLayoutListener(private val view: TextView,  private val function: () -> Unit) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            function.invoke()

        }
    }
