/*
 * Debounces edits to one survey answer: every text change cancels the pending send and schedules a
 * new one on the handler, so only text left untouched for two seconds is stored on surveyLine and
 * sent through AppConstants.sendAnswersToApi.
 */
package com.example.isapscanner.activities

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants

class DelayedAnswerWatcher(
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

        if (workRunnable != null)
            // Cancelling first keeps at most one send pending, so typing "a" and then "ab" a
            // second later sends only "ab", about three seconds in.
            handler.removeCallbacks(workRunnable!!)

        workRunnable = Runnable {
            surveyLine.answer = editable.toString().trim()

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
