/*
 * Edits the app's connection settings and keeps two copies of each in step: the stored preference
 * and the in-memory value in AppConstants that other screens read. onCreate reads each stored
 * value, writes the default back when it is empty, and fills the fields. It then attaches
 * listeners that save a field when the user presses Enter, uses the keyboard action, or leaves the
 * field. The demo switch swaps the in-memory values between the defaults and the stored ones
 * without changing the stored ones. What the back control does depends on the caller named in the
 * "isFrom" extra.
 */
package com.example.isapscanner.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference

class SettingsActivity : AppCompatActivity() {
    private lateinit var lnrBack: LinearLayout
    private lateinit var txtLogin: TextView
    private lateinit var edtDeviceDetail: EditText
    private lateinit var edtServerAddressDetail: EditText
    private lateinit var edtPortNumberDetail: EditText
    private lateinit var edtDefaultDatabaseDetail: EditText
    private lateinit var edtTimeoutDetail: EditText
    private lateinit var edtMessageInterval: EditText
    private lateinit var idSwitch: Switch
    private lateinit var switchDemoSystem: Switch
    /**
     * Name of the launching screen. Only "SplashActivity" changes behaviour, in the title text and
     * the back control.
     */
    var isFrom = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // getStringExtra yields null when the extra is absent, and Kotlin's toString on that null
        // gives the text "null", so isFrom is never null and a missing extra takes the non-splash
        // path.
        isFrom = intent.getStringExtra("isFrom").toString()
        lnrBack = findViewById(R.id.lnr_back)
        txtLogin = findViewById(R.id.txtLogin)
        edtDeviceDetail = findViewById(R.id.edtDeviceDetail)
        edtServerAddressDetail = findViewById(R.id.edtServerAddressDetail)
        edtPortNumberDetail = findViewById(R.id.edtPortNumberDetail)
        edtDefaultDatabaseDetail = findViewById(R.id.edtDefaultDatabaseDetail)
        edtTimeoutDetail = findViewById(R.id.edtTimeoutDetail)
        edtMessageInterval = findViewById(R.id.edtMessageInterval)
        idSwitch = findViewById(R.id.idSwitch)
        switchDemoSystem = findViewById(R.id.switchDemoSystem)

        // Each value is read once as a string. An empty result counts as not yet set and is
        // replaced by its default in the blocks below.
        var appServer = AppPreference.getStringPreference(this, AppPreference.appServer)
        var appPort = AppPreference.getStringPreference(this, AppPreference.appPort)
        var appDatabase = AppPreference.getStringPreference(this, AppPreference.appDatabase)
        var appTimeout = AppPreference.getStringPreference(this, AppPreference.appTimeout)
        var appMsgInterval = AppPreference.getStringPreference(this, AppPreference.messageInterval)

        // On a first visit the server is empty, so the default goes into AppConstants, the field
        // and the preference. Storing it means the next onCreate takes the else branch. Both
        // branches move the cursor to the end of the text.
        if (appServer == "") {
            AppConstants.appServer = AppConstants.appServerDefault
            edtServerAddressDetail.setText(AppConstants.appServerDefault)
            edtServerAddressDetail.setSelection(AppConstants.appServerDefault.length)
            AppPreference.setStringPreference(this, AppPreference.appServer, AppConstants.appServerDefault)
        }
        else {
            AppConstants.appServer = appServer
            edtServerAddressDetail.setText(appServer)
            edtServerAddressDetail.setSelection(appServer.length)
        }

       // Check SSL - No SSL
        var getSSL = AppPreference.getStringPreference(this, AppPreference.isSSL)
        // Only the exact string "true" checks the switch, and anything else, empty included,
        // leaves it off. The switch listeners are attached further down, so setting isChecked here
        // does not trigger a write back to the preference.
        if (getSSL == "true") {
            idSwitch.isChecked = true
        }
        else {
            idSwitch.isChecked = false
        }

        // Check Demo System - Live System
        var getDemoSystem = AppPreference.getStringPreference(this, AppPreference.isDefaultServer)
        if (getDemoSystem == "true") {
            switchDemoSystem.isChecked = true
        }
        else {
            switchDemoSystem.isChecked = false
        }

        // Same pattern as the server, without moving the cursor: a stored port wins, and an empty
        // one is replaced by the default and saved.
        if (appPort != "") {
            AppConstants.appPort = appPort
            edtPortNumberDetail.setText(appPort)
        } else {
            AppConstants.appPort = AppConstants.appPortDefault
            edtPortNumberDetail.setText(AppConstants.appPortDefault)
            AppPreference.setStringPreference(this, AppPreference.appPort, AppConstants.appPortDefault)
        }

        if (appDatabase != "") {
            AppConstants.appDatabase = appDatabase
            edtDefaultDatabaseDetail.setText(appDatabase)
        } else {
            AppConstants.appDatabase = AppConstants.appDatabaseDefault
            edtDefaultDatabaseDetail.setText(AppConstants.appDatabaseDefault)
            AppPreference.setStringPreference(this, AppPreference.appDatabase, AppConstants.appDatabaseDefault)
        }

        // Worked case: the user clears the timeout field and taps elsewhere. The focus listener
        // stores an empty string, the next onCreate sees it here, and the default is written back,
        // so a cleared field reverts on the following visit.
        if (appTimeout != "") {
            AppConstants.appTimeout = appTimeout
            edtTimeoutDetail.setText(appTimeout)
        } else {
            AppConstants.appTimeout = AppConstants.appTimeoutDefault
            edtTimeoutDetail.setText(AppConstants.appTimeoutDefault.toString())
            AppPreference.setStringPreference(this, AppPreference.appTimeout, AppConstants.appTimeoutDefault.toString())
        }

        if (appMsgInterval != "") {
            AppConstants.appMessageInterval = appMsgInterval
            edtMessageInterval.setText(appMsgInterval)
        } else {
            AppConstants.appMessageInterval = AppConstants.appMessageIntervalDefault
            edtMessageInterval.setText(AppConstants.appMessageIntervalDefault.toString())
            AppPreference.setStringPreference(this, AppPreference.messageInterval, AppConstants.appMessageIntervalDefault.toString())
        }

        // With the demo system saved on, the demo defaults are in effect, as SplashActivity and the
        // switch set them; the fields still show the stored values.
        if (getDemoSystem == "true") {
            AppConstants.appServer = AppConstants.appServerDefault
            AppConstants.appPort = AppConstants.appPortDefault
            AppConstants.appDatabase = AppConstants.appDatabaseDefault
            AppConstants.appTimeout = AppConstants.appTimeoutDefault
            AppConstants.appMessageInterval = AppConstants.appMessageIntervalDefault
        }

        // The condition parses as (event non-null and key is Enter) or action is next, because &&
        // binds tighter than ||. Returning false leaves the action unconsumed, so the keyboard's
        // own handling, such as moving focus, still runs.
        edtDeviceDetail.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT) {
                tempValue = edtDeviceDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.device_name, tempValue)
                AppConstants.appDeviceName = tempValue
            }
            false
        }

        // Losing focus saves too, so a value typed and then left by tapping elsewhere is stored
        // even without Enter. The text is trimmed, and an empty field is stored as empty.
        edtDeviceDetail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtDeviceDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.device_name, tempValue)
                AppConstants.appDeviceName = tempValue
            }
        }


        // Saving here also overwrites AppConstants.appServer while the demo switch is on, so the
        // typed address is the one in memory until the switch is toggled.
        edtServerAddressDetail.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT) {
                tempValue = edtServerAddressDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appServer, tempValue)
                AppConstants.appServer = tempValue
            }
            false
        }

        edtServerAddressDetail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtServerAddressDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appServer, tempValue)
                AppConstants.appServer = tempValue
            }
        }

        edtPortNumberDetail.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT) {
                tempValue = edtPortNumberDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appPort, tempValue)
                AppConstants.appPort = tempValue
            }
            false
        }

        edtPortNumberDetail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtPortNumberDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appPort, tempValue)
                AppConstants.appPort = tempValue
            }
        }

        // The port, database, timeout and message interval fields repeat the server's pair of
        // listeners, each writing its own preference key and AppConstants value.
        edtDefaultDatabaseDetail.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_NEXT) {
                tempValue = edtDefaultDatabaseDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appDatabase, tempValue)
                AppConstants.appDatabase = tempValue
            }
            false
        }

        edtDefaultDatabaseDetail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtDefaultDatabaseDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appDatabase, tempValue)
                AppConstants.appDatabase = tempValue
            }
        }

        // This field tests the go action instead of next. A next action here is therefore not
        // saved by this listener, only by the focus listener when focus leaves.
        edtTimeoutDetail.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                tempValue = edtTimeoutDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appTimeout, tempValue)
                AppConstants.appTimeout = tempValue
            }
            false
        }

        edtTimeoutDetail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtTimeoutDetail.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.appTimeout, tempValue)
                AppConstants.appTimeout = tempValue
            }
        }

        edtMessageInterval.setOnEditorActionListener { v, actionId, event ->
            var tempValue = ""
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO) {
                tempValue = edtMessageInterval.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.messageInterval, tempValue)
                AppConstants.appMessageInterval = tempValue
            }
            false
        }

        edtMessageInterval.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val tempValue: String = edtMessageInterval.text.toString().trim()
                AppPreference.setStringPreference(this, AppPreference.messageInterval, tempValue)
                AppConstants.appMessageInterval = tempValue
            }
        }

        // The title text shows the login string only when the screen is opened from the splash
        // screen. Otherwise it is cleared.
        if (isFrom == "SplashActivity")
        txtLogin.setText(getString(R.string.login))
        else
        txtLogin.setText("")

        // From the splash screen, back marks settings as done, opens LoginActivity and calls
        // finishAffinity, which finishes this activity and those beneath it in the task, so back
        // from login does not return here. From any other caller it dispatches a normal back press
        // and finishes.
        lnrBack.setOnClickListener {
            if (isFrom == "SplashActivity") {
                AppPreference.setStringPreference(this, AppPreference.isSettingsComplited, "Yes")
                val iLogin = Intent(this, LoginActivity::class.java)
                startActivity(iLogin)
                finishAffinity()

            } else {
                onBackPressedDispatcher.onBackPressed()
                finish()
            }
        }

        // The device name field is filled from the preference only when the phone-state permission
        // is already held. Otherwise request code 101 is sent, and onRequestPermissionsResult
        // fills the field from AppConstants.getDeviceName instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_PHONE_STATE), 101
            )
        } else {
            val tempValue = AppPreference.getStringPreference(this, AppPreference.device_name)
            edtDeviceDetail.setText(tempValue)
        }

        // Stores the strings "true" and "false", the same strings the check near the top compares
        // against.
        idSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AppPreference.setStringPreference(this, AppPreference.isSSL, "true")
            }
            else {
                AppPreference.setStringPreference(this, AppPreference.isSSL, "false")
            }
        }

        // Checking loads the defaults into AppConstants, and unchecking reloads the stored
        // preferences. The field preferences themselves are untouched, so turning the switch off
        // restores whatever the fields last saved.
        switchDemoSystem.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AppPreference.setStringPreference(this, AppPreference.isDefaultServer, "true")
                AppConstants.appServer = AppConstants.appServerDefault
                AppConstants.appPort = AppConstants.appPortDefault
                AppConstants.appDatabase = AppConstants.appDatabaseDefault
                AppConstants.appTimeout = AppConstants.appTimeoutDefault
                AppConstants.appMessageInterval = AppConstants.appMessageIntervalDefault
            }
            else {
                AppPreference.setStringPreference(this, AppPreference.isDefaultServer, "false")
                AppConstants.appServer = AppPreference.getStringPreference(this, AppPreference.appServer)
                AppConstants.appPort = AppPreference.getStringPreference(this, AppPreference.appPort)
                AppConstants.appDatabase = AppPreference.getStringPreference(this, AppPreference.appDatabase)
                AppConstants.appTimeout = AppPreference.getStringPreference(this, AppPreference.appTimeout)
                AppConstants.appMessageInterval = AppPreference.getStringPreference(this, AppPreference.messageInterval)
            }
        }
    }

    /**
     * Handles only request 101. Other codes go to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == 101) {
            // An interrupted request delivers no result: a cancellation, which changes nothing
            if (grantResults.isEmpty()) return
            // On a grant the device name comes from AppConstants.getDeviceName and replaces both
            // the field and the stored preference. On a denial both are cleared to empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A second permission check guards the device-name call. If it still reports not
                // granted, the method returns and the field and preference keep their current
                // contents.
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_PHONE_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                var newName = AppConstants.getDeviceName(this)
                edtDeviceDetail.setText(newName)
                AppPreference.setStringPreference(this, AppPreference.device_name, newName!!)
            } else {
                edtDeviceDetail.setText("")
                AppPreference.setStringPreference(this, AppPreference.device_name, "")
            }
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
