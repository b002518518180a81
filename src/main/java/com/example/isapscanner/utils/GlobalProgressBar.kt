/*
 * Shows one app-wide loading dialog over an activity and dismisses it later, with show and hide
 * sharing the loadingDialog field.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import com.example.isapscanner.R

object GlobalProgressBar {

    lateinit var loadingDialog: Dialog

    fun show(activity: Activity) {
        // Each call builds a new dialog and overwrites the field, so hide dismisses only the
        // latest one.
        loadingDialog = Dialog(activity)
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        loadingDialog.setContentView(R.layout.custom_progress_bar)
        loadingDialog.setCancelable(false)
        loadingDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        loadingDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        loadingDialog.show()
    }

    fun hide() {
        // The isInitialized check lets hide run before any show without throwing.
        if (::loadingDialog.isInitialized && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }
}
