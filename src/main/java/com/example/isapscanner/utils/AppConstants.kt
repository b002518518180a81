/*
 * Shared state and request building for the scanner screens. Screens store their current context
 * (scenario, warehouse, item, document, line, carton) in the fields here. Most builders read that
 * context plus the device, user and warehouse preferences, join it after a stored-procedure prefix
 * into one command string, and enqueue it through API.getAPI with appDatabase, leaving the reply
 * to a named callback class. The action flow starts in the two bottom-sheet methods, which set
 * activityMain, relativeProgressMain and controllerName before getActionHub reads them.
 * actionHubPerform then gathers an answer or parameter, re-entering itself, before running the
 * action. The rest builds dialogs, sounds, uploads, broadcasts and notifications.
 */
package com.example.isapscanner.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.WebviewActivity
import com.example.isapscanner.adapters.ActionAnswersAdapter
import com.example.isapscanner.adapters.ActionsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadCallBack
import com.example.isapscanner.models.beanAttachment.responseUploadPDFCallBack
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveyDetailsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.models.beanSurveys.responseSendSurveyCallBack
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Shared application settings, the server command strings, and the current
// screen and scan state used across the app.
object AppConstants {

    /**
     * Holds the countdown that TimerDialogMessage starts. Each call replaces it with the timer
     * returned by start(), and reading it before the first call throws.
     */
    lateinit var tlogTimer: CountDownTimer
    var selectedIndex: Int = -1
    var selectedPreviousIndex: Int = -1
    var selectedViewIndex: Int = -1
    /**
     * Screen class name passed to the bottom-sheet methods. getActionHub and actionHubPerform
     * compare it with fixed names such as "ProductListActivity" to pick a parameter list. A name
     * that matches none of them makes getActionHub send baseURLGloble unchanged and
     * actionHubPerform use its general parameter list.
     */
    lateinit var controllerName: String
    /**
     * Whichever activity was passed last to a bottom sheet, actionHubPerform, alertYesNoDialog or
     * actionN8NPerform. Later request methods take their preferences and API instance from it, and
     * TimerDialogMessage and the answers sheet are built on it.
     */
    lateinit var activityMain: Activity
    /**
     * Progress view that actionAnswer, simpleActionExecuteWithInfoDialog, executeCanClose,
     * launchExecutorWithInfoDialog and tLogStatus make visible. Every method that sets
     * activityMain also reassigns it, as does showActionAnswersBottomSheet, so it follows the most
     * recently opened sheet.
     */
    lateinit var relativeProgressMain: RelativeLayout

    var baseActionURL = ""
    var baseSubActionURL = ""
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException. activityMain, relativeProgressMain and controllerName
     * are assigned in showDynamicActionBottomSheetForResult.
     */
    lateinit var currentArrActions: java.util.ArrayList<beanActionTable>
    /**
     * applyActionGroupFilter rebuilds currentArrActions and then calls notifyDataSetChanged on
     * this adapter. It must therefore be the adapter that displays currentArrActions, and both
     * must be assigned before that method runs.
     */
    lateinit var currentAdapterActions: ActionsAdapter
    /**
     * Scenario currently open. Its objType is read by getActionHub on every screen except login
     * and scenarios, and by calculateValueAPIs, every info box request, the CLOSESURVEY and
     * CLEARSURVEY commands, the N8N body and the message requests outside ScenariosActivity. The
     * ITEM controller action copies its whsCode into the warehouse preference.
     */
    lateinit var objScenariosMain: beanScenarios

    /**
     * Point at the input field and OK button of the latest dialog built by
     * alertDialogWithParameter. Each new parameter dialog overwrites them, and reading them before
     * one has been built throws.
     */
    public lateinit var dialogEditText: EditText
    public lateinit var dialogButtonOK: Button

    var appProtocol = "http://"

    var upload_max_filesize:Double = 30.0

    var appName: String = "iSAPScanner"

    var appServer:String = ""

    var appPort:String = ""

    /**
     * Database name passed to every Retrofit call in this object and sent as dbname in the N8N
     * body. It starts empty until a value is assigned.
     */
    var appDatabase:String = ""
    var appTimeout: String = ""
    var appMessageInterval: String = "0"

    var appDeviceName = ""

    /**
     * Defaults for the connection settings above, also kept as strings. For example,
     * appTimeoutDefault "30" pairs with appTimeout and appMessageIntervalDefault "30" with
     * appMessageInterval.
     */
    var appServerDefault = "demo.sapserver.example"
    var appPortDefault = "8090"
    var appDatabaseDefault = "SBODEMOGB"
    var appTimeoutDefault = "30"
    var appMessageIntervalDefault = "30"

    var endpoint: String = "/json/"

    private var DeviceType = "Android"


    var isNextControlerDisable: Boolean = false
    var commandCount: String = "exec _YPR_AS_EXISTUSER "
    var commandExec: String = "exec _YPR_AS_GETLIST "
    var commandItemSearch: String = "exec _YPR_AS_GETITEMSEARCH "
    var commandPartners: String = "exec _YPR_AS_GETPARTNERS "
    var commandWhsList: String = "exec _YPR_AS_GETWHSLIST "
    var commandGetCartons: String = "exec _YPR_AS_GETCARTONS "
    var commonGetListOfActions = "exec _YPR_AS_GETACTIONS_"
    var commonGetActions = "exec _YPR_AS_ACTION_"
    var commandtCalculateValue ="exec _YPR_AS_CALCULATEVALUE_"
    var commandtDynamicInterfaceGetPath ="exec _YPR_AS_GETPATH_"
    var commandtgetInfoBox = "exec _YPR_AS_GETINFOBOX_"
    var commandtScannerGetInfo = "exec iSAPSCANNER_GETINFO_"
    /**
     * Has neither a trailing space nor an underscore, so whatever is appended joins the name with
     * no separator.
     * With the "SURVEY" sub-name this becomes "exec _YPR_AS_GETINFOSURVEY".
     */
    var commandtgetInfoSurveys = "exec _YPR_AS_GETINFO"
    var commandGetAnsewers: String = "exec _YPR_AS_GETANSWERS "
    var commandLocations: String = "exec _YPR_AS_GETLOCLIST "
    var commandDocuments: String = "exec _YPR_AS_GETDOCNUM "
    var commandDocumentsGetItems: String = "exec _YPR_AS_GETITEMS "
    var commandGetSurveys: String = "exec _YPR_AS_GETSURVEYS "
    var commandGetSurveysAnswers: String = "exec _YPR_AS_GETSURVEYANSWERS "

    var getCanterScenarios: String = "exec _YPR_AS_CANENTERSCENARIO "
    var getCanterProduct: String = "exec _YPR_AS_CANENTERITEM "
    var getCanterPartner: String = "exec _YPR_AS_CANENTERPARTNER "
    var getCanterLocation: String = "exec _YPR_AS_CANENTER_BIN "
    var getCanenterDoc: String = "exec _YPR_AS_CANENTERDOC "
    var getCanenterLine: String = "exec _YPR_AS_CANENTERLINE "
    var getpiclist: String = "exec _YPR_AS_GETPICKLIST "
    var commandInsertItem: String = "exec _YPR_AS_INSERTITEM "
    var commandDeleteItem: String = "exec _YPR_AS_DELETEITEM "
    /**
     * Sent by actionHubPerform, through executeCanClose, for actions of type PROCESS.
     */
    var commandCanClose: String = "exec _YPR_AS_CANCLOSE "
    var commandExecutor: String = "exec _YPR_AS_EXEC_EXECUTOR "
    var commandtLogStatus: String = "exec _YPR_AS_EXEC_TLOGSTATUSFULL "
    /**
     * Used by the four upload methods. sendAttachmentData, uploadSurveyPhotos and uploadSurveyPDF
     * put it at the front of their command text, and uploadSingleFile passes it as a separate
     * argument.
     */
    var uploadAttachment: String = "exec _YPR_AS_UPLOAD "
    var unlockDocument: String = "exec _YPR_AS_UNLOCKDOCUMENT "
    var getCanenterSurvey: String = "exec _YPR_AS_CANENTERSURVEY "
    var getSurveyAnswer: String = "exec _YPR_AS_SURVEYANSWER "
    /**
     * getMessages and getConformationMessages both go through the getMessageNotification endpoint,
     * sent by getMessageNotification and getConformationMessage respectively.
     */
    var getMessages: String = "exec _YPR_AS_GETMESSAGES "
    var getConformationMessages: String = "exec _YPR_AS_CONFIRMMESSAGE "
    private var WhsCode: String = ""
    private var ItemCode: String = ""
    private var LocCode: String = ""
    private var DocNum: String = "-1"
    private var LineNum: String = "-1"
    private var Carton: String = "-1"


    private var ItemCodeLine: String = ""

    /**
     * ObjType feeds actionHubPerform, getDynamicInterfaceGETPATH, and the upload and survey-answer
     * commands. getActionHub, calculateValueAPIs and the info box builders read
     * objScenariosMain.objType instead, so the two can differ if only one is updated.
     */
    private var ObjType: String = "-1"
    var selecatedFotterView: String = "-1"

    private var Scenario: String = ""

    private var CardCode: String = ""

    var scannResult: String = ""
    var scannAction:String =""
    var manualScanText:String =""
    var rebuildMeta:String =""

    var scannLineNum:String =""
    var scannItemCode: String = ""
    var scannQuantity: String = ""

    var scannLocCode: String = ""
    var lastSearchProducts: String = ""

    // Callers outside this object read and write these under their camelCase names.
    var itemCode: String get() = ItemCode; set(value) { ItemCode = value }
    var locCode: String get() = LocCode; set(value) { LocCode = value }
    var docNum: String get() = DocNum; set(value) { DocNum = value }
    var lineNum: String get() = LineNum; set(value) { LineNum = value }
    var carton: String get() = Carton; set(value) { Carton = value }
    var itemCodeLine: String get() = ItemCodeLine; set(value) { ItemCodeLine = value }
    var objType: String get() = ObjType; set(value) { ObjType = value }
    var scenario: String get() = Scenario; set(value) { Scenario = value }
    var cardCode: String get() = CardCode; set(value) { CardCode = value }
    var endMessage: String get() = EndMessage; set(value) { EndMessage = value }

    /**
     * actionHubPerform clears it before running PROCESS, CLOSESURVEY or CLEARSURVEY commands, so
     * text left over from an earlier command does not carry into the next one.
     */
    private var EndMessage: String = ""
    /**
     * Action group currently shown. Empty means the top level, where applyActionGroupFilter hides
     * every action whose kind starts with "GROUP". Otherwise only actions whose kind equals this
     * value are kept. Both bottom-sheet methods reset it to empty before loading.
     */
    var CurrentActionGroup:String = ""

    /**
     * Set when alertDialogWithParameter shows its dialog, and cleared by that dialog's OK and
     * Cancel buttons.
     */
    var isDialogOnScreen:Boolean = false
    /**
     * Full list that applyActionGroupFilter copies the visible actions from. The filter reads it
     * but never changes it.
     */
    var allFetchedActions: ArrayList<beanActionTable> = ArrayList()
    var isReloadPage = false
    /**
     * Copied from the bottom-sheet argument. In getActionHub it changes the command text only on
     * the partner, location and document screens; the other screens build the same text either
     * way.
     */
    var isLongClick=false

    /**
     * Thin wrappers over Log.e and Log.d that the request builders use to print each command
     * before sending it.
     */
    fun logE(tag: String, message: String) {
        Log.e(tag, "" + message)
    }

    fun logD(tag: String, message: String) {
        Log.d(tag, "" + message)
    }

    /**
     * Shows a short toast only when the message is non-null and non-empty, so callers can pass an
     * optional message without checking it first.
     */
    fun toastMessage(activity: Activity, message: String?) {
        if (message != null && message != "")
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window of the given view.
     * The view must be attached, because its window token is used.
     */
    fun hideKeyboard(activity: Activity, view: View) {
        val imm =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Picks a display name in three steps. First it uses the device name from global settings if
     * that is non-empty. Otherwise it uses the model alone, capitalized, when the model already
     * starts with the manufacturer (case-sensitive). Otherwise it uses the capitalized
     * manufacturer, a space and the model. Example: manufacturer "acme", model "X1" and no setting
     * gives "Acme X1", while model "acme X1" gives "Acme X1" from the second step. Empty build
     * fields are first replaced by the "Unknown ..." texts.
     */
    fun getDeviceName( activity : Activity): String? {
        val manufacturer = if (Build.MANUFACTURER != null && Build.MANUFACTURER.length > 0) Build.MANUFACTURER else "Unknown Manufacturer"
        val model = if (Build.MODEL != null && Build.MODEL.length > 0) Build.MODEL else "Unknown Model"

        var deviceName =  Settings.Global.getString(activity.contentResolver, Settings.Global.DEVICE_NAME);

        // A non-empty setting is kept as read.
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
     * Returns "Unknown" for null or empty input. Otherwise it upper-cases only the first character
     * and leaves the rest unchanged: "motorola g5" becomes "Motorola g5", and "LG" is returned as
     * is.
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

    /**
     * Maps one-letter or full sound codes, such as "E" or "ERROR", to a raw sound and starts it. A
     * code that matches no branch plays nothing, and matching is exact, so lower-case codes are
     * ignored. Any exception from creating or starting the player is swallowed, so a sound problem
     * never reaches the caller.
     */
    fun soundGlobleFuncation(activity: Activity, soundCode: String) {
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

    /**
     * Opens the action list in a bottom sheet whose adapter is also given the caller's
     * resultListener, which the plain variant below does not pass. The list and adapter start
     * empty and are handed to getActionHub. The shared fields are assigned first because
     * getActionHub reads them while it builds the command.
     */
    fun showDynamicActionBottomSheetForResult(
        activity: Activity,
        action: String,
        controller: String,
        isLongClick: Boolean,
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

        // The same list instance goes to both the adapter and getActionHub, so the response
        // callback and the visible rows share one list.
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

        // Must happen before getActionHub, which builds the command from controllerName and
        // isLongClick and reads preferences through activityMain.
        activityMain = activity
        relativeProgressMain = relativeProgress
        controllerName = controller
        this.isLongClick = isLongClick
        // Each new sheet starts at the top action level.
        CurrentActionGroup= ""
        getActionHub(arrActions, adapterActions, recyclerViewAction, action, baseURLGloble, relativeProgress)

        // The sheet is shown after the request is enqueued. The reply arrives asynchronously, and
        // until then the user sees the progress view that getActionHub made visible.
        bottomSheetDialog.show()
        relativeClose.setOnClickListener { bottomSheetDialog.dismiss() }
    }


    /**
     * Same flow as showDynamicActionBottomSheetForResult, except that the adapter gets no result
     * listener. The state it sets and the request it sends are identical.
     */
    fun showDynamicActionBottomSheet(
        activity: Activity,
        action: String,
        controller: String,
        isLongClick: Boolean,
        baseURLGloble: String
    ){

        val dialogView: View = LayoutInflater.from(activity)
            .inflate(R.layout.layout_action_bottomsheet, null, false)
        val dialogBottomSheetDialog =
            BottomSheetDialog(activity, R.style.MyTransparentBottomSheetDialogTheme)
        dialogBottomSheetDialog.setContentView(dialogView)
        dialogBottomSheetDialog.setCancelable(false)
        dialogBottomSheetDialog.setCanceledOnTouchOutside(true)

        val recyclerViewAction: RecyclerView = dialogView.findViewById(R.id.recyclerViewAction)
        val relativeProgress: RelativeLayout = dialogView.findViewById(R.id.relativeProgress)
        val relativeClose: RelativeLayout = dialogView.findViewById(R.id.relativeClose)

        val arrActions: ArrayList<beanActionTable> =  ArrayList()
        val adapterActions = ActionsAdapter()
        adapterActions.setData(activity, arrActions, relativeProgress, dialogBottomSheetDialog)

        recyclerViewAction.setHasFixedSize(true)
        recyclerViewAction.isNestedScrollingEnabled = false
        recyclerViewAction.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerViewAction.adapter = adapterActions

        activityMain = activity
        relativeProgressMain = relativeProgress
        controllerName = controller
        this.isLongClick = isLongClick
        CurrentActionGroup = ""
        getActionHub(arrActions, adapterActions, recyclerViewAction, action, baseURLGloble, relativeProgress)

        dialogBottomSheetDialog.show()

        relativeClose.setOnClickListener(
            View.OnClickListener {
                dialogBottomSheetDialog.dismiss()

            })

    }

    /**
     * Rebuilds currentArrActions from allFetchedActions for CurrentActionGroup. Example with kinds
     * "LINE", "GROUP_A" and null: at the top level (empty group), LINE and the null kind (read as
     * "") are kept and GROUP_A is dropped. With the group set to "GROUP_A", only that action is
     * kept. The match is exact and case-sensitive.
     */
    fun applyActionGroupFilter() {
        currentArrActions.clear()
        for (objAction in allFetchedActions) {
            val kind = objAction.kind ?: ""
            if (CurrentActionGroup.isEmpty()) {
                if (!kind.startsWith("GROUP")) {
                    currentArrActions.add(objAction)
                }
            } else {
                if (kind == CurrentActionGroup) {
                    currentArrActions.add(objAction)
                }
            }
        }
        currentAdapterActions.notifyDataSetChanged()
    }

    // Builds the action list command for the current screen and loads the result into the list
    private fun getActionHub(
        arrActions: ArrayList<beanActionTable>,
        adapterActions: ActionsAdapter,
        recyclerViewAction: RecyclerView,
        action: String,
        baseURLGloble: String,
        relativeProgress: RelativeLayout
    ) {
        // Preference values go through sqlText so that a quote inside a device or user name cannot
        // end the SQL literal early.
        val deviceName = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.device_name))
        val userCode = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.user_code))
        val whsCode = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse))

        val URL: String

        // Each branch appends a screen-specific parameter list after the procedure name. The login
        // branch sends an empty @userCode literal. Every branch except login and scenarios reads
        // objScenariosMain, which must be set by then.
        if (controllerName == "LoginActivity") {

            // Example: action "MAIN" with device name "Hall 1" gives "exec _YPR_AS_GETACTIONS_MAIN
            // @hostName='Hall 1',@userCode=''".
            URL = commonGetListOfActions + action +
                    " @hostName='" + deviceName + "'," +
                    "@userCode=''"

        } else if (controllerName == "ScenariosActivity") {

            URL = commonGetListOfActions + action +
                    " @hostName='" + deviceName + "'," +
                    "@userCode='" + userCode + "'"

        } else if (controllerName == "ProductListActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "BusinessPartnerstListActivity") {

            // Partner screens send @View fixed at '-1'. A long click sends the current CardCode; a
            // plain click sends an empty one.
            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='-1'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CardCode='" + CardCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='-1'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CardCode=''"
            }

        } else if (controllerName == "LocationActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@LocCode='" + LocCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                // A plain click on the location screen adds @DocNum unquoted, which a long click
                // does not send.
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum=" + DocNum + "," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@LocCode='" + LocCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "DocumentActivity") {

            // On the document screen, a long click appends DocNum bare while a plain click quotes
            // it: @DocNum=-1 versus @DocNum='-1'.
            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum=" + DocNum + "," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'"
            }

        } else if (controllerName == "DocumentLinesActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@ItemCode='" + ItemCode + "'"
            }

        } else if (controllerName == "BoxActivity") {

            // Box commands also send @LineNum and a fixed @ModeBox='0'. They end with the carton
            // id unquoted and followed by a space, e.g. "@CartonId=-1 ".
            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "', " +
                        "@LineNum='" + LineNum + "'," +
                        "@ModeBox='0'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CartonId=" + Carton + " "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "', " +
                        "@LineNum='" + LineNum + "'," +
                        "@ModeBox='0'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "'," +
                        "@CartonId=" + Carton + " "
            }

        } else if (controllerName == "SurveysActivity") {

            // Survey screens put @ObjType before @userCode and send no item, location or carton
            // values.
            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            }

        } else if (controllerName == "SurveysDetailsActivity") {

            if (isLongClick) {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            } else {
                URL = commonGetListOfActions + action +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objScenariosMain.objType + "'," +
                        "@userCode='" + userCode + "', " +
                        "@DocNum='" + DocNum + "'," +
                        "@View='" + selecatedFotterView + "'," +
                        "@Scenario='" + Scenario + "'," +
                        "@WhsCode='" + whsCode + "' "
            }

        } else {

            // Any other controller name sends the caller's baseURLGloble as the whole command.
            URL = baseURLGloble

        }

        // The list stays hidden and the spinner stays visible until the callback handles the
        // reply.
        relativeProgress.visibility = View.VISIBLE
        recyclerViewAction.visibility = View.GONE

        logD("GETACTIONS Request", "URL => " + URL)

        // The call is asynchronous. ActionHubCallback receives the same list, adapter, views and
        // action name that the sheet displays.
        API.getAPI(activityMain).getActionList(appDatabase, URL)
            .enqueue(ActionHubCallback(relativeProgress, recyclerViewAction, arrActions, adapterActions, action))
    }

    /**
     * Decides how a chosen action proceeds. If the action declares an answer prompt and the stored
     * answer preference is empty, it first loads the answer choices. If the action declares a
     * parameter and the stored parameter is empty, it first asks for it in a dialog that stores
     * the value and calls this method again. Only when neither is pending does it dismiss the
     * sheet and run the action by its type. The two preferences carry the user's input between
     * these rounds.
     */
    fun actionHubPerform(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        objActionAnswer: actionsAnswersTable?,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        // Stored first because the execute helpers called below show relativeProgressMain and
        // build their API from activityMain.
        activityMain = activity
        relativeProgressMain = relativeProgress

        val deviceName = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.device_name))
        val userCode = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.user_code))
        val whsCode = sqlText(AppPreference.getStringPreference(activityMain, AppPreference.whs_code_warehouse))

        // Typed or picked values go inside quoted SQL literals, so their quotes are doubled
        val userAnswer = sqlText(AppPreference.getStringPreference(activity, AppPreference.user_answer_value))
        val userParam = sqlText(AppPreference.getStringPreference(activity, AppPreference.user_param_value))

        var isStart = false
        var URL = ""

        val objType = sqlText(AppConstants.ObjType)
        val scenario = sqlText(AppConstants.Scenario)

        //START CHECKING USER PARAM AND ANSWER
        val lineNum = sqlText(AppConstants.LineNum)

        // The answer check comes first, so an action that needs both an answer and a parameter
        // asks for the answer before the parameter.
        if(objActionTable.answer != null && objActionTable.answer!!.isNotEmpty() && userAnswer == ""){
                // Answer request for the action's variable, sent with the current document, line,
                // item and warehouse. DocNum goes in unquoted and LineNum quoted.
                URL =   commandGetAnsewers +
                        " @hostName='" + deviceName + "'," +
                        "@userCode='" + userCode + "'," +
                        "@ObjType='" + objType + "'," +
                        "@DocNum=" + DocNum + "," +
                        "@LineNum='" + lineNum + "'," +
                        "@Scenario='" + scenario + "', " +
                        "@ItemCode='" + ItemCode + "', " +
                        "@WhsCode='" + whsCode + "', " +
                        "@Variable='" + objActionTable.variable + "'"

                // The action sheet is closed before the answers sheet opens on activityMain.
                dialogBottomSheetDialog.dismiss()
            showActionAnswersBottomSheet(objActionTable, URL)

        }else if(objActionTable.parameter != null && objActionTable.parameter!!.isNotEmpty() && userParam == ""){
            alertDialogWithParameter(activity, relativeProgress, objActionTable, dialogBottomSheetDialog)

        }else{
            isStart = true
        }

        if(isStart){
            // Once the action runs, the sheet is closed before any request starts.
            dialogBottomSheetDialog.dismiss()

            // Dispatches on the action's type. CONTROLLER runs on the device; PROCESS and the two
            // survey types go through executeCanClose; every other type is built per screen and
            // sent by simpleActionExecuteWithInfoDialog.
            if (objActionTable.type.equals("CONTROLLER")) {

                controllerActionExecuteWithInfoDialog(
                    activity,
                    objActionTable,
                    dialogBottomSheetDialog,
                    relativeProgress
                )

            } else if (objActionTable.type.equals("PROCESS")) {

                // PROCESS actions first call the can-close procedure with @View='0', an empty
                // @Answer and @Type='PROCESS'. Before that, the step preference is reset to "0"
                // and EndMessage is cleared. executeCanClose receives the action name and type for
                // its callback.
                URL = commandCanClose +
                        " @hostName='" + deviceName + "'," +
                        "@ObjType='" + objType + "'," +
                        "@userCode='" + userCode + "'," +
                        "@DocNum='" + DocNum + "'," +
                        "@LineNum='" + lineNum + "'," +
                        "@View='0'," +
                        "@Scenario='" + scenario + "', " +
                        "@Answer='', " +
                        "@WhsCode='" + whsCode + "', " +
                        "@Type='" + objActionTable.type + "'"

                AppPreference.setStringPreference(
                    AppConstants.activityMain,
                    AppPreference.current_step,
                    "0"
                )
                EndMessage = ""

                executeCanClose(URL, objActionTable.action, objActionTable.type)

            } else if (objActionTable.type.equals("CLOSESURVEY") || objActionTable.type.equals("CLEARSURVEY")) {

                // Survey close and clear call the action procedure directly with @LineNum=-1,
                // empty location and warehouse, and the literal '(null)' for @LineType. ObjType
                // here comes from objScenariosMain, not from the ObjType field.
                URL = commonGetActions + objActionTable.action +
                        " @Hostname='" + deviceName + "', " +
                        "@UserCode='" + userCode + "', " +
                        "@ObjType='" + objScenariosMain.objType + "', " +
                        "@DocNum='" + DocNum + "' ," +
                        "@LineNum=-1 , " +
                        "@Param='', " +
                        "@LocCode='',@WhsCode='', " +
                        "@Scenario='" + scenario + "', " +
                        "@Answer='', " +
                        "@Variable='', " +
                        "@Type='" + objActionTable.type + "', " +
                        "@LineType='(null)', " +
                        "@View='0'"

                EndMessage = ""
                executeCanClose(URL, objActionTable.action, objActionTable.type)

            } else {

                // Parameter lists differ per screen. The item list adds location and item; the
                // document screen adds only the document; the survey screen adds empty
                // @Destination and @Source. Every other screen adds location, line and an unquoted
                // carton id.
                if (controllerName == "ProductListActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@LocCode='" + LocCode + "'," +
                            "@ItemCode='" + ItemCode + "'," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + scenario + "' "

                } else if (controllerName == "DocumentActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + scenario + "' "

                } else if (controllerName == "SurveysActivity") {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "',@ObjType='" + objType + "',@DocNum=" + DocNum + ", @Param='" + userParam + "'," +
                            "@WhsCode='" + whsCode + "', " +
                            "@Destination=''," +
                            "@Variable='" + objActionTable.variable + "', " +
                            "@Source='', " +
                            "@Scenario='" + scenario + "'," +
                            "@Answer='" + userAnswer + "'"

                } else {

                    URL = commonGetActions + objActionTable.action +
                            " @hostName='" + deviceName + "'," +
                            "@userCode='" + userCode + "'," +
                            "@ObjType='" + objType + "'," +
                            "@DocNum=" + DocNum + "," +
                            "@LocCode='" + LocCode + "'," +
                            "@WhsCode='" + whsCode + "'," +
                            "@Variable='" + objActionTable.variable + "'," +
                            "@Answer='" + userAnswer + "'," +
                            "@Param='" + userParam + "'," +
                            "@Scenario='" + scenario + "'," +
                            "@LineNum='" + lineNum + "'," +
                            "@CartonId=" + Carton + " "
                }

                // Every action that is not a controller, process or survey action ends here with
                // its command, action name and title.
                simpleActionExecuteWithInfoDialog(URL, objActionTable.action, objActionTable.title)

            }
        }
    }

    /************************************* ACTIONS *****************************************/
    fun showActionAnswersBottomSheet(objActionTable: beanActionTable, baseURL: String)
    {
        // Opens a sheet listing the answer choices for an action. baseURL is the GETANSWERS
        // command built by actionHubPerform. The answers list starts empty and is passed to
        // actionAnswer together with its adapter.
        val mView: View =
            (LayoutInflater.from(activityMain)).inflate(R.layout.layout_action_answer_bottomsheet, null, false)
        val dialogActionAnswers = BottomSheetDialog(activityMain, R.style.MyTransparentBottomSheetDialogTheme)

        dialogActionAnswers.setContentView(mView)
        dialogActionAnswers.setCancelable(false)
        dialogActionAnswers.setCanceledOnTouchOutside(true)

        var textAnswerTitle: TextView = mView.findViewById(R.id.textAnswerTitle)
        var recyclerActionAnswer: RecyclerView = mView.findViewById(R.id.recyclerActionAnswer)
        var relativeProgress: RelativeLayout = mView.findViewById(R.id.relativeProgress)
        var relativeClose: RelativeLayout = mView.findViewById(R.id.relativeClose)

        // The sheet's title is the action's answer prompt text.
        textAnswerTitle.setText(objActionTable.answer)
        recyclerActionAnswer.setHasFixedSize(true)

        recyclerActionAnswer.setNestedScrollingEnabled(false)
        var mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activityMain, LinearLayoutManager.VERTICAL, false)
        recyclerActionAnswer.setLayoutManager(mLayoutManager)

        var arrActionAnswers = ArrayList<actionsAnswersTable>()
        var adapterActionAnswers: ActionAnswersAdapter

        adapterActionAnswers = ActionAnswersAdapter()
        adapterActionAnswers.setData(activityMain,arrActionAnswers, dialogActionAnswers,relativeProgress, objActionTable, dialogActionAnswers)
        recyclerActionAnswer.setAdapter(adapterActionAnswers)

         // Points the shared progress view at this sheet before actionAnswer shows it.
         relativeProgressMain = relativeProgress;
        actionAnswer(arrActionAnswers, adapterActionAnswers, recyclerActionAnswer,baseURL)

        dialogActionAnswers.show()

        relativeClose.setOnClickListener(View.OnClickListener {

            dialogActionAnswers.dismiss()

        })
    }

    /**
     * Shows relativeProgressMain and enqueues the answers request, giving ActionAnswerCallback the
     * list, adapter and recycler. relativeProgressMain must already point at the answers sheet's
     * progress view.
     */
    fun actionAnswer(arrActionAnswers: ArrayList<actionsAnswersTable>, adapterActionAnswers: ActionAnswersAdapter, recyclerActionAnswer: RecyclerView, baseActionURL: String) {
        logD("ACTION Request", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE

        var call = API.getAPI(activityMain).getActionAnswersList(appDatabase,baseActionURL)
        call.enqueue(ActionAnswerCallback(recyclerActionAnswer, arrActionAnswers, adapterActionAnswers))


    }

    /**
     * Runs device-side actions by comparing the action name exactly. Of the names tested, only
     * ITEM, SAFARI, BROWSER or WEB, INFO, INFOUPLOAD and N8N lead to a call. A missing address
     * sets toastMsg, which is shown at the end.
     */
    fun controllerActionExecuteWithInfoDialog(activity: Activity, objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog, relativeProgress: RelativeLayout)
    {
        var toastMsg = ""
        var action = objActionTable.action

        logD("ACTION => ", "CONTROLLER => " + action)
        if (objActionTable.action == "ITEM")
        {
            // Before ProductListActivity starts, ITEM writes the scenario's warehouse into the
            // preference and passes the scenario through the activity's static field, so both are
            // in place when it opens.
            AppPreference.setStringPreference(activity, AppPreference.whs_code_warehouse, objScenariosMain.whsCode)
            ProductListActivity.objScenarios = objScenariosMain
            activity.startActivity(Intent(activity, ProductListActivity::class.java))
        }
        else if (objActionTable.action == "LOCATION")
        {
        }
        else if (objActionTable.action == "PARTNER")
        {
        }
        else if (objActionTable.action == "WAREHOUSES")
        {
        }
        else if (objActionTable.action == "UPDATES")
        {
        }
        else if (objActionTable.action == "DOWNLOAD")
        {
        }
        else if (objActionTable.action == "SAFARI")
        {
            // SAFARI takes its address from variable, whereas BROWSER and WEB below take it from
            // address. Both open a viewer only when the value is non-empty.
            if (objActionTable.variable.length > 0)
            {
                var urlString: String = objActionTable.variable
                // This is a plain prefix check, so any value that already starts with "http",
                // including "https", is left unchanged.
                if (!urlString.startsWith("http")) {
                    // Prefix a scheme when the address has none.
                    urlString = "https://$urlString"
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(browserIntent)
            }
            else
            {
                toastMsg = "No address specified for BROWSER action"
            }
        }
        else if (objActionTable.action == "BROWSER" || objActionTable.action == "WEB")
        {
            if (objActionTable.address.length > 0)
            {
                var urlString: String = objActionTable.address
                if (!urlString.startsWith("http")) {
                    // Prefix a scheme when the address has none.
                    urlString = "https://$urlString"
                }
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(browserIntent)
            }
            else
            {
                toastMsg = "No address specified for BROWSER action"
            }
        }
        else if (objActionTable.action == "SETTINGS" || objActionTable.action == "TOKEN")
        {
        }
        else if (objActionTable.action == "INFO")
        {
            // INFO and INFOUPLOAD act only on the exact titles "Preview" and "Upload Survey". They
            // set WebviewActivity's static fields before starting it, and uploadPDF chooses
            // between the two modes.
            if (objActionTable.title == "Preview")
            {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }
        }
        else if (objActionTable.action == "INFOUPLOAD") {
            if (objActionTable.title == "Upload Survey") {
                WebviewActivity.uploadPDF = true
                WebviewActivity.activityName = "SurveysDetailsActivity"
                activity.startActivity(Intent(activity, WebviewActivity::class.java))
            }
            }
        else if (objActionTable.action == "CHAT")
        {
        }
        else if (objActionTable.action == "REFRESH")
        {
        }
        else if (objActionTable.action == "BATTERY")
        {

        }
        else if (objActionTable.action == "TIMESHEET")
        {


        }
        else if (objActionTable.action == "ATTACHMENTAUTO")
        {

        }
        else if (objActionTable.action == "CLEARCACHE")
        {

        }
        else if (objActionTable.action == "N8N")
       {
            // The code sent to the N8N action depends on the screen, and is set only for actions
            // of kind LINE. It is the item code on the item list, the location on the location
            // screen, the document number on document screens, and empty otherwise. Example: kind
            // LINE on ProductListActivity with ItemCode "A100" sends "A100".
            var actionCode = ""

            if (objActionTable.kind == "LINE") {

                actionCode = if (controllerName == "ProductListActivity")
                    ItemCode
                else if (controllerName == "LocationActivity") {
                    LocCode
                } else if (controllerName == "DocumentActivity") {
                    DocNum
                } else if (controllerName == "LinesActivity") {
                    DocNum
                } else {
                    ""
                }
            }

            // Runs for every kind, with an empty code when the kind is not LINE.
            actionN8NPerform(activity,actionCode,relativeProgress,objActionTable,dialogBottomSheetDialog);

       }

        // Only the branches that found no address set a message, so a successful action shows no
        // toast.
        if (toastMsg.length > 0) {
            toastMessage(activity, toastMsg)
        }
    }

    /**
     * Shows relativeProgressMain and sends the command through getSubActionList.
     * SimpleActionExecuteWithInfoDialogCallback receives only the action name.
     */
    fun simpleActionExecuteWithInfoDialog(baseActionURL: String, action: String, actionTitle: String)
    {

        logD("ACTION => ", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE

        val call = API.getAPI(activityMain)
            .getSubActionList(appDatabase, baseActionURL)
        call.enqueue(SimpleActionExecuteWithInfoDialogCallback(action))
    }

/**
 * Uses the same endpoint as simpleActionExecuteWithInfoDialog but logs at error level. Its
 * callback receives the action type first and the action name second.
 */
fun executeCanClose(baseActionURL: String, action: String, actionType: String)
{
    logE("ACTION => ", "URL => " + baseActionURL)
    relativeProgressMain.visibility = View.VISIBLE

    val call = API.getAPI(activityMain)
        .getSubActionList(appDatabase, baseActionURL)
    call.enqueue(ExecuteCanCloseCallback(actionType, action))
}

//Executor

fun launchExecutorWithInfoDialog( baseActionURL: String, action: String, actionType: String)
{
    // Sends an executor command through the same sub-action endpoint. Its callback gets the action
    // name and then the type, the reverse of executeCanClose's order.
    logD("EXECUTOR => ", "URL => " + baseActionURL)
    relativeProgressMain.visibility = View.VISIBLE

    val call = API.getAPI(activityMain)
        .getSubActionList(appDatabase, baseActionURL)
    call.enqueue(LaunchExecutorWithInfoDialogCallback(action, actionType))
}

    /**
     * Shows a non-cancelable dialog on activityMain and starts TimerDialogCountDownTimer with the
     * dialog's title view, the step, the command, the action, the type and the dialog itself. The
     * width change is applied to the activity's window attributes, not to the dialog's.
     */
    fun TimerDialogMessage(baseURL: String, action: String, actionType: String, current_step: String) {
        val dialog = Dialog(activityMain)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_timer_message)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val lp = activityMain.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activityMain.window.attributes = lp
        val textTimerMessage = dialog.findViewById<View>(R.id.textTitle) as TextView

        // start() returns the same timer, so tlogTimer holds the running countdown.
        tlogTimer = TimerDialogCountDownTimer(textTimerMessage, current_step, baseURL, action, actionType, dialog).start()
        dialog.show()
    }

    /**
     * Marks the timer as inactive in preferences before the status request goes out, then hands
     * the timer dialog, action and type to TLogStatusCallback.
     */
    fun tLogStatus(baseActionURL: String, action: String, actionType: String, timerDialog: Dialog) {
        logE("ACTION => ", "URL => " + baseActionURL)
        relativeProgressMain.visibility = View.VISIBLE
        AppPreference.setStringPreference(activityMain, AppPreference.timer_active, "0")
        val call = API.getAPI(activityMain).getLogStatus(appDatabase, baseActionURL)
        call.enqueue(TLogStatusCallback(timerDialog,action, actionType))
    }

    /**
     * General message dialog. Both buttons only dismiss it, and Cancel is shown only when
     * isCancelV is true. With isError the title is replaced by the message in red, so the message
     * then appears in both the title and the body.
     */
    fun alertTitleDialog(activity: Activity, title: String, message: String, isError: Boolean, isCancelV: Boolean) {

        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)

        val lp = activity.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = lp

        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val textMessage = dialog.findViewById(R.id.textMessage) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        val buttonOk = dialog.findViewById(R.id.buttonOk) as Button

        textMessage.visibility = View.VISIBLE
        textTitle.text = title
        textMessage.text = message

        if (isCancelV) {
            buttonCancel.visibility=View.VISIBLE
        } else {
            buttonCancel.visibility = View.GONE
        }

        buttonCancel.setOnClickListener{
            dialog.dismiss()
        }

        buttonOk.setOnClickListener{
            dialog.dismiss()
        }

        if (isError)
        {
            textTitle.text = message
            textTitle.setTextColor(Color.RED)
            textTitle.visibility = View.VISIBLE
        }

        dialog.show()
    }

    /**
     * Single-text dialog whose OK button also ends the screen for two exact messages: "Survey
     * Closed", and "Survey Cleared " with its trailing space. For the cleared case the saved
     * survey photos are removed first; then the activity finishes and the dialog is dismissed.
     */
    fun alertDialog(activity: Activity, message: String, isError: Boolean, isCancelV: Boolean) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val lp = activity.window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        activity.window.attributes = lp
        val textTitle = dialog.findViewById(R.id.textTitle) as TextView
        val buttonCancel = dialog.findViewById(R.id.buttonCancel) as Button
        val buttonOk = dialog.findViewById(R.id.buttonOk) as Button
        textTitle.text = message
        if (isCancelV) {
            buttonCancel.visibility=View.VISIBLE
        } else {
            buttonCancel.visibility = View.GONE
        }
        buttonCancel.setOnClickListener{

            dialog.dismiss()
        }
        buttonOk.setOnClickListener{
            if (message == "Survey Closed" || message == "Survey Cleared ")
            {

                if (message == "Survey Cleared ") {
                    FileUtils.clearSurveyPhotos(activity)
                }
                activity.finish()
            }
           dialog.dismiss()
        }
        if (isError) {
            textTitle.text = message
            textTitle.setTextColor(Color.RED)
            textTitle.visibility = View.VISIBLE
        }
        dialog.show()
    }

// This part of the AppConstants object holds the dialog builders, the calculate-value
// request and the camera permission check.

    fun alertMessageDialog(activity: Activity, objMessages: beanMessagesTable?, isCancelV: Boolean) {
        // Shows a server message. With isCancelV, the message alone is shown as the title.
        // Otherwise the sender is the title, the message is the body, and a non-empty
        // confirmationRequired shows NO/YES buttons. Each button sends the answer through
        // getConformationMessage only when confirmationRequired is neither null nor empty, then
        // dismisses.
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val textTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val textMessage = dialog.findViewById<View>(R.id.textMessage) as TextView
        val buttonCancel =
            dialog.findViewById<View>(R.id.buttonCancel) as Button
        val buttonOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        buttonCancel.visibility = View.GONE
        textMessage.visibility = View.VISIBLE
        if (isCancelV) {
            textTitle.text = objMessages?.message
            textMessage.visibility = View.GONE
        } else {
            textTitle.text = objMessages?.sender
            textMessage.text = objMessages?.message

            // A null confirmationRequired also differs from "", so it shows the NO/YES buttons
            // here, while the click handlers below send nothing for null.
            if (objMessages?.confirmationRequired != "") {
                buttonCancel.visibility = View.VISIBLE
                buttonCancel.text = "NO"
                buttonOK.text = "YES"
            }
        }
        buttonCancel.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null) {
                getConformationMessage(activity, objMessages?.id.toString(), "NO")
            }
            dialog.dismiss()
        }
        buttonOK.setOnClickListener {
            if (objMessages?.confirmationRequired != "" && objMessages?.confirmationRequired != null) {
                getConformationMessage(activity, objMessages?.id.toString(), "YES")
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    fun alertYesNoDialog(
        activity: Activity,
        objActionTable: beanActionTable,
        baseActionURL: String,
        relativeProgress: RelativeLayout,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        // Asks for confirmation before running an action. The shared fields are set first. YES
        // re-enters actionHubPerform with no answer, where the answer and parameter checks run
        // again.
        activityMain = activity
        relativeProgressMain = relativeProgress
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        btnCancel.text = "NO"
        val btnOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        btnOK.text = "YES"
        txtTitle.visibility = View.VISIBLE
        // The question text is the action's confirmation field.
        txtTitle.text = objActionTable.confirmation
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener {
            dialog.dismiss()
            actionHubPerform(
                activity,
                relativeProgress,
                objActionTable,
                null,
                dialogBottomSheetDialog
            )
        }
        dialog.show()
    }

    fun alertDialogWithParameter(
        activity: Activity,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        dialogBottomSheetDialog: BottomSheetDialog
    ) {
        // Asks for the action's parameter, prefilled with its paramValue. OK trims the text,
        // stores it in the parameter preference and calls actionHubPerform again, which now finds
        // a stored value and moves on. If the trimmed text is empty, the stored value is empty and
        // actionHubPerform opens this dialog again. Example: "  12 " is stored as "12".
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_printlabel)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        dialogEditText = dialog.findViewById<View>(R.id.edtParameter) as EditText
        dialogButtonOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        // Set here and cleared by either button.
        isDialogOnScreen = true
        txtTitle.text = objActionTable.parameter
        dialogEditText.setText(objActionTable.paramValue)
        dialogButtonOK.setOnClickListener {
            isDialogOnScreen = false
            dialog.dismiss()
            AppPreference.setStringPreference(
                activity,
                AppPreference.user_param_value,
                dialogEditText.text.toString().trim()
            )
            actionHubPerform(
                activity,
                relativeProgress,
                objActionTable,
                null,
                dialogBottomSheetDialog
            )
        }
        btnCancel.setOnClickListener {
            isDialogOnScreen = false
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * YES/NO dialog showing the message. Both buttons only dismiss it.
     */
    fun alertYesNoDialogConform(activity: Activity, message: String) {
        val dialog = Dialog(activity)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_comman_layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
        val params: ViewGroup.LayoutParams = activity.window.attributes
        params.width =
            ViewGroup.LayoutParams.MATCH_PARENT // take the full width of the layout of its parent
        activity.window.attributes = params as WindowManager.LayoutParams
        val txtTitle = dialog.findViewById<View>(R.id.textTitle) as TextView
        val btnCancel = dialog.findViewById<View>(R.id.buttonCancel) as Button
        btnCancel.text = "NO"
        val btnOK = dialog.findViewById<View>(R.id.buttonOk) as Button
        btnOK.text = "YES"
        txtTitle.visibility = View.VISIBLE
        txtTitle.text = message
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnOK.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    @SuppressLint("SuspiciousIndentation")
    fun calculateValueAPIs(
        activity: Activity,
        activityName: String?,
        scanneValue: String,
        relativeProgressCal: RelativeLayout,
        isZebraScanner: Boolean
    ) {
        val deviceName = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val userCode = sqlText(AppPreference.getStringPreference(activity, AppPreference.user_code))
        val whsCode = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))
        val SouceURL: String
        // screenScan is used only by the DocumentLinesActivity branch.
        val screenScan: String = sqlText(AppConstants.selecatedFotterView)
        // Every value is placed inside quoted SQL literals, so its quotes are doubled
        val serialValue = sqlText(scanneValue)
        val scenarioObjType = sqlText(objScenariosMain.objType)
        val docNum = sqlText(DocNum)
        val lineNum = sqlText(LineNum)
        val locCode = sqlText(LocCode)
        val scenario = sqlText(Scenario)
        var calculateValueCommand = ""
        // String?.equals with ignoreCase false is an exact, null-safe comparison, so a null
        // activityName matches no branch.
        if (activityName.equals("ProductListActivity", false)) {
            calculateValueCommand = "ITEMSEARCH"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanItemSearch',@Scenario='$scenario', @WhsCode='$whsCode'"""
        } else if (activityName.equals("BusinessPartnerstListActivity", false)) {
            calculateValueCommand = "PARTNERS"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanPARTNERS',@Scenario='$scenario', @WhsCode='$whsCode'"""

        } else if (activityName.equals("LocationActivity", false)) {
            calculateValueCommand = "BIN"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanBIN',@Scenario='$scenario', @WhsCode='$whsCode',@LocCode='$locCode'"""

        } else if (activityName.equals("DocumentActivity", false)) {
            calculateValueCommand = "DOC"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum', @Serial='$serialValue',@CartonSerial='scanDoc',@Scenario='$scenario', @WhsCode='$whsCode'"""

        } else if (activityName.equals("DocumentLinesActivity", false)) {
            calculateValueCommand = "ITEMS"
            SouceURL =
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='$serialValue',@CartonSerial='scanItem', @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@View='$screenScan',@Type='(null)', @LineType='(null)'"""

        } else if (activityName.equals("BoxActivity", false)) {
            calculateValueCommand = "BOX"
            // On the box screen, the values scanLineUp and scanLineDown go into @CartonSerial with
            // an empty @Serial. Any other scan goes into @Serial, with the fixed marker scanSerial
            // in @CartonSerial. Both send @Quantity='1'.
            SouceURL = if (scanneValue.equals("scanLineUp") || scanneValue.equals("scanLineDown")) {
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='',@CartonSerial='$serialValue',@modeSerialNumber=0,@modeBatchNumber=0, @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@Quantity='1'"""

            } else {
                """$commandtCalculateValue$calculateValueCommand @hostName='$deviceName',@ObjType='$scenarioObjType',@userCode='$userCode',@DocNum='$docNum',@LineNum='$lineNum', @Serial='$serialValue',@CartonSerial='scanSerial',@modeSerialNumber=0,@modeBatchNumber=0, @ModeBox='0', @WhsCode='$whsCode', @LocCode='$locCode',@Scenario='${scenario}',@Quantity='1'"""

            }

        } else {
            SouceURL = ""
        }
        AppConstants.logD("CALCULATEVALUE Request", "URL => $SouceURL")
        activity.runOnUiThread {
            relativeProgressCal.visibility = View.VISIBLE
        }
        // CalculateValueCallback receives the raw, unescaped scan, the scanner flag, the chosen
        // sub-name and the progress view.
        API.getAPI(activity).getCalculateValue(appDatabase, SouceURL).enqueue(
            CalculateValueCallback(
                activity,
                scanneValue,
                isZebraScanner,
                calculateValueCommand,
                relativeProgressCal
            )
        )
    }


    /**
     * Converts the value to text and doubles each single quote so it can sit inside a quoted SQL
     * literal: O'Brien becomes O''Brien. A null value becomes the text "null", which is what
     * Kotlin's toString gives for null.
     */
    private fun sqlText(value: Any?): String = value.toString().replace("'", "''")

    /**
     * The result depends only on whether CAMERA is granted: false when it is not, true otherwise.
     */
    fun hasPermissions(activity: Activity): Boolean {
        for (permis in Manifest.permission.CAMERA) {
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }


    /**
     * Broadcasts a refresh intent to listening screens. The message is always put in the bundle.
     * Action, filter, scan, sound, rebuild flag and quantity are added only when non-empty, so
     * receivers find those extras absent rather than empty. quantity defaults to empty and is then
     * left out.
     */
    fun refreshUI(activity: Activity, soundName: String, message: String, action: String, filter: String, scan: String, rebuildMeta: String, quantity: String = "") {

        val intentRefresh = Intent("com.interconcept.isapscanner.refresh")
        val bundle = Bundle()
        bundle.putString("com.interconcept.isapscanner.refresh.message", message);

        if (action != "")
            bundle.putString("com.interconcept.isapscanner.refresh.action", action);

        if (filter != "")
            bundle.putString("com.interconcept.isapscanner.refresh.filter", filter);

        if (scan != "")
            bundle.putString("com.interconcept.isapscanner.refresh.scan", scan);

        if (soundName != "")
            bundle.putString("com.interconcept.isapscanner.refresh.sound", soundName);

        if (rebuildMeta != "")
            bundle.putString("com.interconcept.isapscanner.refresh.metarefresh", rebuildMeta);

        if (quantity != "")
            bundle.putString("com.interconcept.isapscanner.refresh.quantity", quantity);

        intentRefresh.putExtras(bundle)
        activity.sendBroadcast(intentRefresh)
    }

    /**
     * Converts through PixelConverter.getPixelsDivaidDendity and truncates the result to Int.
     */
    private fun PixelsDivaidDendity(activity: Activity, Pt: Int): Int {
        val pixelConverter = PixelConverter(activity)
        return pixelConverter.getPixelsDivaidDendity(Pt).toInt();
    }


    /**
     * Requests the layout description for a screen. The name picks a type and a form name. Width
     * and height come from the whole display's metrics, converted by PixelsDivaidDendity. An
     * unrecognised or null name leaves the command and type empty, but the request is still sent.
     */
    fun getDynamicInterfaceGETPATH(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onDynamicInterfcaeElementListener) {
        val device_name = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val user_code = sqlText(AppPreference.getStringPreference(activity, AppPreference.user_code))
        val whs_code_warehouse = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))
        val strView: String = selecatedFotterView
        val strWidth: Int = PixelsDivaidDendity(activity, Resources.getSystem().getDisplayMetrics().widthPixels)
        val strHeight: Int = PixelsDivaidDendity(activity, Resources.getSystem().getDisplayMetrics().heightPixels)

        var url: String = ""
        var type: String = ""

        //in case empty
        if (DocNum == "")
            // Writes back into the shared field, so an empty DocNum stays "-1" for every later
            // command too.
            DocNum = "-1"

        if (activityName.equals("LoginActivity")) {
            type = "LOGIN"

            // Example for login with device "Hall 1": "exec _YPR_AS_GETPATH_LOGIN @hostName='Hall
            // 1',@userCode='',@ObjType='',@FormName = 'GUI_frmLogin',...". The app name comes from
            // the name string resource, and the converted width and height are quoted.
            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode=''" +
                    ",@ObjType=''" +
                    ",@FormName = 'GUI_frmLogin'" +
                    ",@LanguageId='en'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@View='" + strView + "'" +
                    ",@WhsCode=''" +
                    ",@App='" + activity.getString(R.string.name) + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("ScenariosActivity")) {
            type = "SCENARIOS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType=''" +
                    ",@FormName = 'GUI_frmScenarios'" +
                    ", @View='" + strView + "'" +
                    ", @LanguageId='en'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@App='" + activity.getString(R.string.name) + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("ProductListActivity")) {
            type = "ITEMSEARCH"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmSearchItems'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("BusinessPartnerstListActivity")) {
            // The partner branch omits @Scenario, @View, @WhsCode and the size values that the
            // other screens send.
            type = "PARTNERS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmPartners'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'"

        } else if (activityName.equals("LocationActivity")) {
            type = "BIN"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmBIN'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("DocumentActivity")) {
            type = "DOC"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmDocNum'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("DocumentLinesActivity")) {
            type = "ITEMS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmItems'" +
                    ",@DocNum='" + DocNum + "'" +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("BoxActivity")) {
            type = "BOX"

            // Only the box branch writes the view parameter in lower case, @view, and sends
            // @ModeBox='0'.
            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmBox'" +
                    ", @DocNum='" + DocNum + "'" +
                    ",@LineNum='" + LineNum + "'" +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ",@ModeBox='0'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@view='" + strView + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("SurveysActivity")) {
            type = "SURVEYS"

            // Surveys send no form name or document. Survey details send @FormName 'GUI_frmItems'
            // with empty location and card code.
            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@View='" + strView + "'" +
                    ", @LanguageId='en'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("SurveysDetailsActivity")) {
            type = "SURVEY"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@FormName ='GUI_frmItems' ,@ObjType='" + ObjType + "'" +
                    ",@DocNum='" + DocNum + "'" +
                    ",@userCode='" + user_code + "'" +
                    ", @LanguageId='en'" +
                    ", @Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    " ,@View='" + strView + "'" +
                    ", @LocCode=''" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ", @CardCode=''" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"
        }

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        logD("GETPATH Request", "URL => " + url)
        // DynamicInterfaceCallback receives the chosen type together with the listener and
        // activity; for an unrecognised screen that type is empty.
        API.getAPI(activity)
                .getDynamicInterface(appDatabase, url)
                .enqueue(DynamicInterfaceCallback(relativeProgressCal, onElementListener, type, activity));
    }


    /**
     * Loads the info box for the item, partner, bin, document, line or box screen, appending
     * DocNum and LineNum unquoted. For login and scenario screens, and for any unlisted name, the
     * command stays empty, yet the request is still sent and the progress view still shown.
     */
    fun getINFOBOXData(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxProductListener) {
        val device_name = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))

        var url: String = ""
        var type: String = ""

        if (activityName.equals("LoginActivity") || activityName.equals("ScenariosActivity")) {
            // these screens have no info box
        } else if (activityName.equals("ProductListActivity")) {
            type = "ITEMSEARCH"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "'"
        } else if (activityName.equals("BusinessPartnerstListActivity")) {
            type = "PARTNERS"
            // Unlike the other branches here, this one sends @CardCode and no location or item.
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @CardCode=" + CardCode +
                    ", @WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("LocationActivity")) {
            type = "BIN"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("DocumentActivity")) {
            type = "DOCUMENTS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("DocumentLinesActivity")) {
            type = "ITEMS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("BoxActivity")) {
            type = "BOX"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        }

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxProduct(appDatabase, url)
                .enqueue(InfoBoxDataCallback(relativeProgressCal, onElementListener, type, activity));
    }


     /**
      * Partner-only variant of getINFOBOXData that returns through onInfoBoxPartnersListener. For
      * any other screen name the command and type stay empty.
      */
     fun getPartnerInfoBox(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxPartnersListener) {
        val device_name = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))


        var url: String = ""
        var type: String = ""

        if (activityName.equals("BusinessPartnerstListActivity")) {
            type = "PARTNERS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + objScenariosMain.objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @CardCode=" + CardCode +
                    ", @WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "'"
        }
        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX PARTNERS Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxPartners(appDatabase, url)
                .enqueue(PartnerInfoBoxCallback(relativeProgressCal, onElementListener, type, activity));
    }

    fun getINFOBOXDataLocations(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxLocationsListener) {
        val device_name = sqlText(AppPreference.getStringPreference(activity, AppPreference.device_name))
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = sqlText(AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse))

        // The type is always BIN, whatever activityName says, and the reply goes to
        // InfoBoxLocationsCallback.
        val type = "BIN" //hardcode for all

        val url: String =
                commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                ",@ObjType='" + objScenariosMain.objType + "'" +
                ", @DocNum=" + DocNum +
                ", @LineNum=" + LineNum +
                ", @LocCode='" + LocCode + "'" +
                ", @ItemCode='" + ItemCode + "'" +
                ",@WhsCode='" + whs_code_warehouse + "'" +
                ", @Scenario='" + Scenario + "'"

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX LOCATIONS Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxLocation(appDatabase, url)
                .enqueue(InfoBoxLocationsCallback(relativeProgressCal, onElementListener, type, activity));
    }


    fun getINFOBOXDataDocuments(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxDocumentListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val type = "DOCUMENTS"
        val paramters =
            "$commandtgetInfoBox$type " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(objScenariosMain.objType)}'," +
                    " @DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    " @LocCode='${sqlText(LocCode)}'," +
                    " @ItemCode='${sqlText(ItemCode)}'," +
                    "@WhsCode='${sqlText(whsCode)}'," +
                    "@Scenario='${sqlText(Scenario)}'"
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX DOCUMENTS Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxDocuments(appDatabase, paramters)
            .enqueue(
                InfoBoxDocumentsCallback(
                    relativeProgressCal,
                    onElementListener,
                    type,
                    activity
                )
            )
    }

    /**
     * Same parameters as the documents variant but with type ITEMS, sent through the document-line
     * endpoint to InfoBoxDocumentsLineCallback.
     */
    fun getINFOBOXDataDocumentsLine(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxDocumentLineListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val type = "ITEMS"
        val paramters = "$commandtgetInfoBox$type " +
                "@hostName='${sqlText(hostName)}'," +
                "@ObjType='${sqlText(objScenariosMain.objType)}'," +
                " @DocNum='${sqlText(DocNum)}'," +
                " @LineNum='${sqlText(LineNum)}'," +
                " @LocCode='${sqlText(LocCode)}', " +
                "@ItemCode='${sqlText(ItemCode)}'," +
                "@WhsCode='${sqlText(whsCode)}', " +
                "@Scenario='${sqlText(Scenario)}' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX ITEMS (LINES) Request => ", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxDocumentsLine(appDatabase, paramters)
            .enqueue(
                InfoBoxDocumentsLineCallback(
                    relativeProgressCal,
                    onElementListener,
                    type,
                    activity,
                )
            )
    }

    /**
     * Same parameters again with type BOX, sent through getInfoBox and answered by
     * InfoBoxBoxCallback.
     */
    fun getINFOBOXDataBox(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxListener
    ) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val type = "BOX"
        val paramters =
            "$commandtgetInfoBox$type " +
                    "@hostName='${sqlText(device_name)}'," +
                    "@ObjType='${sqlText(objScenariosMain.objType)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum='${sqlText(LineNum)}', " +
                    "@LocCode='${sqlText(LocCode)}', " +
                    "@ItemCode='${sqlText(ItemCode)}'," +
                    "@WhsCode='${sqlText(whs_code_warehouse)}', " +
                    "@Scenario='${sqlText(Scenario)}'"
        relativeProgressCal.visibility = View.VISIBLE
        logD("INFOBOX Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBox(appDatabase, paramters)
            .enqueue(
                InfoBoxBoxCallback(
                    relativeProgressCal,
                    onElementListener,
                    type,
                    activity,
                )
            )
    }

    fun getINFOBOXDataSurveys(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxSurveysListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val type = "SURVEY"
        val paramters =
            "$commandtgetInfoSurveys$type " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(objScenariosMain.objType)}'," +
                    "@userCode='${sqlText(userCode)}', " +
                    "@DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    "@View='0', " +
                    "@LocCode='${sqlText(LocCode)}', @Variable='',@Param='', @Answer='' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOBOX SURVEYS Request", "URL => $paramters")
        API.getAPI(activity)
            .getInfoBoxSurveys(
                appDatabase, paramters
            )
            .enqueue(
                InfoBoxSurveysCallback(
                    relativeProgressCal,
                    onElementListener,
                    type,
                    activity,
                )
            )
    }

    /**
     * Builds exactly the same command as getINFOBOXDataSurveys; only the endpoint and callback
     * differ.
     */
    fun getINFOBOXDataSurveyDetails(
        activity: Activity,
        activityName: String?,
        relativeProgressCal: RelativeLayout,
        onElementListener: onInfoBoxSurveyDetailsListener
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val type = "SURVEY"
        var paramters =
            "$commandtgetInfoSurveys$type " +
                    "@hostName='${sqlText(hostName)}'," +
                    "@ObjType='${sqlText(objScenariosMain.objType)}'," +
                    "@userCode='${sqlText(userCode)}', " +
                    "@DocNum='${sqlText(DocNum)}'," +
                    " @LineNum='${sqlText(LineNum)}'," +
                    "@View='0', " +
                    "@LocCode='${sqlText(LocCode)}', @Variable='',@Param='', @Answer='' "
        relativeProgressCal.visibility = View.VISIBLE
        logD("GETINFOSURVEY Request", "URL => " + paramters)
        API.getAPI(activity)
            .getInfoBoxSurveyDetails(
                appDatabase,
                paramters
            )
            .enqueue(
                InfoBoxSurveyDetailsCallback(
                    relativeProgressCal,
                    onElementListener,
                    type,
                    activity,
                )
            )
    }

    /**
     * Renames on the file system and reports the outcome with println only. A missing source or a
     * false from renameTo is printed, never thrown or returned.
     */
    fun renameFile(oldName: String, newName: String) {
        val oldFile = File(oldName)
        val newFile = File(newName)
        if (oldFile.exists()) {
            val success = oldFile.renameTo(newFile)
            if (success) {
                println("File renamed successfully")
            } else {
                println("Failed to rename file")
            }
        } else {
            println("The file does not exist")
        }
    }

    /**
     * Uploads a picked file as multipart, with its metadata passed as separate API arguments
     * rather than in a command string. The content is read fully into memory from uriPath; file
     * supplies only the name. The !! makes a null stream from the content resolver throw a
     * NullPointerException before any request starts.
     */
    fun uploadSingleFile(
        activty: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {
        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activty, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activty, AppPreference.user_code)
        // Strips three characters from the name, so "a&b?.pdf" becomes "ab.pdf".
        val fileName = file.name.replace("꞉", "").replace("?", "").replace("&", "")
        val inputStream: InputStream? = activty.contentResolver.openInputStream(uriPath)
        val requestBody =
            inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val multipartBody = MultipartBody.Part.createFormData("file", fileName, requestBody)
        // Upload date in the form yyyy-MM-dd, taken from the device clock.
        val uploadDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        API.getAPI(activty)
            .uploadAttachment(
                appDatabase,
                uploadAttachment,
                hostName,
                userCode,
                ObjType,
                Scenario,
                DocNum,
                "0",
                "",
                "",
                "",
                "ATTACHMENT",
                uploadDate,
                multipartBody
            )
            .enqueue(
                UploadSingleFileCallback(
                    relativeProgress,
                    activty,
                    onAttachmentListener,
                    file
                )
            )
    }

    fun sendAttachmentData(
        activity: Activity,
        filename: String?,
        relativeProgressCal: RelativeLayout,
        onAttachmentListener: responseAttachmentCallBack
    ) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        // The text joins uploadAttachment and "&app=iSAPScanner", giving "exec _YPR_AS_UPLOAD
        // &app=iSAPScanner @Hostname=...", with @LineNum=0 and @Type='ATTACHMENT'. A null filename
        // is sent as 'null'. This method does not show the progress view; it only passes it on to
        // the callback.
        val paramters =
            "$uploadAttachment&app=iSAPScanner " +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum=0, " +
                    "@Param='', " +
                    "@Answer='', " +
                    "@Variable='', " +
                    "@Type='ATTACHMENT', " +
                    "@File='${sqlText(filename)}'"
        logD("_YPR_AS_UPLOAD Request", "URL => $paramters")
        API.getAPI(activity)
            .updateAttachmentData(
                appDatabase,
                paramters
            )
            .enqueue(
                SendAttachmentDataCallback(
                    relativeProgressCal,
                    onAttachmentListener, activity
                )
            )
    }

    fun sendAnswersToApi(
        activity: Activity,
        objSurveyDetails: beanSurveysDetailsTable,
        inputValues: String,
        relativeProgress: RelativeLayout,
        onSurveyAnswerListener: responseSendSurveyCallBack,
    ) {
        Log.e("TAG Inputed Text=>", inputValues.toString())
        Log.e("TAG Answer=>", objSurveyDetails.answer)
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        var paramters =
            "$getSurveyAnswer" +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum=-1, " +
                    "@ModeBox='0'," +
                    "@WhsCode='${sqlText(whsCode)}', " +
                    "@LocCode='',@ItemCode='', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@View='0', " +
                    "@Type='', " +
                    "@Page='-1', " +
                    "@Sequence='', " +
                    "@Question='${sqlText(objSurveyDetails.number)}', " +
                    // Typed answers are free text; double quotes so they stay inside the SQL literal
                    "@Value='${inputValues.replace("'", "''")}'"
        relativeProgress.visibility = View.VISIBLE
        logD("_YPR_AS_SURVEYANSWER Request", "URL => $paramters")
        API.getAPI(activity)
            .sendAnswers(
                appDatabase, paramters
            )
            .enqueue(
                SendAnswersToApiCallback(
                    relativeProgress,
                    onSurveyAnswerListener,
                    objSurveyDetails,
                    activity,
                )
            )
    }

    fun uploadSurveyPhotos(
        activity: Activity,
        uriPath: Uri,
        file: File,
        objTempSurvey: beanSurveysDetailsTable,
        relativeProgress: RelativeLayout,
        onAttachmentListener: responseUploadCallBack
    ) {
        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val inputStream: InputStream? = activity.contentResolver.openInputStream(uriPath)
        val requestBody =
            inputStream!!.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val parameters =
            "$uploadAttachment" +
                    "@Hostname='${sqlText(hostName)}', " +
                    "@UserCode='${sqlText(userCode)}', " +
                    "@ObjType='${sqlText(ObjType)}', " +
                    "@Scenario='${sqlText(Scenario)}', " +
                    "@DocNum='${sqlText(DocNum)}', " +
                    "@LineNum='${sqlText(objTempSurvey.number)}'," +
                    "@Picture='${sqlText(file.name)}', " +
                    "@Param='', " +
                    "@Answer='', " +
                    "@Variable='', " +
                    "@Type='PICTURE'"
        logD("_YPR_AS_UPLOAD Request", "URL => " + parameters)
        API.getAPI(activity).uploadSurveyPhotos(
            appName,
            appDatabase, parameters, multipartBody
        ).enqueue(
            UploadSurveyPhotosCallback(
                relativeProgress,
                onAttachmentListener,
                objTempSurvey,
                activity,
            )
        )
    }



    fun uploadSurveyPDF(
        activity: Activity,
        uriPath: Uri,
        file: File,
        relativeProgress : RelativeLayout,
        onAttachmentListener: responseUploadPDFCallBack
    ) {

        relativeProgress.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val warehouseCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val inputStream = activity.contentResolver.openInputStream(uriPath)!!
        val requestFile = inputStream.readBytes().toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val strAPI = uploadAttachment + "@Hostname='" + sqlText(hostName) + "'," +
                " @UserCode='" + sqlText(userCode) + "'," +
                " @ObjType='" + sqlText(ObjType) + "'," +
                " @Scenario='" + sqlText(Scenario) + "'," +
                " @DocNum='" + sqlText(DocNum) + "'," +
                " @LineNum='" + "-1" + "'," +
                "@File='" + sqlText(file.name) + "'," +
                " @Param='" + "" + "'," +
                " @Answer='" + "" + "'," +
                " @Variable='" + "" + "'," +
                " @Type='" + "ATTACHMENT" + "'"

        logD("_YPR_AS_UPLOAD Request", "URL => $strAPI")
        API.getAPI(activity).uploadSurveyPDF(
            appName,
            appDatabase,
            strAPI,
            body
        )
            .enqueue(UploadSurveyPdfCallback(relativeProgress, onAttachmentListener,activity))
    }

    /**
     * Polls for server messages. On ScenariosActivity ObjType is sent empty and objScenariosMain
     * is not read; on any other screen objScenariosMain must already be set. DocNum is appended
     * unquoted. MessageNotificationCallback gets the caller's lambda and the activity.
     */
    fun getMessageNotification(activity: Activity, callback: (String, beanMessagesTable?) -> Unit) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val strAPI = getMessages + " @hostName='" + sqlText(hostName) + "'," +
                "@userCode='" + sqlText(userCode) + "'," +
                "@ObjType='" + sqlText(objType) + "'," +
                "@DocNum=" + DocNum

        logD("GETMESSAGE Request", "URL => $strAPI")
        API.getAPI(activity).getMessageNotification(appDatabase, strAPI)
            .enqueue(MessageNotificationCallback(callback,activity))
    }

    fun getConformationMessage(activity: Activity, messageID: String,strAnswers: String) {
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }
        val strAPI = getConformationMessages + " @hostName='" + sqlText(hostName) + "'," +
                "@userCode='" + sqlText(userCode) + "'," +
                "@ObjType='" + sqlText(objType) + "'," +
                "@DocNum='" + sqlText(messageID) + "'," +
                "@Param='" + sqlText(strAnswers) + "'," +
                "@Param2='" + "" + "'"

        logD("GET CONFORMATION MESSAGE Request", "URL => $strAPI")
        API.getAPI(activity).getMessageNotification(appDatabase, strAPI)
            .enqueue(ConformationMessageCallback(activity))
    }


    /**
     * On Android 13 and later, asks for the notification permission when it is not yet granted,
     * using request code 2001 for the activity's result. The channel is created right after,
     * whether or not the request has been answered, because requestPermissions returns at once.
     */
    fun requestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = Manifest.permission.POST_NOTIFICATIONS
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(arrayOf(permission), 2001)
            }
        }
        NotificationHelper.createChannel(activity)
    }

    /**
     * Finds this app's process among the running processes and returns true only for exactly
     * IMPORTANCE_FOREGROUND, so a merely visible process gives false. A null process list, or no
     * matching process, also gives false.
     */
    fun isAppInForeground(activity: Context): Boolean {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return false
        val myPackage = activity.packageName
        for (process in processes) {
            if (process.processName == myPackage) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    /**
     * Posts a message notification that reopens the current activity class. When
     * confirmationRequired is not empty (null counts as not empty), it adds YES and NO actions
     * whose intents carry the message id, the answer and the notification id. Every notification
     * uses id 1001, so a new message replaces the one still shown.
     */
    fun sendLocalNotification(activity: Activity, objMessages: beanMessagesTable?) {
        val intent = Intent(activity, activity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra("msg", objMessages?.message)
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, each new notification's content intent
        // replaces the extras of the earlier one. FLAG_IMMUTABLE sets the mutability that recent
        // Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            activity,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        if (objMessages?.confirmationRequired != "") {

            val yesIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "YES")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }

            // Request codes 1 and 2 keep the YES and NO PendingIntents distinct. With the same
            // code, FLAG_UPDATE_CURRENT would treat them as one, because extras do not count when
            // intents are matched.
            val yesPendingIntent = PendingIntent.getActivity(
                activity, 1, yesIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val noIntent = Intent(activity, activity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("notification_id", 1001)
                putExtra("notification_action", "NO")
                putExtra("messageID", objMessages?.id.toString())
                putExtra("msg", objMessages?.message)
            }
            val noPendingIntent = PendingIntent.getActivity(
                activity, 2, noIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            // Posts to MESSAGE_CHANNEL, which must already exist for the notification to appear on
            // Android 8 and later.
            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)

                .addAction(0, "YES", yesPendingIntent)
                .addAction(0, "NO", noPendingIntent)

                .build()

            val manager = NotificationManagerCompat.from(activity)
            manager.notify(1001, notification)

        } else {
            val notification = NotificationCompat.Builder(activity, "MESSAGE_CHANNEL")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(objMessages?.sender)
                .setContentText(objMessages?.message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build()

            val manager = NotificationManagerCompat.from(activity)
            manager.notify(1001, notification)
        }
    }

    /**
     * Posts the current context as JSON straight to the action's address with its own OkHttp
     * client, bypassing API. The fixed keys are always sent; answer, param, variable and code are
     * added only when not blank. Example: with no stored answer or parameter and an empty
     * actionCode, the body carries the ten fixed keys, plus variable when the action has one.
     */
    fun actionN8NPerform(activity: Activity, actionCode: String,relativeProgress : RelativeLayout,objActionTable: beanActionTable, dialogBottomSheetDialog: BottomSheetDialog) {

        // Stored in shared fields so ActionN8NPerformCallback and other later code can reach the activity
        // and progress view after this call returns.
        activityMain = activity
        relativeProgressMain = relativeProgress

        val hostName = AppPreference.getStringPreference(activityMain, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activityMain, AppPreference.user_code)
        val whsCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val objType = if (activity::class.java.simpleName == "ScenariosActivity") {
            ""
        } else {
            objScenariosMain.objType
        }

        // Used as the URL unchanged. OkHttp's Request.Builder.url throws IllegalArgumentException
        // for a value that is not an http or https URL.
        val N8N_URL = objActionTable.address

        GlobalProgressBar.show(activity)
        val jsonBody = JSONObject().apply {
            put("hostname", hostName)
            put("username", userCode)
            put("dbname", appDatabase)
            put("objtype", objType)
            put("scenario", Scenario)
            put("docnum", DocNum)
            put("linenum", LineNum)
            put("itemcode", ItemCode)
            put("loccode", LocCode)
            put("whscode", whsCode)

            val ansJson = AppPreference.getStringPreference(activity, AppPreference.user_answer_value)
            val paramJson = AppPreference.getStringPreference(activity, AppPreference.user_param_value)

            // isNotBlank means a stored value made only of spaces is left out as well.
            if (ansJson.isNotBlank()) {
                put("answer", ansJson)
            }
            if (paramJson.isNotBlank()) {
                put("param", paramJson)
            }
            if (objActionTable.variable.isNotBlank()) {
                put("variable", objActionTable.variable)
            }
            if (actionCode.isNotBlank()) {
                put("code", actionCode)
            }
        }
        val requestBody = jsonBody.toString()
            .toRequestBody("application/json".toMediaType())

        // A new client is built for each call: 60 seconds to connect, five minutes each for
        // reading and writing, and at most 15 minutes for the whole call.
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .callTimeout(15, TimeUnit.MINUTES)
            .build()

        val request = Request.Builder()
            .url(N8N_URL)
            .post(requestBody)
            .addHeader("Content-Type", "application/json")
            .addHeader("Cache-Control", "no-cache")
            .addHeader("Pragma", "no-cache")
            .build()

        // Enqueued asynchronously; ActionN8NPerformCallback receives the activity and the action.
        client.newCall(request)
            .enqueue(ActionN8NPerformCallback(activity,objActionTable))
    }
}
