/*
 * Robolectric tests drive the splash launcher and the Settings screen against the local test
 * server that `server` exposes. Settings typed into the screen end up in the default shared
 * preferences, and `pref` reads them back. The splash and login screens read those same values.
 * The `request_log` table, counted through `count`, shows which requests the app actually sent.
 * Each test runs in order: it seeds or clears the preferences, launches the splash (or Settings as
 * reached from Login), then checks the screen it moves on to.
 */
package com.example.isapscanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.example.isapscanner.activities.LoginActivity
import com.example.isapscanner.activities.SettingsActivity
import com.example.isapscanner.activities.SplashActivity
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 7: the splash (launcher) and the Settings screen, against the server replacement. */
class SplashSettingsTest : ServerTestBase() {
    /**
     * A getter, so each use fetches the current test application rather than keeping one from
     * class creation.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Returns null when the key was never written, so a `null` result differs from the empty
     * string that `emptyValuesFallBackToDefaults` expects.
     */
    private fun pref(key: String) = PreferenceManager.getDefaultSharedPreferences(app).getString(key, null)

    /** Types into a settings field and presses the keyboard action the field has (Next, or Go). */
    private fun type(a: Activity, id: Int, text: String) {
        val field = a.findViewById<EditText>(id)
        field.setText(text)
        // The timeout and message-interval fields are the ones that take Go; every other field
        // takes Next. The tests rely on this editor action to store the typed value, since they
        // read the preference right after typing.
        field.onEditorAction(if (id == R.id.edtTimeoutDetail || id == R.id.edtMessageInterval) EditorInfo.IME_ACTION_GO else EditorInfo.IME_ACTION_NEXT)
    }

    /**
     * The "LoginActivity" origin changes how the screen behaves: the title stays empty, and Back
     * finishes without starting another screen, unlike the first-run path.
     */
    private fun settingsFromLogin(): Activity =
        launch(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java).putExtra("isFrom", "LoginActivity"))

    /**
     * Visible means the splash kept its built-in background instead of showing a downloaded image.
     */
    private fun fallbackShown(splash: Activity) = splash.findViewById<View>(R.id.linSplashBackgroundDefault).visibility == View.VISIBLE

    /**
     * Reads the first column of the first row as the count. `where` is pasted into the SQL as is,
     * so quotes inside it must be doubled, as the hostName pattern below does.
     */
    private fun count(where: String) = server.query("SELECT COUNT(*) AS n FROM request_log WHERE $where")[0].values.first().toInt()

    @Test
    fun firstRunGoesToSettingsWhoseValuesLaterRunsUse() {
        // No stored settings at all, so the splash has no completed-settings flag and opens
        // Settings instead of Login.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit()
        val splash = launch(SplashActivity::class.java)
        waitStarted(splash, SettingsActivity::class.java)
        // No server is configured yet, so no splash image can be loaded.
        assertTrue(fallbackShown(splash))
        val settings = nextActivity(splash)
        assertEquals("Login", settings.findViewById<TextView>(R.id.txtLogin).text.toString())
        // The padding spaces must not stop the app from reaching the server, as the wait for the
        // login request further down proves.
        type(settings, R.id.edtServerAddressDetail, " ${server.host} ")
        type(settings, R.id.edtPortNumberDetail, server.port.toString())
        type(settings, R.id.edtDefaultDatabaseDetail, "WMS_TEST")
        type(settings, R.id.edtDeviceDetail, "Scanner 7")
        // Back saves the settings and marks them complete; the next assertion checks that flag.
        settings.findViewById<View>(R.id.lnr_back).performClick()
        assertEquals("Yes", pref(AppPreference.isSettingsComplited))
        val login = nextActivity(settings)
        assertTrue(login is LoginActivity)
        val text = screenText(login)
        assertTrue(text, text.contains("WMS_TEST") && text.contains("Scanner 7"))
        // The doubled quotes match `@hostName='Scanner 7'`, so the typed device name must reach
        // the server as that parameter, exactly once.
        waitFor("the login interface from the typed server") { count("SqlText LIKE '%GETPATH_LOGIN%@hostName=''Scanner 7''%'") == 1 }

        // A later start, with the settings complete, downloads `splash.jpg` once, goes straight to
        // Login, and hides the fallback background.
        val second = launch(SplashActivity::class.java)
        waitFor("the splash image") { count("Endpoint = 'Download' AND SqlText = 'splash.jpg'") == 1 }
        waitStarted(second, LoginActivity::class.java)
        assertEquals(View.GONE, second.findViewById<View>(R.id.linSplashBackgroundDefault).visibility)
    }

    @Test
    fun noReachableServerStillFallsBackAndMovesOn() {
        // The saved port is one nothing listens on, so the splash image cannot load, yet the app
        // must still reach Login.
        saveSettings(server.host, closedPort().toString(), "SBODEMOGB")
        val splash = launch(SplashActivity::class.java)
        waitStarted(splash, LoginActivity::class.java)
        assertTrue(fallbackShown(splash))
    }

    @Test
    fun defaultServerSwitchUsesBuiltInServerAndSslSwitchChangesSplashScheme() {
        // The defaults are shared mutable values, so they are saved here and restored in `finally`
        // for the other tests.
        val saved = listOf(AppConstants.appServerDefault, AppConstants.appPortDefault, AppConstants.appDatabaseDefault)
        try {
            AppConstants.appServerDefault = server.host
            AppConstants.appPortDefault = server.port.toString()
            AppConstants.appDatabaseDefault = "DEMO_DB"
            // The saved settings are unreachable, so only the default-server switch can make the
            // splash reach `server`.
            saveSettings(server.host, closedPort().toString(), "SAVED_DB")
            val settings = settingsFromLogin()
            assertEquals("", settings.findViewById<TextView>(R.id.txtLogin).text.toString())
            settings.findViewById<Switch>(R.id.switchDemoSystem).performClick()
            settings.findViewById<View>(R.id.lnr_back).performClick()
            assertTrue(settings.isFinishing)
            // A null component means Back started no new screen; it only finished Settings.
            assertTrue(shadowOf(settings).peekNextStartedActivity()?.component == null)
            assertEquals("true", pref(AppPreference.isDefaultServer))

            val splash = launch(SplashActivity::class.java)
            waitFor("the splash image from the default server") { count("Endpoint = 'Download'") == 1 }
            waitStarted(splash, LoginActivity::class.java)
            assertTrue(!fallbackShown(splash))
            val login = nextActivity(splash)
            // `DEMO_DB` rather than `SAVED_DB` on the login screen shows that the default database
            // replaced the saved one.
            assertTrue(screenText(login).contains("DEMO_DB"))
            waitFor("the login interface from the default server") { count("SqlText LIKE '%GETPATH_LOGIN%'") == 1 }

            val again = settingsFromLogin()
            assertTrue(again.findViewById<Switch>(R.id.switchDemoSystem).isChecked)
            assertEquals("DEMO_DB", AppConstants.appDatabase)   // the demo system stays in effect
            // This toggles SSL, which is stored as "true". The next splash then uses the secure
            // scheme for its image.
            again.findViewById<Switch>(R.id.idSwitch).performClick()
            assertEquals("true", pref(AppPreference.isSSL))
            val sslSplash = launch(SplashActivity::class.java)
            waitStarted(sslSplash, LoginActivity::class.java)
            // Lets any download attempt finish before the count is read, so a count still at 1
            // proves the SSL splash logged no new download.
            settle()
            assertTrue(fallbackShown(sslSplash))
            assertEquals(1, count("Endpoint = 'Download'"))
        } finally {
            AppConstants.appServerDefault = saved[0]
            AppConstants.appPortDefault = saved[1]
            AppConstants.appDatabaseDefault = saved[2]
        }
    }

    @Test
    fun emptyValuesFallBackToDefaults() {
        val settings = settingsFromLogin()
        // A field of only spaces is stored as an empty string, as the assertion two lines down
        // shows.
        type(settings, R.id.edtPortNumberDetail, "  ")
        type(settings, R.id.edtMessageInterval, "")
        assertEquals("", pref(AppPreference.appPort))
        settings.findViewById<View>(R.id.lnr_back).performClick()

        val splash = launch(SplashActivity::class.java)
        // While the splash starts, an empty saved interval becomes "0" in `AppConstants`.
        assertEquals("0", AppConstants.appMessageInterval)
        waitStarted(splash, LoginActivity::class.java)
        assertTrue(fallbackShown(splash))

        val again = settingsFromLogin()
        // Reopening Settings replaces the blank port with the default, both in the field and in
        // the preferences. It does the same for the interval.
        assertEquals(AppConstants.appPortDefault, again.findViewById<EditText>(R.id.edtPortNumberDetail).text.toString())
        assertEquals(AppConstants.appPortDefault, pref(AppPreference.appPort))
        assertEquals(AppConstants.appMessageIntervalDefault, pref(AppPreference.messageInterval))
    }

    @Test
    fun phoneStatePermissionFillsOrClearsTheDeviceName() {
        // A stored name lets the test see it kept or cleared by the permission results that
        // follow.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreference.device_name, "Scanner 7").commit()
        val asked = settingsFromLogin()
        val field = asked.findViewById<EditText>(R.id.edtDeviceDetail)
        // Opening Settings asks for the phone-state permission and leaves the device field empty
        // until an answer arrives.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(asked).lastRequestedPermission.requestedPermissions[0])
        assertEquals("", field.text.toString())
        asked.onRequestPermissionsResult(101, arrayOf(), intArrayOf())   // interrupted: nothing changes
        assertEquals("Scanner 7", pref(AppPreference.device_name))
        // An explicit denial wipes the stored device name to "".
        asked.onRequestPermissionsResult(101, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("", pref(AppPreference.device_name))

        // Granting in the shadow makes the app's later permission checks pass; the granted
        // callback alone does not change what those checks return.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        asked.onRequestPermissionsResult(101, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The expected name comes from the same `AppConstants.getDeviceName` the app uses, and
        // `!!` fails the test if that name is null.
        val derived = AppConstants.getDeviceName(asked)!!
        assertTrue(derived.isNotBlank())
        assertEquals(derived, field.text.toString())
        assertEquals(derived, pref(AppPreference.device_name))
        // A newly opened Settings screen shows the derived name read back from the preferences.
        assertEquals(derived, settingsFromLogin().findViewById<EditText>(R.id.edtDeviceDetail).text.toString())
    }
}
