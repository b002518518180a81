/*
 * Runs a function once, after the next layout pass. The listener removes itself first, so later
 * layouts do not run it again.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

class BoxActivityProductViewObserver(private val view: TextView, private val function: ()->Unit): ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        function.invoke()
    }

}
