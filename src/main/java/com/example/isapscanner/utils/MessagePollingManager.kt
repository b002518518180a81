/*
 * Polls for messages on a Timer at a fixed interval and forwards each result to at most one
 * listener. startPolling and stopPolling own the timer, while setListener and removeListener swap
 * the callback independently of it.
 */
package com.example.isapscanner.utils

import android.app.Activity
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import java.util.Timer
import java.util.TimerTask

object MessagePollingManager {

    private var timer: Timer? = null
    private var listener: ((String, beanMessagesTable?) -> Unit)? = null

    fun startPolling(
        activity: Activity) {

        // The setting is in seconds and is converted to milliseconds, so "30" gives 30000.
        val interval = AppConstants.appMessageInterval.toInt() * 1000
        if (timer != null) return // already running

        timer = Timer()
        // The delay of 0 fires the first poll immediately, and later polls follow every interval
        // milliseconds.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                callApi(activity)
            }
        }, 0, interval.toLong())
    }

    fun stopPolling() {
        timer?.cancel()
        // Clearing the field lets a later startPolling pass its guard and create a fresh timer.
        timer = null
    }

    fun setListener(callback: (String, beanMessagesTable?) -> Unit) {
        listener = callback
    }

    fun removeListener() {
        listener = null
    }

    private fun callApi(activity: Activity) {

        // The listener is read when each result arrives, so results that come in after
        // removeListener are dropped.
        AppConstants.getMessageNotification(
            activity) { resultString, result ->
            listener?.invoke(resultString,result) // trigger callback
        }
    }
}
