package com.example.isapscanner

import android.Manifest
import android.preference.PreferenceManager
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.gson.Gson
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as SplashActivity and LoginActivity leave it, and a scenario handed on as ScenariosAdapter hands it. */
abstract class ListScreenTestBase : ServerTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // The app's start on a device: its content providers exist, and the user has answered the permission requests
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.example.isapscanner.com.squareup.picasso")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA)
        // Each test gets its own files folder, a device has one: FileProvider keeps the roots it found first
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Splash: the saved settings (message polling off, as the Settings screen allows)
        prefs.edit().putString(AppPreference.messageInterval, "0").commit()
        AppConstants.appServer = prefs.getString(AppPreference.appServer, "")!!
        AppConstants.appPort = prefs.getString(AppPreference.appPort, "")!!
        AppConstants.appDatabase = prefs.getString(AppPreference.appDatabase, "")!!
        AppConstants.appTimeout = prefs.getString(AppPreference.appTimeout, "")!!
        AppConstants.appMessageInterval = "0"
        // Login: the profile of the user's row
        val user = server.exec("exec _YPR_AS_EXISTUSER @sparam='manager',@sparam2='manager1'").rows[0]
        prefs.edit().putString(AppPreference.login_password, "manager1").putString(AppPreference.isLogin, "Yes")
            .putString(AppPreference.user_count, user["UserCount"]).putString(AppPreference.user_code, user["UserCode"])
            .putString(AppPreference.whs_code, user["WhsCode"]).putString(AppPreference.branch, user["Branch"])
            .putString(AppPreference.department, user["Departament"]).putString(AppPreference.sap_user, user["SAPUser"])
            .commit()
        // Scenarios screen (onResume) and a fresh start
        AppConstants.objType = ""; AppConstants.scenario = ""; AppConstants.itemCode = ""; AppConstants.locCode = ""
        AppConstants.docNum = "-1"; AppConstants.lineNum = "-1"; AppConstants.itemCodeLine = ""; AppConstants.carton = "-1"
        AppConstants.scannResult = ""; AppConstants.scannAction = ""; AppConstants.rebuildMeta = ""
        AppConstants.isDialogOnScreen = false; AppConstants.selecatedFotterView = "-1"
    }

    /** The scenario row as ScenariosAdapter hands it on when it is tapped (the caller sets the screen's objScenarios). */
    fun scenario(name: String): beanScenarios {
        val rows = server.exec("exec _YPR_AS_GETLIST @sparam='manager',@sparam2='manager1'").rows
        val position = rows.indexOfFirst { it["Scenario"] == name }
        val row = Gson().fromJson(Gson().toJson(rows[position]), beanScenarios::class.java)
        AppConstants.selectedIndex = position
        AppConstants.selectedPreviousIndex = position
        AppConstants.objScenariosMain = row
        AppConstants.objType = row.objType
        AppConstants.scenario = row.scenario
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(AppPreference.whs_code_warehouse, row.whsCode).commit()
        return row
    }

    fun waitForRows(screen: android.app.Activity) = waitFor("the rows of ${screen.javaClass.simpleName}") {
        (screen.findViewById<RecyclerView>(R.id.recyclerLocations).adapter?.itemCount ?: 0) > 0
    }
}
