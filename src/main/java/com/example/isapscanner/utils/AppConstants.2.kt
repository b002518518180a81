package com.example.isapscanner.utils

import android.app.Activity
import android.media.MediaPlayer
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.ArrayList

// Global state for the scanner screens, plus helpers for logging, toasts, keyboard
// handling, device naming, sound playback and the dynamic action bottom sheet.
object AppConstants {

    var DeviceType: String = "Android"
    var WhsCode: String = ""
    var ItemCode: String = ""
    var LocCode: String = ""
    /**
     * DocNum, LineNum, Carton, ObjType and selecatedFotterView start at "-1". The other text
     * fields start empty.
     */
    var DocNum: String = "-1"
    var LineNum: String = "-1"
    var Carton: String = "-1"
    var ItemCodeLine: String = ""
    var ObjType: String = "-1"
    var selecatedFotterView: String = "-1"
    var Scenario: String = ""
    var CardCode: String = ""
    var scannResult: String = ""
    var scannAction:String =""
    var manualScanText:String =""
    var rebuildMeta:String =""
    var scannLineNum:String =""
    var scannItemCode: String = ""
    var scannQuantity: String = ""
    var scannLocCode: String = ""
    var lastSearchProducts: String = ""

    var EndMessage:String =""

    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException. activityMain, relativeProgressMain and controllerName
     * are assigned in showDynamicActionBottomSheetTemp.
     */
    lateinit var objScenariosMain: beanScenarios
    lateinit var activityMain: Activity
    var isDialogOnScreen: Boolean = false

    var isReloadPage: Boolean = false

    /**
     * Starts at -1.
     */
    var selectedViewIndex: Int = -1
    var isLongClick:Boolean =false
    var isNextControlerDisable:Boolean =false
    lateinit var controllerName:String
    var CurrentActionGroup:String = ""

    lateinit var currentArrActions: java.util.ArrayList<beanActionTable>
    lateinit var currentAdapterActions: ActionsAdapter

    lateinit var relativeProgressMain: RelativeLayout
    lateinit var tlogTimer: CountDownTimer

    public lateinit var dialogEditText: EditText
    public lateinit var dialogButtonOK: Button
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()

    fun logE(tag: String, message: String) {
        Log.e(tag, "" + message)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, "" + message)
    }

    /**
     * A null or empty message shows no toast.
     */
    fun toastMessage(activity: Activity, message: String?) {
        if (message != null && message != "")
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The soft keyboard is hidden through the window token of the given view, so the view must be
     * attached to a window.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val imm =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun getDeviceName( activity : Activity): String? {
        // Blank build values fall back to placeholder text, so the name is never built from empty
        // parts.
        val manufacturer = if (Build.MANUFACTURER != null && Build.MANUFACTURER.length > 0) Build.MANUFACTURER else "Unknown Manufacturer"
        val model = if (Build.MODEL != null && Build.MODEL.length > 0) Build.MODEL else "Unknown Model"

        var deviceName =  Settings.Global.getString(activity.contentResolver, Settings.Global.DEVICE_NAME);

        // A non-empty name from the global device settings is returned unchanged, and the branches
        // below are skipped.
        if (deviceName != null && deviceName.length > 0) {

        } else if (model.startsWith(manufacturer)) {
            deviceName = capitalize(model)
        } else {
            deviceName = capitalize(manufacturer) + " " + model
        }
        Log.e("Device Name: ", deviceName)
        return deviceName
    }

    /**
     * Returns "Unknown" for null or empty input. Only the first character changes, so "acme"
     * becomes "Acme" and the rest of the string stays as it is.
     */
    fun capitalize(s: String?): String{
        if (s == null || s.length == 0) {
            return "Unknown"
        }
        val first = s[0]
        if (Character.isUpperCase(first)) {
            return s
        } else {
            return Character.toUpperCase(first) + s.substring(1)
        }
    }

    fun soundGlobleFuncation(activity: Activity, soundCode: String) {
        // Any exception from creating or starting a player is swallowed, so a missing or failing
        // sound never interrupts the scan flow. A code that matches no branch plays nothing.
        try {
            when (soundCode) {
                "O", "OK" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_ok
                    )
                    mp.start()
                }

                "E", "ERROR" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_error
                    )
                    mp.start()
                }

                "X", "EX", "EXCLAMATION" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_exclamation
                    )
                    mp.start()
                }

                "F", "FAIL" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_fail
                    )
                    mp.start()
                }

                "I", "INSERT" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_insert
                    )
                    mp.start()
                }

                "R", "REMOVE" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_remove
                    )
                    mp.start()
                }

                "EXCLAMATION" -> {
                    val mp = MediaPlayer.create(
                        activity,
                        R.raw.play_exclamation
                    )
                    mp.start()
                }
            }
        } catch (Ignore: Exception) {
        }
    }

    fun showDynamicActionBottomSheetTemp(
        activity: Activity,
        Action: String,
        controller: String,
        isLongClick1: Boolean,
        baseURLGloble: String,
        resultListener: OnActivityResultListener
    ) {
        val itemView: View = LayoutInflater.from(activity).inflate(R.layout.layout_action_bottomsheet, null, false)
        val bottomSheetDialog = BottomSheetDialog(activity, R.style.MyTransparentBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(itemView)

        // Make the dialog non-cancelable
        bottomSheetDialog.setCancelable(false)

        // Allow dismissing by touching outside
        bottomSheetDialog.setCanceledOnTouchOutside(true)

        val recyclerViewAction = itemView.findViewById<RecyclerView>(R.id.recyclerViewAction)
        val relativeProgress = itemView.findViewById<RelativeLayout>(R.id.relativeProgress)
        val relativeClose = itemView.findViewById<RelativeLayout>(R.id.relativeClose)

        // The adapter keeps this same list, and getActionHub is given it too, so the rows start
        // empty and fill from there.
        val arrActions = java.util.ArrayList<beanActionTable>()
        val adapterActions = ActionsAdapter()
        adapterActions.setData(
            activity,
            arrActions,
            relativeProgress,
            bottomSheetDialog,
            resultListener
        )

        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.setNestedScrollingEnabled(false)
        recyclerViewAction.setLayoutManager(
            LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        recyclerViewAction.setAdapter(adapterActions)

        // These shared fields are assigned before getActionHub runs, so anything that reads them
        // afterwards sees the values for this sheet.
        activityMain = activity
        relativeProgressMain = relativeProgress
        controllerName = controller
        isLongClick = isLongClick1
        // The action group is reset each time a sheet opens, so no group carries over from an
        // earlier sheet.
        CurrentActionGroup= ""
        // Loading is started before the sheet is shown, and relativeProgress is passed along with
        // it.
        getActionHub(arrActions, adapterActions, recyclerViewAction, Action, baseURLGloble, relativeProgress)

        bottomSheetDialog.show()
        relativeClose.setOnClickListener { bottomSheetDialog.dismiss() }
    }
}
