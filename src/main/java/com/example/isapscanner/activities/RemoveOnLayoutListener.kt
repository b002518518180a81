/*
 * Runs a callback once, on the first global layout pass after this listener is registered, when
 * the TextView's layout exists.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

internal class RemoveOnLayoutListener(
    private val view: TextView,
    private val function: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // One-shot: detach before running the callback
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        function()
    }
}
