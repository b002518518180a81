/*
 * Debounces non-blank edits to one survey answer: an edit with visible text replaces any pending
 * send with a new one due two seconds later, which writes the trimmed text to surveyLine and
 * submits it through AppConstants.sendAnswersToApi.
 */
package com.example.isapscanner.activities

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants

class NonBlankAnswerWatcherThree(
    private var workRunnable: Runnable?,
    private val handler: Handler,
    private val surveyLine: beanSurveysDetailsTable,
    private val activity: SurveysDetailsActivity
) : TextWatcher {


    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(editable: Editable?) {

        val trim = editable.toString().trim()

        // An empty or all-space edit does nothing here, not even cancel, so entering "ab" and
        // deleting it within two seconds still submits "ab".
        if (trim.isNotEmpty()) {

            if (workRunnable != null)
                // Removing the previous runnable keeps only one send queued per watcher.
                handler.removeCallbacks(workRunnable!!)

            workRunnable = Runnable {
                // The text of the edit that posted it is sent, so a later blank edit (which does
                // not cancel this one) cannot turn it into a blank answer.
                surveyLine.answer = trim

                AppConstants.sendAnswersToApi(
                    activity,
                    surveyLine,
                    trim,
                    activity.relativeProgress,
                    activity
                )

            }

            handler.postDelayed(workRunnable!!, 2000L)
        }
    }

}
