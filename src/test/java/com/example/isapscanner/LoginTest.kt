/*
 * Robolectric tests of the login screen against the backend replacement that ServerTestBase starts
 * for each test. Each test prepares saved settings (and, through afterSplash, the app-wide
 * constants), launches the screen, and fills and clicks through logIn. It then pumps the main
 * looper with waitFor or settle until the server's answer lands. Results are checked in three
 * places: the activity the screen started or did not start, the default shared preferences the app
 * wrote, and the server's own sessions and request_log tables read back through server.query.
 */
package com.example.isapscanner

import android.app.Activity
import android.app.Dialog
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.ScenariosActivity
import com.example.isapscanner.activities.SplashActivity
import com.example.isapscanner.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 8: logging in, against the server replacement (seeded users manager and picker). */
class LoginTest : ServerTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns null for a key the app never wrote, which the refusal test relies on to show that
     * isLogin stayed unset.
     */
    private fun pref(key: String) = PreferenceManager.getDefaultSharedPreferences(app).getString(key, null)

    /**
     * Only sets the two fields and clicks; nothing here waits, so callers must pump the looper
     * (waitFor) before the server's answer is visible.
     */
    private fun logIn(login: Activity, user: String, password: String) {
        login.findViewById<EditText>(R.id.edtLogin).setText(user)
        login.findViewById<EditText>(R.id.edtPassword).setText(password)
        login.findViewById<View>(R.id.linearLogin).performClick()
    }

    /**
     * Rows come back as column-to-value maps, so assertions compare against lists of maps with
     * string values.
     */
    private fun sessions() = server.query("SELECT UserCode, Hostname FROM sessions")

    @Test
    fun rightUserOpensScenariosWithTheProfileStored() {
        // Stored before the splash runs, so the name shows on the login screen and later reaches
        // the server as the session's Hostname.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreference.device_name, "Scanner 7").commit()
        val splash = launch(SplashActivity::class.java)
        // waitStarted only peeks at the started intent, leaving it for nextActivity, which
        // consumes it and builds the login activity.
        waitStarted(splash, LoginActivity::class.java)
        val login = nextActivity(splash)
        settle()
        val text = screenText(login)
        // The database name shown is whatever saveSettings stored, read back from the same
        // preferences.
        assertTrue(text, text.contains("Scanner 7") && text.contains(pref(AppPreference.appDatabase)!!))
        // Both values carry stray spaces; the session's UserCode "picker" and the stored password
        // "pick123" show that the login trims them before sending and storing.
        logIn(login, " picker ", "pick123 ")
        waitFor("the scenarios screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(ScenariosActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertEquals(listOf(mapOf("UserCode" to "picker", "Hostname" to "Scanner 7")), sessions())
        // Read in the same order as the expected list below; user_count comes back as the string
        // "2".
        val stored = listOf(AppPreference.isLogin, AppPreference.user_code, AppPreference.whs_code, AppPreference.sap_user,
            AppPreference.branch, AppPreference.department, AppPreference.user_count, AppPreference.login_password).map { pref(it) }
        assertEquals(listOf("Yes", "picker", "WH1", "picker01", "Main", "Warehouse", "2", "pick123"), stored)
    }

    @Test
    fun wrongPasswordAndEmptyFieldsAreRefusedAndTheScreenStays() {
        afterSplash()
        val login = launch(LoginActivity::class.java)
        // Keeps the previous refusal so that the second round waits for a new dialog, not the
        // first one still reported as latest.
        var last: Dialog? = null
        // Two refused cases: a wrong password for a real user, then both fields empty.
        for ((user, password) in listOf("picker" to "manager1", "" to "")) {
            logIn(login, user, password)
            waitFor("the refusal") { ShadowDialog.getLatestDialog().let { it != null && it !== last && it.isShowing } }
            last = ShadowDialog.getLatestDialog()
            assertEquals("Access Denied !", last!!.findViewById<TextView>(R.id.textTitle).text.toString())
            last.findViewById<View>(R.id.buttonOk).performClick()
        }
        // Exactly one logged request carries an empty user and an empty password, so empty fields
        // are still sent to the server once rather than being stopped on the device.
        assertEquals(1, server.query("SELECT COUNT(*) AS n FROM request_log WHERE SqlText LIKE ?", "%@sparam='',@sparam2=''%")[0].values.first().toInt())
        // A refusal leaves everything as it was: no screen started, no finish, no session row, no
        // isLogin preference and the progress overlay hidden.
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertFalse(login.isFinishing)
        assertTrue(sessions().isEmpty())
        assertNull(pref(AppPreference.isLogin))
        assertEquals(View.GONE, login.findViewById<View>(R.id.relativeProgress).visibility)
    }

    @Test
    fun unreachableServerShowsTheErrorAndTheScreenStays() {
        // A port taken from a server replacement that was started and stopped, so connecting to it
        // fails.
        val closed = closedPort()
        saveSettings(server.host, closed.toString(), "SBODEMOGB")
        // afterSplash copies the saved settings, including the closed port, into AppConstants,
        // where the login request takes them from.
        afterSplash()
        val login = launch(LoginActivity::class.java)
        settle()
        // Counting toasts first lets the wait below react only to a toast raised by this login.
        val toasts = ShadowToast.shownToastCount()
        logIn(login, "picker", "pick123")
        waitFor("the error") { ShadowToast.shownToastCount() > toasts }
        // The error text names the closed port, e.g. a port 50123 must appear as "50123" in the
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("$closed"))
        assertEquals(View.GONE, login.findViewById<View>(R.id.relativeProgress).visibility)
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun settingsLinkReturnsWithTheNewDatabaseAndDeviceNameAndActionsButtonListsLoginActions() {
        afterSplash()
        // The controller is kept, unlike with launch, so the login screen can be paused and
        // resumed after the settings screen closes.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        login.findViewById<View>(R.id.txtNext).performClick()
        val settings = nextActivity(login)
        // The settings screen is told it was opened from the login screen, which decides that
        // going back just finishes it.
        assertEquals("LoginActivity", settings.intent.getStringExtra("isFrom"))
        val database = settings.findViewById<EditText>(R.id.edtDefaultDatabaseDetail)
        database.setText("OTHER_DB")
        // The editor action, as the keyboard's Next key would send it, is what hands the typed
        // value to the settings screen.
        database.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        val device = settings.findViewById<EditText>(R.id.edtDeviceDetail)
        device.setText("Scanner N7")
        device.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        settings.findViewById<View>(R.id.lnr_back).performClick()
        assertTrue(settings.isFinishing)
        // Going back starts no new login activity; the existing one is reused.
        assertTrue(shadowOf(settings).peekNextStartedActivity()?.component == null)
        // The new database name is only expected on the login screen after this pause and resume.
        controller.pause().resume()
        assertEquals("OTHER_DB", login.findViewById<TextView>(R.id.textDatabaseName).text.toString())

        // The actions button opens a dialog whose rows include "Forgotten password" and "About";
        // the wait tolerates the dialog appearing after a looper pass.
        login.findViewById<View>(R.id.relativeActions).performClick()
        waitFor("the LOGIN actions") {
            ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView).contains("Forgotten password") } == true
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("About"))
        ShadowDialog.getLatestDialog().dismiss()

        // Issue 27: the login request carries the device name changed through the settings link.
        assertEquals("Scanner N7", login.findViewById<TextView>(R.id.textviewDeviceName).text.toString())
        // A real login after the change proves the new device name is sent: the session row
        // carries "Scanner N7" as Hostname.
        logIn(login, "picker", "pick123")
        waitFor("the session") { sessions().isNotEmpty() }
        assertEquals(listOf(mapOf("UserCode" to "picker", "Hostname" to "Scanner N7")), sessions())
    }
}
