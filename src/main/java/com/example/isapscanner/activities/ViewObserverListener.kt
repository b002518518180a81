/*
 * Runs a given function once, after the next global layout of a TextView. The listener removes
 * itself before calling the function, so later layout passes do not call it again.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

/**
     * View Observer Listener
     */
    internal class ViewObserverListener(
        val view: TextView,
        val function: () -> Unit
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            view.
                    viewTreeObserver.
                    removeOnGlobalLayoutListener(this)
            function.invoke()
        }
    }
