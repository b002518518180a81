/*
 * Registers a high-importance notification channel with ID MESSAGE_CHANNEL. Channels exist only
 * from API 26 onward, so older versions skip this.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

object NotificationHelper {
    fun createChannel(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "MESSAGE_CHANNEL",
                "Message Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Shows message notifications"

            val manager = activity.getSystemService(NotificationManager::class.java)
            // Creating a channel whose ID already exists does not add a duplicate, so repeat calls
            // are allowed.
            manager.createNotificationChannel(channel)
        }
    }
}
