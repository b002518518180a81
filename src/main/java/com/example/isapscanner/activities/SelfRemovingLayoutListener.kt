/*
 * Runs a callback once, on the view's next global layout, removing itself first so later layout
 * passes never call it again.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

class SelfRemovingLayoutListener(
    private val view: TextView,
    private val function: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        function()
    }

}
