/*
 * Calls a function once, after the view's next layout pass. Unregistering itself before the call
 * keeps the function from running again on later layouts.
 */
package com.example.isapscanner.activities

import android.view.ViewTreeObserver
import android.widget.TextView

class BusinessPartnerstListActivityViewObserver(private val view: TextView, private val function: ()->Unit): ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        function.invoke()
    }

}
