/*
 * Shows the login screen and sends the typed credentials to the server as one command string,
 * together with the device name, app name and version. When the server returns a positive count,
 * it stores the user's details in preferences, opens ScenariosActivity and closes itself. The
 * labels are read from preferences in onCreate and again in onResume, so changes made in
 * SettingsActivity appear when the user returns. The progress overlay is shown before the request
 * and hidden on every response path. Dynamic interface elements are fetched at start and come back
 * through the listener callbacks.
 */
package com.example.isapscanner.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.loginModels.beanLogin
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity(), onDynamicInterfcaeElementListener {
    // Widgets
    private lateinit var linearLogin: LinearLayout
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var relativeActions: RelativeLayout
    private lateinit var textDatabaseName: TextView
    private lateinit var txtNext: TextView
    private lateinit var edtPassword: EditText
    private lateinit var edtLogin: EditText
    private lateinit var textviewDeviceName: TextView

    private var deviceName = ""
    private var databaseName = ""
    private var appName = ""

    /**
     * Set by onSuccessResponse; it stays null until the interface fetch succeeds.
     */
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)
        databaseName = AppPreference.getStringPreference(this, AppPreference.appDatabase)
        appName = getString(R.string.app_name)

        edtLogin = findViewById<EditText>(R.id.edtLogin)
        edtPassword = findViewById<EditText>(R.id.edtPassword)
        textDatabaseName = findViewById<TextView>(R.id.textDatabaseName)
        txtNext = findViewById<TextView>(R.id.txtNext)
        textviewDeviceName = findViewById<TextView>(R.id.textviewDeviceName)
        linearLogin = findViewById<LinearLayout>(R.id.linearLogin)
        relativeProgress = findViewById<RelativeLayout>(R.id.relativeProgress)
        relativeActions = findViewById<RelativeLayout>(R.id.relativeActions)


        textDatabaseName.text = databaseName
        textviewDeviceName.text =
            AppPreference.getStringPreference(this, AppPreference.device_name)

        // Only the exact string "true" replaces the stored database name with the default one; any
        // other value keeps the stored name.
        if (AppPreference.getStringPreference(this, AppPreference.isDefaultServer) == "true") {
            textDatabaseName.text = AppConstants.appDatabaseDefault
        }

        // Either a hardware Enter key event or the IME Go action triggers the same click as the
        // login row. Returning false leaves the event to the editor's default handling.
        edtPassword.setOnEditorActionListener { _, actionId, event ->
           if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_GO) {
               linearLogin.performClick()
           }
            false
        }


        linearLogin.setOnClickListener {
            // Both values are trimmed, so leading or trailing spaces in the password are not sent.
            val strUsername = edtLogin.text.toString().trim()
            val strPassword = edtPassword.text.toString().trim()

            AppConstants.hideKeyboard(this, linearLogin)
            loginRequest(strUsername, strPassword)
        }

        relativeActions.setOnClickListener {
            AppConstants.showDynamicActionBottomSheet(
                this,
                "LOGIN",
                "LoginActivity",
                false,
                ""
            )
        }
        txtNext.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            intent.putExtra("isFrom", "LoginActivity")
            startActivity(intent)
        }

        // Interface Element GET
        AppConstants.getDynamicInterfaceGETPATH(
            this,
            "LoginActivity",
            relativeProgress,
            this
        )

    }

    override fun onResume() {
        super.onResume()

        // Polling stops whenever the login screen comes to the front.
        MessagePollingManager.stopPolling()

        // Re-read here because SettingsActivity, started from txtNext, can change these values.
        databaseName = AppPreference.getStringPreference(this, AppPreference.appDatabase)
        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)

        textDatabaseName.text = databaseName
        if (AppPreference.getStringPreference(this, AppPreference.isDefaultServer) == "true") {
            textDatabaseName.text = AppConstants.appDatabaseDefault
        }
        textviewDeviceName.text =
            AppPreference.getStringPreference(this, AppPreference.device_name)
    }

    /**
     * Only stores the list; nothing on this screen reads it yet.
     */
    override fun onSuccessResponse(arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>?) {
        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
    }

    override fun onFailedResponse(errorMessage: String?) {
        AppConstants.toastMessage(this@LoginActivity, errorMessage)
    }

    // Doubles single quotes so a value cannot end its quoted command parameter
    private fun quoteParam(value: String): String = value.replace("'", "''")

    /**
     * Called from the click listener on the UI thread, so this runOnUiThread block runs
     * immediately.
     */
    private fun loginRequest(strUsername: String, strPassword: String) {
        runOnUiThread {
            relativeProgress.visibility = View.VISIBLE
        }

        // The installed package's versionName is sent as @version.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        // Only the username, password and device name go through quoteParam. For example, O'Brien
        // becomes @sparam='O''Brien'.
        val strURL =
            AppConstants.commandCount + "@sparam='" + quoteParam(strUsername) + "',@sparam2='" + quoteParam(strPassword) + "',@hostname='" + quoteParam(deviceName) + "',@app='" + appName + "',@version='" + pInfo.versionName + "'"
        // Masks the @sparam2 value in the logged command by matching the same quoted text built
        // above.
        AppConstants.logD(
            "LOGIN Request ",
            "URL => " + strURL.replace("@sparam2='" + quoteParam(strPassword) + "'", "@sparam2='***'")
        )

        // Enqueues the call with the database name and command string; the result arrives in one
        // of the two callbacks below.
        API.getAPI(this)
            .loginUser(AppConstants.appDatabase, strURL)
            .enqueue(object : Callback<beanLogin?> {

                override fun onResponse(call: Call<beanLogin?>, response: Response<beanLogin?>) {

                    runOnUiThread {
                        relativeProgress.visibility = View.GONE
                    }
                    try {
                        AppConstants.logD("LOGIN Response", " Success => $response")
                        // A null body makes !! throw, and the catch below then shows the exception
                        // as a toast.
                        val userCredential = response.body()!!

                        val count = userCredential.status.count

                        val message = userCredential.status.message

                        // A count above zero means the login was accepted; a count of 0 or less
                        // shows the Access Denied dialog instead.
                        if (count > 0) {
                            // Only the first row is read; if the table is empty, table[0] throws
                            // and the catch handles it.
                            val table = userCredential.table

                            // Saves the trimmed password as it was sent.
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.login_password,
                                strPassword
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.isLogin,
                                "Yes"
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.message,
                                message
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.user_count,
                                table[0].userCount
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.user_code,
                                table[0].userCode
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.whs_code,
                                table[0].whsCode
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.branch,
                                table[0].branch
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.department,
                                table[0].departament
                            )
                            AppPreference.setStringPreference(
                                this@LoginActivity,
                                AppPreference.sap_user,
                                table[0].sAPUser
                            )

                            // Each outcome passes its own code to soundGlobleFuncation: O here, E
                            // on denial or exception, EX in onFailure.
                            AppConstants.soundGlobleFuncation(this@LoginActivity, "O")
                            startActivity(
                                Intent(
                                    this@LoginActivity,
                                    ScenariosActivity::class.java
                                )
                            )
                            // Finishing removes this screen from the back stack, so Back from
                            // ScenariosActivity does not return to login.
                            finish()
                        } else {

                            // The overlay is hidden again here, although it was already hidden at
                            // the start of onResponse.
                            runOnUiThread {
                                AppConstants.soundGlobleFuncation(this@LoginActivity, "E")
                                relativeProgress.visibility = View.GONE
                                AppConstants.alertDialog(
                                    this@LoginActivity,
                                    "Access Denied !",
                                    false,
                                    false
                                )
                            }

                        }
                    } catch (e: Exception) {
                        // Catches the null body, an empty table or any other exception thrown
                        // while reading the response, and reports its message as a toast.
                        runOnUiThread {
                            AppConstants.soundGlobleFuncation(this@LoginActivity, "E")
                            relativeProgress.visibility = View.GONE
                            AppConstants.toastMessage(this@LoginActivity, e.localizedMessage)
                        }
                    }
                }

                // Retrofit calls this when no response could be handled, for example on a network
                // error; the throwable's message is shown as a toast.
                override fun onFailure(call: Call<beanLogin?>, t: Throwable) {
                    runOnUiThread {
                        AppConstants.soundGlobleFuncation(this@LoginActivity, "EX")
                        relativeProgress.visibility = View.GONE
                        AppConstants.toastMessage(this@LoginActivity, t.localizedMessage)
                    }
                }
            })
    }
}
