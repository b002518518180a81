/*
 * Tests of message polling on the item search screen. openItemSearch marks every NEW message HELD
 * so the server hides them, sets the polling interval, logs in as manager and opens the first
 * scenario. release() then turns the held messages back to NEW, so the next poll picks them up as
 * freshly sent. The polling manager, its listener and AppConstants.appMessageInterval are
 * app-wide, so stopMessages stops the polling, removes the listener and restores the interval
 * after every test. Outcomes are read from the messages table, from counts of procedure names in
 * request_log, and from the dialogs and notifications shown.
 */
package com.example.isapscanner

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.MessagePollingManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Issue 22: messages polled on an inner screen (item search), shown as a dialog or a notification and
 * confirmed. Seed: manager has message 1 (asks YES/NO) and message 3 (plain); they are held back until
 * the inner screen is open, as if the office sent them then.
 */
class MessagesTest : ServerTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when JUnit builds the test instance, before any test changes the interval, so
     * stopMessages can put the original value back.
     */
    private val savedInterval = AppConstants.appMessageInterval

    @After
    fun stopMessages() {
        MessagePollingManager.stopPolling()
        MessagePollingManager.removeListener()
        AppConstants.appMessageInterval = savedInterval
    }

    /** Splash settings with [interval] seconds, log in as manager, pick "Item search" on the scenarios screen. */
    private fun openItemSearch(interval: String): Activity {
        // Runs before login, so no poll can see the seeded messages until release() is called.
        server.query("UPDATE messages SET Status = 'HELD' WHERE Status = 'NEW'")
        // Registers Picasso's content provider under the package-prefixed authority before any
        // screen that uses Picasso opens.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${app.packageName}.com.squareup.picasso")
        afterSplash()
        // Must come after afterSplash, which would otherwise overwrite the interval with the saved
        // "30" seconds.
        AppConstants.appMessageInterval = interval
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.edtLogin).setText("manager")
        login.findViewById<EditText>(R.id.edtPassword).setText("manager1")
        login.findViewById<View>(R.id.linearLogin).performClick()
        waitFor("the scenarios screen") { shadowOf(login).peekNextStartedActivity() != null }
        val scenarios = nextActivity(login)
        val list = scenarios.findViewById<RecyclerView>(R.id.recyclerViewItems)
        waitFor("the scenario list") { (list.adapter?.itemCount ?: 0) > 0 }
        // The list is measured and laid out at 720 by 1280 so RecyclerView binds its rows; without
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        // Row 0 is the item search scenario, confirmed by the ProductListActivity that must start
        // next.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitStarted(scenarios, ProductListActivity::class.java)
        return nextActivity(scenarios)
    }

    private fun release() = server.query("UPDATE messages SET Status = 'NEW' WHERE Status = 'HELD'")
    private fun message(id: Int) = server.query("SELECT Status, Response FROM messages WHERE Id = ?", id)[0]
    /**
     * Counts logged requests whose SQL text contains the procedure name anywhere.
     */
    private fun calls(proc: String) = server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE ?", "%$proc%")[0].values.first().toInt()
    /**
     * A hidden view reads as "", so a message without a NO button shows an empty buttonCancel
     * text.
     */
    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
    private fun shown(match: (Dialog) -> Boolean) = ShadowDialog.getShownDialogs().filter(match)
    /**
     * single() fails if the same message is shown in two dialogs, which is how "shown once" is
     * enforced.
     */
    private fun dialog(what: String, match: (Dialog) -> Boolean): Dialog {
        waitFor(what) { shown(match).isNotEmpty() }
        return shown(match).single()
    }

    @Test
    fun twoMessagesAreShownOnceAndConfirmedAndPollingStopsOnLogin() {
        // An interval of "1" means a poll about every second.
        openItemSearch("1")
        release()
        val truck: (Dialog) -> Boolean = { text(it, R.id.textMessage).startsWith("The truck for order 1001") }
        val first = dialog("the first message", truck)
        assertEquals("Office", text(first, R.id.textTitle))
        assertEquals("NO", text(first, R.id.buttonCancel))
        first.findViewById<Button>(R.id.buttonOk).performClick()
        val reply = dialog("the reply to YES") { text(it, R.id.textTitle) == "Thanks, the office got your answer: YES" }
        reply.findViewById<Button>(R.id.buttonOk).performClick()
        val count: (Dialog) -> Boolean = { text(it, R.id.textMessage) == "The stock count of aisle B is due on Friday." }
        val second = dialog("the second message", count)
        assertEquals("", text(second, R.id.buttonCancel))
        second.findViewById<Button>(R.id.buttonOk).performClick()
        // With 2.5 seconds at a one-second interval, at least two more polls run; both messages
        // must still have been shown only once.
        settle(2500)
        assertEquals(1, shown(truck).size)
        assertEquals(1, shown(count).size)
        // Message 1 asked YES/NO and is stored with the answer; message 3 is plain and only
        // becomes DELIVERED, with a single confirm call in total.
        assertEquals(mapOf("Status" to "CONFIRMED", "Response" to "YES"), message(1))
        assertEquals("DELIVERED", message(3)["Status"])
        assertEquals(1, calls("_YPR_AS_CONFIRMMESSAGE"))

        // Opening the login screen stops polling: the poll count taken here is unchanged after
        // another 2.5 seconds.
        launch(LoginActivity::class.java)
        val polls = calls("_YPR_AS_GETMESSAGES")
        settle(2500)
        assertEquals(polls, calls("_YPR_AS_GETMESSAGES"))
    }

    @Test
    fun aGatewayErrorPageWhilePollingIsPassedOver() {
        val items = openItemSearch("1")
        // Polls now get an HTML 502 page from the gateway instead of JSON; the item search screen
        // must keep running.
        gatewayFailing("_YPR_AS_GETMESSAGES")
        settle(2500)
        assertTrue(!items.isFinishing)
    }

    @Test
    fun answeringNoIsSentAsTheConfirmation() {
        openItemSearch("1")
        release()
        val first = dialog("the first message") { text(it, R.id.textMessage).startsWith("The truck") }
        first.findViewById<Button>(R.id.buttonCancel).performClick()
        dialog("the reply to NO") { text(it, R.id.textTitle) == "Thanks, the office got your answer: NO" }
        assertEquals(mapOf("Status" to "CONFIRMED", "Response" to "NO"), message(1))
    }

    @Test
    fun inTheBackgroundAMessageBecomesANotificationWhoseYesConfirmsIt() {
        openItemSearch("1")
        // A process entry with cached importance makes the app count as being in the background,
        // so the message goes to a notification instead of a dialog.
        val background = ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), null)
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(background))
        release()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the notification") { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications[0]
        assertEquals("Office", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("The truck for order 1001"))
        assertEquals(listOf("YES", "NO"), posted.actions.map { it.title.toString() })
        assertTrue(ShadowDialog.getShownDialogs().none { text(it, R.id.textMessage).startsWith("The truck") })

        // Starts item search with the intent saved in the YES action's pending intent, as tapping
        // that action would.
        Robolectric.buildActivity(ProductListActivity::class.java, shadowOf(posted.actions[0].actionIntent).savedIntent).setup()
        waitFor("the confirmation") { message(1)["Status"] == "CONFIRMED" }
        assertEquals("YES", message(1)["Response"])
    }

    @Test
    fun aZeroIntervalDoesNotPoll() {
        // "0" turns polling off: no poll is logged and message 1 stays NEW even after release.
        openItemSearch("0")
        release()
        settle(2000)
        assertEquals(0, calls("_YPR_AS_GETMESSAGES"))
        assertEquals("NEW", message(1)["Status"])
    }
}
