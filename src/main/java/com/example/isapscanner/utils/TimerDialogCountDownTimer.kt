package com.example.isapscanner.utils

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView

// Timer dialog-based countdown for API polling during executions
class TimerDialogCountDownTimer(
    private val textTitle: TextView,
    private val currentStep: String?,
    private val baseURL: String?,
    private val action: String?,
    private val actionType: String?,
    private val dialog: Dialog
) : CountDownTimer(300000L, 1000L) {  // 5 min total, 1s tick

    private var countTimer = 0

    override fun onTick(millisUntilFinished: Long) {
        // Counts ticks, not seconds remaining, so the title shows elapsed checks.
        countTimer += 1
        val isTimerActive = AppPreference.getStringPreference(AppConstants.activityMain, AppPreference.timer_active)

        textTitle.text = "$currentStep CHECKING SAP (${countTimer})"
        // Polling runs only while the stored flag is exactly "1"; the countdown and title keep
        // updating either way.
        if (isTimerActive == "1") {
            AppConstants.tLogStatus(baseURL!!, action!!, actionType!!, dialog)
        }
    }

    /**
     * Reached after 300 ticks of 1 s unless cancelled earlier.
     */
    override fun onFinish() {
        textTitle.text = "done!"
        dialog.dismiss()
    }
}
