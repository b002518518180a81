/*
 * Shows a list of survey documents fetched by a server query, with searching, several ways of
 * scanning a document number, and an info box and sub-header for the selected survey. The layout
 * itself comes from the server. getDynamicInterfaceGETPATH delivers configuration elements to
 * onSuccessResponse, which sets up headings and footer tabs through UIDesignTable and then loads
 * rows with getSurveysList. A non-empty load selects the first row through listItemClicked, whose
 * info-box request comes back in onSuccessInfoBoxResponseSurveys and rebuilds the bottom box and
 * sub-header. Selection, document number, scan result and footer view are kept in AppConstants,
 * the scenario is kept in the companion objScenarios, and a local broadcast receiver lets other
 * code push messages, sounds, filters, scans and refreshes into the screen.
 */
package com.example.isapscanner.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.isapscanner.R
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.adapters.SurveysAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxSurveysListener
import com.example.isapscanner.models.beanMessages.beanMessagesTable
import com.example.isapscanner.models.beanSurveys.beanSurveys
import com.example.isapscanner.models.beanSurveys.beanSurveysTable
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.EMDKResults
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
import com.symbol.emdk.barcode.ScannerConfig
import com.symbol.emdk.barcode.ScannerException
import com.symbol.emdk.barcode.ScannerResults
import com.symbol.emdk.barcode.StatusData

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.util.Locale
import kotlin.math.floor

/**
 * One instance serves five interfaces and passes itself as the listener. It takes server responses
 * through the dynamic-interface and info-box callbacks, and it drives a hardware barcode scanner
 * through the EMDK manager, status and data listeners.
 */
@Suppress("DEPRECATION")
class SurveysActivity : AppCompatActivity() , onDynamicInterfcaeElementListener, onInfoBoxSurveysListener,
    EMDKManager.EMDKListener,
    Scanner.StatusListener, Scanner.DataListener {
    private lateinit var relativeErrorLayout: RelativeLayout
    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerLocations: RecyclerView
    private lateinit var recyclerviewFooterTabs: RecyclerView
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var relativeActions: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var relativeSubHeader: RelativeLayout
    private lateinit var relativeFooterTabs: RelativeLayout
    private lateinit var edtSearch: EditText
    private lateinit var edtScan: EditText
    private lateinit var imageSearch: ImageView
    private lateinit var imageScanner: ImageView
    private lateinit var btnScanAuto: Button
    /**
     * True while the typed scan field is shown in place of the scan button. btnScanAuto toggles
     * it, and it is reset after every submit of the scan field.
     */
    var isScanVisible:Boolean=false
    private lateinit var txtHeadingLeft: TextView
    private lateinit var linearTitlesView: LinearLayout
    private lateinit var txtHeadingRight: TextView
    private lateinit var lnrBack: LinearLayout
    /**
     * True while the search field replaces the title views. It is set by the search icon and also
     * by a broadcast that carries a filter.
     */
    var isSearchVisible:Boolean=false
    private var adapterSurveys: SurveysAdapter? = null
    private var adapterFooterTabs: FooterTabsAdapter? = null
    /**
     * This same list object is handed to the adapter in onCreate, so all later updates clear and
     * refill it in place. Assigning a new list after setData would leave the adapter showing the
     * old one.
     */
    private var arrSurveys = ArrayList<beanSurveysTable>()
    private var arrFooterTabs = ArrayList<beanFooterTabs>()
    /**
     * Null until the first registration. It is kept so removeLocalReceiver can unregister the
     * previous receiver before a new one is created.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Assigned only in onOpened. Reading it before then throws
     * UninitializedPropertyAccessException, which the try blocks in onPause and onDestroy absorb.
     */
    private lateinit var emdkManager: EMDKManager
    /**
     * Null until initScanner gets a device. onResume resets it to null so that the next onOpened
     * obtains a fresh device.
     */
    private var scanner: Scanner? = null
    /**
     * Configuration elements from the last successful interface request, or null before the first
     * one. Their name, value, rect and colour fields drive every UIDesign method and buildCell and
     * buildItem.
     */
    var arrDynamicInterfaceElements : ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * Cleared when a broadcast has already played a sound, so the next list load skips its own
     * sound once and then sets the flag back to true.
     */
    var isRefreshSoundNeeded: Boolean = true
    /**
     * onCreate requests the configuration itself and clears this flag, so the first onResume does
     * not request it again. Later resumes find it true and reload.
     */
    var isGetPathNeeded: Boolean = true
    /**
     * Cleared when a broadcast writes a filter into the search field. The delayed watcher check
     * then skips one fetch and re-arms, because the broadcast path refreshes on its own.
     */
    var isSearchChangedActionNeeded: Boolean = true
    companion object{
        /**
         * Kept in the companion so it can be set before the activity starts. onCreate finishes
         * when it is null, and getSurveysList and the action sheets read objType and scenario from
         * it.
         */
        var objScenarios: beanScenarios? = null
    }


    var deviceName: String = ""
    var userCode: String = ""
    var whsCodeWareHouse: String = ""
    var loginPassword: String = ""
    /**
     * The last search text that triggered a fetch. The delayed watcher compares against it, so
     * several pending checks that see the same text fetch only once.
     */
    var searchTMP = ""
    var extraCommand=""
    private var statusString = ""
    val arrExtraMetaFieldList= ArrayList<keyValueModel>()
    /**
     * While true, an IDLE status from the scanner does not start a new read.
     */
    private var bExtScannerDisconnected = false
    private lateinit var barcodeManager: BarcodeManager

    /**
     * When set, the next IDLE status applies setDecoders once and clears the flag.
     */
    private var bDecoderSettingsChanged = false
    /**
     * When set, the next IDLE status uses a single soft-trigger read and then clears the flag.
     * Otherwise IDLE keeps the hard trigger.
     */
    private var bSoftTriggerSelected = false

    /**
     * Set from the first row of an info-box response. buildItem reads it through UIDesignKInfoBox
     * and UIDesignHeadingLabel, which run only after that response.
     */
    private lateinit var objSurveysFullData: beanSurveysTable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without its scenario (e.g. after a process restart) the screen cannot work: it closes
        if (objScenarios == null) { finish(); return }
        setContentView(R.layout.activity_surveys)

        // Solid color bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and
        // translucent status is cleared, so both flag changes come before the colour call.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(getResources().getColor(R.color.purple))

        // Login and device values are read once here. getSurveysList sends all but the password,
        // and the warehouse code also goes into the @View parameter and the right-hand heading.
        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCodeWareHouse =
            AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
        loginPassword = AppPreference.getStringPreference(this, AppPreference.login_password)

        // Resets the shared selection state so indices from another screen do not carry over. A
        // footer view of "-1" means no tab is chosen yet, which lets UIDesignTable apply the
        // configured default view.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        AppConstants.selectedViewIndex = -1
        AppConstants.selecatedFotterView = "-1"
        // Clears any earlier scan result and action, so the scan-matching branch in onResume only
        // acts on results produced after this screen opened.
        AppConstants.scannResult = ""
        AppConstants.scannAction = ""
        /**
         * Hooks
         */

        recyclerLocations  =findViewById(R.id.recyclerLocations)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeSubHeader = findViewById(R.id.relativeSubHeader)
        // The sub-header and the bottom info box stay hidden until the first info-box response
        // makes them visible in UIDesignHeadingLabel and UIDesignKInfoBox.
        relativeSubHeader.setVisibility(View.GONE)
        relativeActions.setBackgroundTintList(
            ColorStateList.valueOf(
                this.getColor(
                    R.color.purple
                )
            )
        );
        relativeBottomView = findViewById(R.id.relativeBottomView)
        relativeFooterTabs = findViewById(R.id.relativeFooterTabs)
        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs)
        relativeBottomView.setVisibility(View.GONE)
        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnScanAuto = findViewById(R.id.btnScanAuto)
        imageScanner = findViewById(R.id.imageScanner)
        imageScanner.setVisibility(View.GONE)
        edtSearch = findViewById(R.id.edtSearch)
        edtScan = findViewById(R.id.edtScan)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        linearTitlesView = findViewById(R.id.linearTitlesView)
        txtHeadingRight = findViewById(R.id.txtWHS)
        // Placeholder text. The "Path" and "Path2" configuration values replace both headings once
        // the configuration arrives.
        txtHeadingLeft.text = "SURVEYS"
        txtHeadingRight.text = "" + whsCodeWareHouse

        /**
         * Actions
         */
        arrSurveys = ArrayList()
        arrFooterTabs = ArrayList()

        /**
         * Registering Local Receiver
         */
        registerLocalReceiver()


        /**
         * Editor action listeners
         */
        // Closing the keyboard for search and scan values
        edtSearch.setOnEditorActionListener { v, actionId, event ->
            val isEnterAction = (event?.keyCode == KeyEvent.KEYCODE_ENTER)
            // Returning false leaves the event unconsumed, so the default editor action still runs
            // after the keyboard is hidden.
            if (isEnterAction || actionId == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this, edtSearch)
            }
            false
        }
        edtScan.setOnEditorActionListener { v, actionId, event ->
            val isEnterAction = (event?.keyCode == KeyEvent.KEYCODE_ENTER)
            if (isEnterAction || actionId == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this, edtScan)
            }
            false
        }

        /**
         * Recyclerview Contacts
         */
        recyclerLocations.setHasFixedSize(true)
        recyclerLocations.setNestedScrollingEnabled(false);
        recyclerLocations.setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        )
        // The adapter gets two callbacks. A row tap calls listItemClicked with an empty action,
        // which loads the info box without navigating. The cell callback lets buildCell lay out
        // each row from the configuration elements.
        adapterSurveys = SurveysAdapter()
        if (objScenarios !=null){
            adapterSurveys!!.setData(this, arrSurveys,
                { survey: beanSurveysTable ->
                    listItemClicked(survey, "")
                },
                { cell: RelativeLayout, survey: beanSurveysTable ->
                    buildCell(cell, survey)
                })
        }

        recyclerLocations.setAdapter(adapterSurveys)

        /**
         * Recyclerview Footer Tabs
         */
        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.setNestedScrollingEnabled(false);
        recyclerviewFooterTabs.setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        /**
         * Click Listeners
         */
        lnrBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Closing the search clears its text. The watcher then sees text different from searchTMP
        // and, after its delay, fetches the unfiltered list. Opening focuses the field and asks
        // for the soft keyboard.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.setVisibility(View.VISIBLE)
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.setVisibility(View.GONE)
                edtSearch.setText("")
                AppConstants.hideKeyboard(this, edtSearch)
            } else {
                linearTitlesView.setVisibility(View.GONE)
                isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close)
                edtSearch.setVisibility(View.VISIBLE)
                edtSearch.requestFocus()
                val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Toggles manual entry of a document number. Closing discards any text typed but not
        // submitted.
        btnScanAuto.setOnClickListener {
            if (isScanVisible) {
                isScanVisible = false
                btnScanAuto.setVisibility(View.VISIBLE)
                edtScan.setVisibility(View.GONE)
                edtScan.setText("")
                AppConstants.hideKeyboard(this, edtScan)
            } else {
                isScanVisible = true
                btnScanAuto.setVisibility(View.GONE)
                edtScan.setVisibility(View.VISIBLE)
                edtScan.requestFocus()
                val imm = getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Handles submit of a typed document number, on IME done or an Enter key-down. It returns
        // true to consume the event, so the field is closed and reset in every case, whether a
        // match was found, none was found or the field was empty.
        edtScan.setOnEditorActionListener { v, actionId, event ->
            if (
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                val scanValue= edtScan.text.toString().trim()
                AppConstants.hideKeyboard(this, edtScan)
                if(scanValue!="") {
                    AppConstants.scannResult=""
                    var isScanResultRecordFound = false
                    if (arrSurveys.size > 0) {
                        for (i in 0 until arrSurveys.size) {
                            val docNum = arrSurveys[i].docNum.toString().trim()
                            // The comparison ignores case and trims the row value, so typing
                            // "ab12" selects a row whose docNum is " AB12". Only the first match
                            // is used, and it opens the details screen through the "INFO" action.
                            if (docNum.equals(scanValue,true)) {
                                AppConstants.docNum = docNum
                                recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                                AppConstants.selectedIndex = i
                                AppConstants.selectedPreviousIndex = i
                                listItemClicked(arrSurveys[i], "INFO")
                                isScanResultRecordFound=true
                                break
                            }
                        }
                        if (!isScanResultRecordFound) {
                            AppConstants.toastMessage(this, "Scan Result not found")
                        }
                    }else{
                        AppConstants.toastMessage(this, "Scan Result not found")
                    }
                }else{
                    AppConstants.toastMessage(this, "Scan Cancled")
                }
                isScanVisible = false
                btnScanAuto.setVisibility(View.VISIBLE)
                edtScan.setVisibility(View.GONE)
                edtScan.setText("")
                AppConstants.hideKeyboard(this, edtScan)
                true
            } else {
                false
            }
        }

        // With permissions granted, this opens the camera scanner and tags this screen by name. On
        // return, onResume matches any AppConstants.scannResult against the loaded rows.
        imageScanner.setOnClickListener {
            if (AppConstants.hasPermissions(this)) {
                QRScannerActivity.activityName = "SurveysActivity"
                startActivity(Intent(this, QRScannerActivity::class.java))
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    101
                )
            }
        }
        // Debounces search by posting a check two seconds after each change. The check reads the
        // field's live Editable, not a snapshot. Typing "a" then "b" quickly posts two checks that
        // both see "ab": the first fetches and stores "ab" in searchTMP, and the second finds it
        // equal and does nothing.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    // When a broadcast has just set the text, the flag is false, so this check
                    // only re-arms it and no fetch happens here.
                    if (isSearchChangedActionNeeded) {
                        if (searchTMP != s.toString()) {
                            // No earlier row stays marked while the filtered list loads. Rows are
                            // cleared now and refilled when the response arrives.
                            AppConstants.selectedPreviousIndex = -1
                            arrSurveys.clear()
                            getSurveysList(s.toString())
                            AppConstants.logE("SEARCH TEXT", "" + s.toString())
                            searchTMP = s.toString()
                        }
                    } else isSearchChangedActionNeeded = true
                }, 2000)
            }
        })

        // Opens the action sheet for the whole screen, as opposed to showActionsForLine for a
        // selected row.
        relativeActions.setOnClickListener { showActions() }

        /**
         * Swipe Refresh Layout
         */
        containerSwipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner stops at once, and relativeProgress serves as the loading
            // indicator during the reload.
            containerSwipeRefreshLayout.setRefreshing(false)
            refresh()
        }

        // Requests the layout configuration, which arrives in onSuccessResponse because this
        // activity is the listener. Clearing isGetPathNeeded stops the first onResume from sending
        // the same request again.
        AppConstants.getDynamicInterfaceGETPATH(this, "SurveysActivity",
            relativeProgress, this   )
        isGetPathNeeded = false

        // Handles extras left by a tapped notification on the launching intent.
        manageNotificationConformation()
    }

    /**
     * Local Receiver Registed
     */
    private fun registerLocalReceiver() {
        // Unregisters the previous receiver, if any, before building a new one, so the
        // registration repeated in onCreate and onResume never stacks receivers.
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The intent may carry a message, a filter, an action, a scan value and a sound.
                // Any missing extra other than the message is turned into an empty string before
                // use.
                val strValue = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                var strFilterValue =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.filter")
                var strRefreshValue =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.action")
                var strScanValue =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.scan")
                var strSoundValue =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.sound")
                if (strFilterValue == null) {
                    strFilterValue = ""
                }
                if (strRefreshValue == null) {
                    strRefreshValue = ""
                }
                if (strScanValue == null) {
                    strScanValue = ""
                }
                if (strSoundValue == null) {
                    strSoundValue = ""
                }
                // The sound is played here, and isRefreshSoundNeeded is cleared so the list load
                // triggered further down does not play a second sound.
                if (strSoundValue != "") {
                    AppConstants.soundGlobleFuncation(this@SurveysActivity, strSoundValue)
                    isRefreshSoundNeeded = false
                }
                // Unlike the typed scan, this match is exact and case-sensitive. The action extra,
                // for example "NEXT" or "INFO", is passed to listItemClicked for the first
                // matching row.
                if (strScanValue != "") {
                    AppConstants.toastMessage(this@SurveysActivity, strScanValue)
                    AppConstants.scannResult = ""
                    if (arrSurveys.size > 0) {
                        for (i in 0 until arrSurveys.size) {
                            val docNum = arrSurveys[i].docNum.toString().trim()
                            if (docNum.equals(strScanValue)) {
                                recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                                AppConstants.selectedIndex = i
                                AppConstants.selectedPreviousIndex = i
                                listItemClicked(arrSurveys[i], strRefreshValue)
                                break
                            }
                        }
                    }
                }
                if (strValue != null && strValue.length > 0) {
                    AppConstants.toastMessage(this@SurveysActivity, strValue)
                }
                // A filter writes the search text with the watcher suppressed, shows the search
                // field, and forces the action to "REFRESH". For example, filter "123" with action
                // "INFO" still ends in a reload of the list filtered by "123".
                if (strFilterValue != "") {
                    isSearchChangedActionNeeded = false
                    edtSearch.setText(strFilterValue)
                    linearTitlesView.setVisibility(View.GONE)
                    isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close)
                    edtSearch.setVisibility(View.VISIBLE)
                    strRefreshValue = "REFRESH"
                }
                // Only an empty action or "REFRESH" reloads the list. Other actions, such as
                // "NEXT", serve only the scan match above.
                if (strRefreshValue == "" || strRefreshValue == "REFRESH") {
                    refresh()
                }
            }
        }
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it.
        registerReceiver(
            broadcastReceiver,
            IntentFilter("com.interconcept.isapscanner.refresh"),
            RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Remove Local Receiver
     */
    private fun removeLocalReceiver() {
        // unregisterReceiver throws when the receiver is not currently registered, for example on
        // a second call after onStop. That exception is swallowed, because the field keeps the old
        // receiver after it is unregistered.
        try {
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Status messages from the scanner code are only written to the log, at error level.
     */
    private fun updateStatus(status: String) {
        Log.e("TAG SurveysActivity=> ", "" + status);
    }

    /**
     * Reads emdkManager, so it may only run after onOpened has assigned that field.
     */
    private fun initBarcodeManager() {
        barcodeManager =
            emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager
    }

    /**
     * Releases the scanner and then disables it. A release failure is logged, and any other
     * failure is swallowed.
     */
    private fun deInitScanner() {
        try {
            if (scanner != null) {
                try {
                    scanner!!.release()
                } catch (e: Exception) {
                    updateStatus(e.message!!)
                }
                scanner?.disable()
            }
        } catch (_: Exception) {

        }

    }

    /**
     * Does nothing while a scanner already exists. Otherwise it takes the default device,
     * registers this activity for data and status, sets the hard trigger and enables it. Reads
     * begin when onStatus reports IDLE, and if enabling fails the scanner is released again.
     */
    private fun initScanner() {
        if (scanner == null) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner?.addDataListener(this)
                scanner?.addStatusListener(this)
                scanner?.triggerType = Scanner.TriggerType.HARD
                try {
                    scanner?.enable()
                } catch (e: ScannerException) {
                    updateStatus(e.message!!)
                    deInitScanner()
                }
            } else {
                updateStatus("Failed to   initialize the scanner device.")
            }
        }
    }

    /**
     * Only a successful collection is used, and dataString ends up holding the last item's data.
     * The text is only applied when AppConstants reports a dialog on screen: it is written into
     * that dialog's field and OK is clicked, posted to the UI thread. Otherwise the scan has no
     * effect here.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        if ((scanDataCollection != null) && (scanDataCollection.result == ScannerResults.SUCCESS)) {
            var dataString: String = ""
            val scanData: ArrayList<ScanDataCollection.ScanData> =
                scanDataCollection.getScanData()
            for (data: ScanDataCollection.ScanData in scanData) {
                val rawData = data.data
                val labelType = data.labelType
                dataString = rawData.toString()
            }
            Log.e("ZEBRA SCAN:", dataString)
            runOnUiThread {
                if (AppConstants.isDialogOnScreen) {
                    AppConstants.dialogEditText.setText(dataString)
                    AppConstants.dialogButtonOK.callOnClick()
                }
            }
        }
    }



    /**
     * Each IDLE status picks the trigger type, applies any pending decoder change and, if no read
     * is pending, starts one read. This keeps the scanner ready again after every scan. The other
     * states only update statusString and the log.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString())
        val scannerState = statusData!!.state
        when (scannerState) {
            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle..."
                updateStatus(statusString)
                if (bSoftTriggerSelected) {
                    scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE;
                    bSoftTriggerSelected = false
                } else {
                    scanner!!.triggerType = Scanner.TriggerType.HARD;
                }
                if (bDecoderSettingsChanged) {
                    setDecoders()
                    bDecoderSettingsChanged = false
                }
                // Calling read while a read is pending would fail, so a read starts only when none
                // is outstanding and the external scanner is not marked disconnected.
                if (!scanner!!.isReadPending() && !bExtScannerDisconnected) {
                    try {
                        scanner!!.read()
                        updateStatus("Ready to Scan.")
                    } catch (e: ScannerException) {
                        updateStatus(e.message!!)
                    }
                }
            }

            StatusData.ScannerStates.WAITING -> {
                statusString = "Scanner is waiting for trigger press..."
                updateStatus("Scanner is waiting for trigger press...")
            }

            StatusData.ScannerStates.SCANNING -> {
                statusString = "Scanning..."
                updateStatus("Scanning...")
            }

            StatusData.ScannerStates.DISABLED -> {
                statusString = statusData.friendlyName + " is disabled."
                updateStatus(statusString)
            }

            StatusData.ScannerStates.ERROR -> {
                statusString = "An error has occurred."
                updateStatus("An error has occurred.")
            }

            else -> {}
        }
    }

    /**
     * Turns on EAN-8, EAN-13, Code 39 and Code 128 in the current configuration and writes it
     * back. It is called from the IDLE branch, when the scanner is not reading.
     */
    private fun setDecoders() {
        if (scanner != null) {
            try {
                var config: ScannerConfig
                config = scanner!!.getConfig()
                config.decoderParams.ean8.enabled = true
                config.decoderParams.ean13.enabled = true
                config.decoderParams.code39.enabled = true
                config.decoderParams.code128.enabled = true
                scanner!!.setConfig(config)
            } catch (e: ScannerException) {
                updateStatus(e.message!!)
            }
        }
    }

    /**
     * The manager is stored before initBarcodeManager runs, because that method reads the field.
     * initScanner then needs the barcode manager created just before it.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager
        }
        initBarcodeManager()
        initScanner()
    }

    /**
     * Releases the manager when EMDK closes it and logs a message asking for a restart.
     */
    override fun onClosed() {
        emdkManager.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.");
    }

    /**
     * Each resume re-registers the receiver and asks EMDK for a manager. onPause released the old
     * one, and the new manager arrives later in onOpened.
     */
    override fun onResume() {
        super.onResume()
        registerLocalReceiver()
        /**
         * Scanner
         */
        try {
            scanner = null
            // The returned result only reports whether the request was accepted. The manager
            // itself is delivered asynchronously to onOpened.
            val results = EMDKManager.getEMDKManager(applicationContext, this)
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else {
                updateStatus("EMDKManager object initialization is   in   progress.......")
            }
        } catch (e: Exception) {
            Log.e(
                "TAG Error=> ",
                "Your device is not supported scanning functionality. Please try to check in Zebra Device."
            )
        }
        // A result left by another screen is cleared before matching, so it is consumed once.
        // Matching ignores case and uses AppConstants.scannAction as the action for the first
        // matching row.
        if (AppConstants.scannResult.length > 0) {
            val scanValue= AppConstants.scannResult
            AppConstants.scannResult=""
            if (arrSurveys.size > 0) {
                for (i in 0 until arrSurveys.size) {
                    val docNum = arrSurveys[i].docNum.toString().trim()
                    if (docNum.equals(scanValue,true)) {
                        AppConstants.docNum = docNum
                        recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        listItemClicked(arrSurveys[i], AppConstants.scannAction)
                        break
                    }
                }
            }
        }else{
            // With no pending scan, the row for the last selected docNum is selected again, by
            // exact match after trimming. Values of "" and "-1" mean nothing was selected.
            if (AppConstants.docNum != "" && AppConstants.docNum != "-1") {
                if (arrSurveys.size>0) {
                    for (i in 0 until arrSurveys.size) {
                        if (arrSurveys[i].docNum.toString().trim() == AppConstants.docNum) {
                            recyclerLocations.getLayoutManager()?.scrollToPosition(i)
                            AppConstants.selectedIndex = i
                            AppConstants.selectedPreviousIndex = i
                            if (adapterSurveys !=null){
                                adapterSurveys!!.notifyDataSetChanged()
                            }
                            break
                        }

                    }
                }
            }
        }

        // Skipped once after onCreate, which already sent the request. Every later resume reloads
        // the configuration and, through onSuccessResponse, the list.
        if (isGetPathNeeded) {
            AppConstants.getDynamicInterfaceGETPATH(this, "SurveysActivity",
                relativeProgress, this   )
        }else {
            isGetPathNeeded = true
        }

        /**
         * notification Permission
         */
        AppConstants.requestNotificationPermission(this)
        /**
         * Notification Api Polling
         */
        if(AppConstants.appMessageInterval.toInt()>0){
            // Set up the listener
            MessagePollingManager.setListener { status: String, objNotification: beanMessagesTable? ->
                runOnUiThread {
                    // Results are handled on the UI thread. A successful message is shown as a
                    // dialog while the app is in the foreground and as a local notification
                    // otherwise, and its sound, if set, is played as well.
                    if (status == "Success") {
                        if (AppConstants.isAppInForeground(this@SurveysActivity)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            AppConstants.alertMessageDialog(
                                this@SurveysActivity,
                                objNotification,
                                false
                            )
                        } else {
                            AppConstants.sendLocalNotification(
                                this@SurveysActivity,
                                objNotification
                            )
                        }
                        if (objNotification?.sound != "") {
                            AppConstants.soundGlobleFuncation(
                                this@SurveysActivity,
                                objNotification?.sound.toString()
                            )
                        }
                    } else {
                        AppConstants.logE("Message: =>", "no message receive")
                    }
                }
            }
            MessagePollingManager.startPolling(this)
        }else{
            MessagePollingManager.removeListener()
        }
    }

    /**
     * Reads the extras of the intent that opened this screen and cancels the notification with the
     * given id, which is -1 when the id is absent. A confirmation is sent for the action "YES" and
     * for an empty action.
     */
    fun manageNotificationConformation(){
        if (intent != null) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val message = intent.getStringExtra("msg")
            val messageID = (intent.getStringExtra("messageID") as String?).toString()
            // Dismiss the notification based on its ID
            NotificationManagerCompat.from(this).cancel(notificationId)

            if (action == "YES") {
                AppConstants.getConformationMessage(this, messageID, action)
            }else if(action == "") {
                AppConstants.getConformationMessage(this, messageID, action)
            }
        }
    }

    /**
     * The try absorbs the case where onOpened never ran and emdkManager is still unassigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            this.emdkManager.release()
        }catch (_ : Exception){
        }
    }

    /**
     * Pausing releases EMDK, and onResume requests it again, so the scanner is only held while
     * this screen is in front.
     */
    override fun onPause() {
        super.onPause()
        try {
            this.emdkManager.release()
        }catch (_ : Exception){
        }

    }

    /**
     * Together with the registration in onResume, broadcasts reach this screen only while it is
     * started.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }

    /**
     * Records the document number and requests its info box, whose result arrives later in
     * onSuccessInfoBoxResponseSurveys. The action is upper-cased, so "info" works: NEXT enters the
     * survey's lines, INFO opens the details screen, ACTIONS opens the line action sheet, and any
     * other value, including "", only loads the info box.
     */
    private fun listItemClicked(survey: beanSurveysTable, action: String) {
        AppConstants.docNum = survey.docNum
        AppConstants.getINFOBOXDataSurveys(
            this@SurveysActivity,
            "SurveysActivity",
            relativeProgress,
            this
        )
        when (action.uppercase(Locale.ROOT)) {
            "NEXT" -> {
                adapterSurveys!!.enterCurrentSurveysLines()
            }

            "INFO" -> {
                WebviewActivity.uploadPDF = false
                WebviewActivity.activityName = "SurveysActivity"
                startActivity(Intent(this@SurveysActivity, WebviewActivity::class.java))
            }

            "ACTIONS" -> {
                showActionsForLine()
            }
        }
    }

    /**
     * Old views are removed before rebuilding, so repeated selections do not stack labels. With a
     * null list, objSurveysFullData keeps the previous survey.
     */
    override fun onSuccessInfoBoxResponseSurveys(arrSurveysData: ArrayList<beanSurveysTable>?) {
        if (arrSurveysData != null) {
            objSurveysFullData = arrSurveysData[0]
        }
        relativeBottomView.removeAllViews()
        UIDesignKInfoBox()

        relativeSubHeader.removeAllViews()
        UIDesignHeadingLabel()
    }

    override fun onFailedInfoBoxResponseSurveys(error: String?) {
        AppConstants.toastMessage(this, error)
    }

    /**
     * Walks the configuration elements. "Command" is stored in extraCommand, kInfoBox sets the
     * background and the height, kInfoLabel adds a label for the selected survey, and Path and
     * Path2 set the headings. Rects read "x,y,width,height" in points, so rect "0,0,320,120" gives
     * a height of ptToPx(120).
     */
    fun UIDesignKInfoBox(){
        relativeBottomView.setVisibility(View.VISIBLE)
        try {
            var intValue=  arrDynamicInterfaceElements!!.size
            for (i in 0..intValue){
                val keyValue = arrDynamicInterfaceElements!![i].name.toString()
                val keyValuesValue =  arrDynamicInterfaceElements!![i].value.toString()
                //"Command"
                if (keyValue == "Command"){
                    extraCommand = keyValuesValue
                }
                if (keyValue.equals("kInfoBox")) {
                    val infoBoxDetail = arrDynamicInterfaceElements!![i]
                    val getRectsArry: List<String> = infoBoxDetail.rect.split(",")
                    relativeBottomView.setBackgroundColor(
                        ViewConfigurator.getColorFromString(infoBoxDetail.bcolor, true)
                    )
                    val layoutparams: ViewGroup.LayoutParams = relativeBottomView.getLayoutParams()
                    layoutparams.height = ptToPx(getRectsArry[3].toInt())
                }
                if (keyValue == "kInfoLabel") {
                    buildItem(relativeBottomView, arrDynamicInterfaceElements!![i], objSurveysFullData, "INFOBOX")
                }
                if(keyValue == "Path"){
                    txtHeadingLeft.setText(keyValuesValue)
                }
                if(keyValue == "Path2"){
                    txtHeadingRight.setText(keyValuesValue)
                    // An empty Path2 hides the right heading, so no blank space is left where the
                    // warehouse text was.
                    if (keyValuesValue.length>0){
                        txtHeadingRight.setVisibility(View.VISIBLE)
                    }else{
                        txtHeadingRight.setVisibility(View.GONE)
                    }
                }
            }
        }catch (e : Exception){

        }
    }

    /**
     * Shows the sub-header and builds it from kHeadingHeight, which sets the height and background
     * colour, and from kHeadingLabel elements. A heading label whose value is just its own name
     * "kHeadingLabel" adds no view.
     */
    fun UIDesignHeadingLabel(){
        relativeSubHeader.setVisibility(View.VISIBLE)
        try {
            var intValue =  arrDynamicInterfaceElements!!.size
            for (i in 0..intValue){
                val keyValue = arrDynamicInterfaceElements!![i].name.toString()
                val keyValuesValue =  arrDynamicInterfaceElements!![i].value.toString()
                //kHeadingHeight
                if (keyValue.equals("kHeadingHeight")) {
                    val kHeadingHeight =
                        arrDynamicInterfaceElements!!.firstOrNull { it: beanDynamicInterfaceTable -> it.name == "kHeadingHeight" }
                    val layoutparams: ViewGroup.LayoutParams =
                        relativeSubHeader.getLayoutParams()
                    if (kHeadingHeight != null) {
                        // The height value goes through PixelConverter.getDPFromPX and is then
                        // truncated to an integer.
                        layoutparams.height =
                            PixelConverter(this).getDPFromPX(kHeadingHeight.value.toDouble())
                                .toInt() + 0
                    }
                    relativeSubHeader.setBackgroundColor(
                        ViewConfigurator.getColorFromString(
                            arrDynamicInterfaceElements!![i].bcolor, true
                        )
                    )
                }
                //kHeadingLabel
                if (keyValue.equals("kHeadingLabel")) {
                    if (keyValuesValue != "kHeadingLabel") {
                        buildItem(
                            relativeSubHeader,
                            arrDynamicInterfaceElements!![i],
                            objSurveysFullData,
                            "INFOBOX"
                        )
                    }
                }

            }
        }catch (e : Exception){

        }
    }

    /**
     * Applies the headings, the default footer view and the footer tabs from the configuration. It
     * runs on every configuration response, before the list loads.
     */
    fun UIDesignTable(){
        try {
            var intValue =  arrDynamicInterfaceElements!!.size
            for (i in 0..intValue){
                val keyValue = arrDynamicInterfaceElements!![i].name.toString()
                val keyValuesValue =  arrDynamicInterfaceElements!![i].value.toString()

                if(keyValue == "Path"){
                    txtHeadingLeft.setText(keyValuesValue)
                }
                if(keyValue == "Path2"){
                    txtHeadingRight.setText(keyValuesValue)
                    if (keyValuesValue.length>0){
                        txtHeadingRight.setVisibility(View.VISIBLE)
                    }else{
                        txtHeadingRight.setVisibility(View.GONE)
                    }
                }
                ////UserDefault
                if ((keyValue == "kViewDefault") || (keyValue == "ViewDefault")) {
                    // The default applies only when no tab is chosen ("-1" or "0"), so a tab
                    // picked by the user survives later reloads of the configuration.
                    if ((AppConstants.selecatedFotterView == "-1") || (AppConstants.selecatedFotterView == "0")) {
                        AppConstants.selecatedFotterView = keyValuesValue
                    }
                }
                // A comma list such as "Open,Closed" becomes the tabs ("0","Open") and
                // ("1","Closed"). An empty value hides the tab bar, and each response replaces the
                // tabs and their adapter.
                if ((keyValue == "kViewNames") || (keyValue == "ViewNames")) {
                    arrFooterTabs.clear()
                    if (keyValuesValue.length > 0) {
                        val footersTabsArray: List<String> =
                            keyValuesValue.split(',')
                        for (j in 0..footersTabsArray.size - 1) {
                            arrFooterTabs.add(beanFooterTabs("" + j, footersTabsArray[j]))
                        }
                        if (arrFooterTabs.size > 0) {
                            relativeFooterTabs.setVisibility(View.VISIBLE)
                            adapterFooterTabs = FooterTabsAdapter()
                            adapterFooterTabs!!.setData(
                                this,
                                "SurveysActivity",
                                arrFooterTabs
                            ) { footerTab: beanFooterTabs ->
                                onFooterItemClick(
                                    footerTab
                                )
                            }
                            recyclerviewFooterTabs.setAdapter(adapterFooterTabs)
                        } else {
                            relativeFooterTabs.setVisibility(View.GONE)
                        }
                    }else{
                        relativeFooterTabs.setVisibility(View.GONE)
                    }
                }
            }
        }catch (e : Exception){

        }
    }

    /**
     * Sets the row height from kTableRowHeight plus 40 before conversion, so a value of 60 gives
     * getDPFromPX(100.0). Every kTableLabel element is then drawn into the cell in list order.
     */
    fun buildCell(surveyCell: View, survey: beanSurveysTable) {
        val kTableRowHeight = arrDynamicInterfaceElements?.firstOrNull { it.name == "kTableRowHeight" }

        val kTableLabel =  arrDynamicInterfaceElements.orEmpty().filter { it.name == "kTableLabel" }

        val layoutparams: ViewGroup.LayoutParams = surveyCell.getLayoutParams()
        if (kTableRowHeight != null) {
            layoutparams.height = PixelConverter(this).getDPFromPX(kTableRowHeight.value.toDouble()+40 ).toInt()
        }
        for ( label in kTableLabel) {
            buildItem(surveyCell, label, survey, "CELL")
        }
    }

    /**
     * The parent is cast to RelativeLayout, so callers must pass one. A kTableLabel whose value is
     * "Progress" becomes a horizontal progress bar, and every other element becomes a TextView, or
     * for kInfoButton a button, positioned by its rect.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, surveyData: beanSurveysTable, viewType: String) {
        val layout = parent as RelativeLayout
        // Add the ProgressBar to your layout
        if ((configuration.name == "kTableLabel") && (configuration.value == "Progress")) {
            // Set the color for the progress bar
            val progressColor  = if (!surveyData.progress_BColor.isNullOrEmpty()) {
                ViewConfigurator.getColorFromString(surveyData.progress_BColor, true)
            }else{
                0
            }

            // The width string is parsed as a double and truncated, so "42.7" shows 42 of a
            // maximum of 100. A value of 0 hides the bar.
            val progressValue    = if (!surveyData.progress_RWidth.isNullOrEmpty()) {
               surveyData.progress_RWidth.toDouble().toInt()
            }else {
                0
            }


            // Create the ProgressBar
            val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
            progressBar.id = View.generateViewId()
            progressBar.max = 100

            progressBar.progress =progressValue
            // Set layout parameters for the ProgressBar
            val paramsPG = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                8 // Fixed height in pixels
            )
            paramsPG.topMargin = 180
            paramsPG.bottomMargin = 2 // Add upward buffer
            paramsPG.leftMargin = 110 // Add left buffer
            paramsPG.rightMargin = 110 // Add right buffer
            progressBar.layoutParams = paramsPG
            progressBar.progressDrawable = ContextCompat.getDrawable(
                progressBar.context,
                android.R.drawable.progress_horizontal
            )
            progressBar.progressBackgroundTintList = ColorStateList.valueOf(Color.LTGRAY)
            // Set the color for the progress bar
            progressBar.progressTintList = ColorStateList.valueOf(progressColor) // Use desired color

            if (progressValue ==0){
                progressBar.visibility=View.GONE
            }else{
                progressBar.visibility=View.VISIBLE
            }
            layout.addView(progressBar)
        }else{
            // The TextView is added first so the RelativeLayout gives it
            // RelativeLayout.LayoutParams by default. Both branches below cast its params to that
            // type.
            var extraTextView = TextView(this)
            // Add the TextView to the RelativeLayout
            layout.addView(extraTextView)

            // The button reuses the empty TextView's params object, sized and placed from the
            // rect. Tapping the button or anywhere on the parent layout opens the details screen.
            if (configuration.value == "kInfoButton") {
                var layoutParams = extraTextView.getLayoutParams() as RelativeLayout.LayoutParams
                val extraButton = Button(this)
                layout.addView(extraButton)
                extraButton.setBackgroundResource(R.drawable.info_button)
                val getRects = configuration.rect.replace("", "")
                val getRectsArry: List<String> = getRects.split(",")
                extraButton.setBackgroundResource(R.drawable.info_button)
                extraButton.setOnClickListener {
                    WebviewActivity.uploadPDF=false
                    WebviewActivity.activityName = "SurveysActivity"
                    startActivity(Intent(this@SurveysActivity, WebviewActivity::class.java))
                }
                layout.setOnClickListener {
                    WebviewActivity.uploadPDF=false
                    WebviewActivity.activityName = "SurveysActivity"
                    startActivity(Intent(this@SurveysActivity, WebviewActivity::class.java))
                }
                // Rect parts are x, y, width and height in points. "10,20,100,30" gives left and
                // top margins of ptToPx(10) and ptToPx(20), a width of ptToPx(100) and a height of
                // ptToPx(30).
                if (getRectsArry.isNotEmpty()) {
                    layoutParams.setMargins(
                        ptToPx(getRectsArry[0].toInt()),
                        ptToPx(getRectsArry[1].toInt()),
                        0,
                        0
                    )
                    layoutParams.width = ptToPx(getRectsArry[2].toInt())
                    layoutParams.height = ptToPx(getRectsArry[3].toInt())
                }
                extraButton.setLayoutParams(layoutParams)
            }else{

                val textColor = ViewConfigurator.getColorFromString(configuration.fcolor)
                val getRects = configuration.rect.replace("", "")
                val getRectsArry: List<String> = getRects.split(",")
                // get the layout parameters of the TextView
                var layoutParams = extraTextView.getLayoutParams() as RelativeLayout.LayoutParams
                //text
                extraTextView.setGravity(ViewConfigurator.getAlignForItem(configuration.align))
                extraTextView.setVisibility(View.VISIBLE)
                arrExtraMetaFieldList.clear()
                // The text comes from the configured value, which may be a quoted literal or a
                // field name of the survey.
                extraTextView.text = getTextForItem(surveyData, configuration)

                //size
                if (configuration.fsize.length > 0) {
                    // The configured size is applied in dip minus 2, so "14" becomes 12. This has
                    // to happen before calculateLinesForTextView, which reads the resulting text
                    // size.
                    extraTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.fsize.toFloat()-2)
                }
                extraTextView.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))
                extraTextView.setTextColor(textColor)
                // Cell labels take the configured background colour. For the Status column, the
                // survey's status_FColor replaces both the background and the text colour when it
                // is present.
                if(viewType=="CELL"){
                    extraTextView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor,true))
                    if(configuration.value=="Status"){
                        if (!surveyData.status_FColor.isNullOrEmpty()) {
                            extraTextView.setBackgroundColor(
                                ViewConfigurator.getColorFromString(
                                    surveyData.status_FColor,
                                    true
                                )
                            )
                        }
                        if (!surveyData.status_FColor.isNullOrEmpty()) {
                            extraTextView.setTextColor(
                                ViewConfigurator.getColorFromString(
                                    surveyData.status_FColor
                                )
                            )
                        }
                    }
                }
                if (getRectsArry.isNotEmpty()) {
                    layoutParams.setMargins(
                        ptToPx(getRectsArry[0].toInt()),
                        ptToPx(getRectsArry[1].toInt()),
                        0,
                        0
                    )
                    layoutParams.width = ptToPx(getRectsArry[2].toInt())
                    layoutParams.height = ptToPx(getRectsArry[3].toInt())
                    // The number of lines the box can show is applied as maxLines, with an
                    // ellipsis at the end, so overflowing text is cut rather than spilling out of
                    // its rect.
                    val lines: Int =
                        calculateLinesForTextView(
                            extraTextView,
                            layoutParams.height,
                            layoutParams.width
                        )
                    extraTextView.setEllipsize(TextUtils.TruncateAt.END)
                    extraTextView.setMaxLines(lines)
                    // Only for info-box labels whose active flag is blank or "0". The check waits
                    // for the next layout pass, because the text layout and its ellipsis counts
                    // exist only after measuring.
                    if ((configuration.active.isBlank() || configuration.active == "0") && viewType=="INFOBOX"){
                            this.addViewObserver(extraTextView) {
                                // Lets the full text be read when it is cut off
                                val textLayout = extraTextView.layout
                                if (textLayout != null && textLayout.lineCount > 0 &&
                                    textLayout.getEllipsisCount(textLayout.lineCount - 1) > 0
                                ) {
                                    extraTextView.setTextColor(textColor)
                                    extraTextView.setOnClickListener {
                                        AppConstants.toastMessage(this, extraTextView.text.toString())
                                    }
                                }
                            }
                    }
                }
                // The changed params are set back on the view so the new margins and size take
                // effect.
                extraTextView.setLayoutParams(layoutParams)
            }
        }
    }

    /**
     * A value containing '/' ends each piece with the platform line separator, a value containing
     * '+' ends each piece with a space, and any other value is looked up as one key.
     */
    private fun getTextForItem(surveyData: beanSurveysTable, configuration: beanDynamicInterfaceTable): String {
        if (configuration.value.contains('/')) {
            var strLineText = ""
            val meta: List<String> = configuration.value.split(*charArrayOf())
            for (key in meta) {
                strLineText = if (key.startsWith('$')) {
                    strLineText + getTextFromConfig(surveyData, key) + System.lineSeparator()
                } else {
                    strLineText + getTextFromConfig(surveyData, key) + System.lineSeparator()
                }
            }
            return strLineText
        }

        if (configuration.value.contains('+')) {
            var strLineText = ""
            val meta: List<String> = configuration.value.split(*charArrayOf())
            for (key in meta) {
                strLineText = if (key.startsWith('$')) {
                    strLineText + getTextFromConfig(surveyData, key) + " "
                } else {
                    strLineText + getTextFromConfig(surveyData, key) + " "
                }
            }
            return strLineText
        }

        return getTextFromConfig(surveyData, configuration.value)
    }

    /**
     * A value starting with a double quote is returned with all quotes removed, so "\"Total\""
     * gives Total. Otherwise the name is matched without regard to case, so "DocNum" gives docNum,
     * and unknown names give an empty string.
     */
    private fun getTextFromConfig(surveyData: beanSurveysTable, configuration: String): String {
        if (configuration.startsWith("\"")) {
            // User need to get the text of given key in case of value: "Text"
            return configuration.replace("\"", "")
        }

        return when (configuration.lowercase()) {
            "basecode" -> surveyData.baseCode
            "docnum" -> surveyData.docNum
            "percentage" -> surveyData.percentage
            "name" -> surveyData.name
            "display" -> surveyData.display
            "docdate" -> surveyData.docDate
            else -> ""
        }
    }

    /**
     * Divides the height by the floored text size in pixels and drops one line when more than one
     * fits. A height of 90 with a text size of 28.6 gives floor(90/28) = 3, reduced to 2 lines.
     */
    private fun calculateLinesForTextView(textView: TextView, itemHeight: Int, itemWidth: Int): Int {
        val textSize: Float = floor(textView.textSize)
        var lineCount = floor(itemHeight / textSize).toInt()
        if (lineCount> 1) {
            lineCount = lineCount -1
        }
        return lineCount
    }

    /**
     * The listener removes itself on its first call, so the function runs exactly once, after the
     * next global layout.
     */
    private fun addViewObserver(view: TextView, function: () -> Unit) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                function()
            }
        })
    }

    /**
     * Converts points from configuration rects into pixels using a PixelConverter for this
     * activity.
     */
    private fun ptToPx(pt: Int): Int {
        return PixelConverter(this).getPxFromPt(pt).toInt()
    }
    private fun onFooterItemClick(objFooterTab : beanFooterTabs) {
        AppConstants.selecatedFotterView = objFooterTab.name
        AppConstants.getDynamicInterfaceGETPATH(this@SurveysActivity, "SurveysActivity", relativeProgress, this)
    }
    //////////getDynamicInterfaceGETPATH  onDynamicInterfcaeElementListener
    override fun onSuccessResponse(getDynamicInterfaceGETPATH: ArrayList<beanDynamicInterfaceTable>?) {
        // The elements are stored before the list is requested, because row cells and info labels
        // are built from them.
        arrDynamicInterfaceElements = getDynamicInterfaceGETPATH
        UIDesignTable()
        getSurveysList(edtSearch.text.toString())
    }

    override fun onFailedResponse(error: String?) {
        AppConstants.toastMessage(this@SurveysActivity, error)
    }
    private fun getSurveysList(searchText: String) {
        runOnUiThread{
            relativeProgress.setVisibility(View.VISIBLE)
        }
        // Quotes in the filter are doubled so the text stays inside its literal
        val commandGetSurveys = AppConstants.commandGetSurveys +
                "@HostName='" + deviceName +
                "',@ObjType='" + objScenarios!!.objType +
                "',@UserCode='" + userCode +
                "',@Filter='" + searchText.replace("'", "''") +
                "',@View='" + AppConstants.selecatedFotterView + whsCodeWareHouse +
                "',@Scenario='" + objScenarios!!.scenario + "'"
        AppConstants.logD("GET SURVEYS LIST Request","URL => $commandGetSurveys")
        API.getAPI(this@SurveysActivity)
            .getSurveysList(AppConstants.appDatabase, commandGetSurveys)
            .enqueue(object : Callback<beanSurveys?> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    call: Call<beanSurveys?>,
                    response: Response<beanSurveys?>
                ) {
                    AppConstants.logD("DOCUMENTS Response", response.body().toString())
                    if (response.body() != null) {
                        val surveysResponse = response.body()!!
                        val strMessage = surveysResponse.status.message
                        // With a positive count, the rows are replaced, row 0 is selected and its
                        // info box is loaded. With zero, the rows are replaced and nothing is
                        // selected. Either way a sound plays, unless a broadcast already played
                        // one, in which case the flag is just re-armed.
                        if (surveysResponse.status.count > 0) {
                            runOnUiThread{
                                relativeProgress.setVisibility(View.GONE)
                            }
                            if (isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@SurveysActivity, "")
                            } else {
                                isRefreshSoundNeeded = true
                            }
                            arrSurveys.clear()
                            arrSurveys.addAll(surveysResponse.table)
                            adapterSurveys!!.notifyDataSetChanged()
                            AppConstants.selectedIndex = 0
                            AppConstants.selectedPreviousIndex = -1
                            listItemClicked(arrSurveys[0], "")

                        } else {
                            runOnUiThread{
                                relativeProgress.setVisibility(View.GONE)
                            }
                            if (isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@SurveysActivity, "")
                            } else {
                                isRefreshSoundNeeded = true
                            }
                            arrSurveys.clear()
                            arrSurveys.addAll(surveysResponse.table)
                            adapterSurveys!!.notifyDataSetChanged()
                        }
                    } else {
                        // The message comes from status.message in a JSON error body. When the
                        // body is missing or is not that JSON, a fixed text is used, and then it
                        // is shown with a sound.
                        val strMessage: String
                        strMessage = if (response.errorBody() == null) {
                            "Problem executing GETDOCNUM"
                        } else {
                            try {
                                val errorBody = response.errorBody()
                                val jObjError = JSONObject(errorBody!!.string())
                                jObjError.getJSONObject("status").getString("message")
                            } catch (e: JSONException) { "Problem executing GETDOCNUM" }
                        }
                        runOnUiThread{
                            relativeProgress.setVisibility(View.GONE)
                        }
                        AppConstants.soundGlobleFuncation(this@SurveysActivity, "")
                        AppConstants.toastMessage(this@SurveysActivity, "" + strMessage)
                    }
                }

                // Network or conversion failures hide the progress overlay, play a sound and show
                // the throwable's message.
                override fun onFailure(call: Call<beanSurveys?>, t: Throwable) {
                    runOnUiThread{
                        relativeProgress.setVisibility(View.GONE)
                    }
                    AppConstants.soundGlobleFuncation(this@SurveysActivity, "")
                    AppConstants.toastMessage(
                        this@SurveysActivity,
                        "GET Survey FAILURE => " + t.localizedMessage
                    )
                }
            })
    }

    ///////////
    private fun refresh() {
        // Reloads with the current search text and the selected footer view.
        getSurveysList(edtSearch.text.toString())
    }

    private fun showActionsForLine() {
        // The scenario is copied into AppConstants.objScenariosMain before the sheet opens. This
        // call and showActions differ only in the fourth argument, true here and false there.
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(
            this,
            "SURVEYS",
            "SurveysActivity",
            true,
            ""
        )
    }

    private fun showActions() {
        // Opened from relativeActions for the screen as a whole, with the same title and screen
        // name as the line sheet.
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(
            this,
            "SURVEYS",
            "SurveysActivity",
            false,
            ""
        )
    }
}
