package com.example.isapscanner

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.budiyev.android.codescanner.CodeScanner
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.QRScannerActivity
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.squareup.picasso.PicassoProvider
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.barcode.Scanner
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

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
        afterSplash()
        // Login: the profile of the user's row
        val user = server.exec("exec _YPR_AS_EXISTUSER @sparam='manager',@sparam2='manager1'").rows[0]
        prefs.edit().putString(AppPreference.login_password, "manager1").putString(AppPreference.isLogin, "Yes")
            .putString(AppPreference.user_count, user["UserCount"]).putString(AppPreference.user_code, user["UserCode"])
            .putString(AppPreference.whs_code, user["WhsCode"]).putString(AppPreference.branch, user["Branch"])
            .putString(AppPreference.department, user["Departament"]).putString(AppPreference.sap_user, user["SAPUser"])
            .commit()
        // Scenarios screen (onResume) and a fresh start
        AppConstants.objType = ""; AppConstants.scenario = ""; AppConstants.itemCode = ""; AppConstants.locCode = ""
        // "-1" means nothing selected; tests wait for docNum to leave "-1".
        AppConstants.docNum = "-1"; AppConstants.lineNum = "-1"; AppConstants.itemCodeLine = ""; AppConstants.carton = "-1"
        AppConstants.scannResult = ""; AppConstants.scannAction = ""; AppConstants.rebuildMeta = ""
        AppConstants.isDialogOnScreen = false; AppConstants.selecatedFotterView = "-1"
        // A Zebra device: its EMDK service is there
        EMDKManager.serviceAvailable = true
    }

    /** The scenario row as ScenariosAdapter hands it on when it is tapped (the caller sets the screen's objScenarios). */
    fun scenario(name: String): beanScenarios {
        val rows = server.exec("exec _YPR_AS_GETLIST @sparam='manager',@sparam2='manager1'").rows
        // An unknown name gives -1, and rows[-1] below throws.
        val position = rows.indexOfFirst { it["Scenario"] == name }
        // The Gson round trip maps the row's column names onto the bean's fields.
        val row = Gson().fromJson(Gson().toJson(rows[position]), beanScenarios::class.java)
        // Both indices are equal, as right after a tap on that row.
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

    /** The documents screen hands on the scenario and order 1001 (DocumentAdapter.enterDocumentLines); waits for [rows] lines. */
    fun openLines(rows: Int = 3): ActivityController<DocumentLinesActivity> {
        scenario("PICK")
        // ObjType 17 and scenario PICKWH1 are fixed; first throws if order 1001 is missing.
        val row = server.exec("exec _YPR_AS_GETDOCNUM @ObjType='17',@Filter='',@UserCode='manager',@View='All',@Scenario='PICKWH1'")
            .rows.first { it["DocNum"] == "1001" }
        DocumentLinesActivity.objScenarios = AppConstants.objScenariosMain
        DocumentLinesActivity.objDocuments = Gson().fromJson(Gson().toJson(row), beanDocumentTable::class.java)
        AppConstants.docNum = "1001"
        AppConstants.selectedIndex = -1
        val screen = Robolectric.buildActivity(DocumentLinesActivity::class.java).setup()
        waitFor("$rows lines and the info box") {
            // childCount counts only laid-out rows, so a tall list may never reach [rows].
            screen.get().findViewById<RecyclerView>(R.id.recyclerDocumentsLine).childCount == rows &&
                texts(screen.get().findViewById(R.id.relativeBottomView)).isNotEmpty()
        }
        return screen
    }

    /** Taps the row showing [title] (an action or an answer) in the sheet. */
    fun tap(sheet: Dialog, title: String) {
        var v: View = all(sheet.window!!.decorView).filterIsInstance<TextView>().first { it.text.toString() == title }
        // Climbs to the row holding the title; with no such ancestor the cast fails at the root.
        while (v.id != R.id.relativeAction) v = v.parent as View
        v.performClick()
    }

    /** Opens the screen's actions and taps [title]. */
    fun run(screen: Activity, title: String) {
        screen.findViewById<View>(R.id.relativeActions).performClick()
        tap(dialogWith(title), title)
    }

    /** Clicks the nearest clickable holder of the visible text [text] under [root]. */
    fun click(root: View, text: String) {
        var v: View? = find(root, text) ?: throw AssertionError("no \"$text\" on screen")
        // Climbs to the nearest ancestor with a click listener, since row texts themselves are not
        // clickable.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        (v ?: throw AssertionError("\"$text\" is not clickable")).performClick()
    }

    fun find(v: View, text: String): View? = when {
        // Depth-first: the first trimmed match wins.
        v is TextView && v.text.toString().trim() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** A code typed into the screen's scan field and confirmed. */
    fun typeScan(screen: Activity, code: String) {
        screen.findViewById<View>(R.id.btnScanAuto).performClick()
        screen.findViewById<EditText>(R.id.edtScan).apply { setText(code); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        // Lets the confirmed code's handling run before the caller checks the result.
        settle(200)
    }

    /** The hardware scanner once the screen has enabled it and armed a read. */
    fun armed(before: Scanner?): Scanner {
        // Must be a new instance with a pending read; a scanner left from before would not prove
        // this screen armed it.
        waitFor("the scanner") { Scanner.getEnabledScanner().let { it != null && it !== before && it.isReadPending } }
        return Scanner.getEnabledScanner()!!
    }

    /** Taps the scan button, lets the camera decode [code] and comes back to the list screen as a device does. */
    fun scan(screen: ActivityController<out Activity>, code: String): QRScannerActivity {
        screen.get().findViewById<View>(R.id.imageScanner).performClick()
        val intent = shadowOf(screen.get()).nextStartedActivity
        // Mirrors the device's order: the list pauses before the camera is created and stops only
        // once the camera is shown.
        screen.pause()
        val camera = Robolectric.buildActivity(QRScannerActivity::class.java, intent).setup()
        screen.stop()
        assertTrue(decoder(camera.get()).decode(Result(code, null, null, BarcodeFormat.QR_CODE)))
        waitFor("the camera screen to close") { camera.get().isFinishing }
        camera.pause()
        // The list restarts and resumes before the camera is destroyed, as on a device.
        screen.restart().resume()
        camera.stop().destroy()
        return camera.get()
    }

    private fun decoder(camera: QRScannerActivity) =
        QRScannerActivity::class.java.getDeclaredField("mCodeScanner").apply { isAccessible = true }.get(camera) as CodeScanner
}
