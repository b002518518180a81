/*
 * Turns taps on a view into single- or double-click callbacks: each tap bumps a shared counter and
 * posts a check that runs after interval milliseconds on the handler's thread.
 */
package com.example.isapscanner.helper.DoubleClick

import android.os.Handler
import android.view.View

class DoubleClick(private val doubleClickListener: DoubleClickListener, private var interval: Long = 600 /*by default*/) : View.OnClickListener{
    private var counterClicks = 0
    private var isBusy = false
    private val handler = Handler()

    override fun onClick(view: View) {
        if (isBusy) {
            return
        }
        isBusy = true
        counterClicks++

        handler.postDelayed( {
            // no perfect double click only 2 click inside of custom timeout
            if (counterClicks >= 2) {
                // dispatch DoubleClick event to listener
                doubleClickListener.onDoubleClickEvent(view)
            }
            if (counterClicks == 1){
                doubleClickListener.onSingleClickEvent(view)
            }
            // Taps at 0 and 200 ms with interval 600: the check at 600 sees 2 and reports a double
            // click, then the check at 800 sees 0 and reports nothing.
            counterClicks = 0
        }, interval
        )
        isBusy = false
    }
}
