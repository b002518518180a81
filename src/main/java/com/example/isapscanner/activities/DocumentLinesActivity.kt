/*
 * Shows the lines of one document as a list whose cells, bottom info box and sub-header are built
 * at runtime from a layout description, and routes barcode scans to those lines. onCreate wires
 * the views and requests the layout with this activity as listener; onSuccessResponse stores the
 * elements, applies table settings and loads the lines, and each load selects a row and requests
 * its info-box data, which returns through onSuccessInfoBoxResponseDocumentsLine. Scans arrive
 * from the EMDK hardware scanner, the manual scan field, the camera scanner screen and a local
 * broadcast. Pending work is shared through AppConstants fields (scannResult, scannAction,
 * rebuildMeta, itemCodeLine, selection indexes), which onResume and the broadcast receiver read
 * and clear, and objScenarios must be set before the first list request.
 */
package com.example.isapscanner.activities

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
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
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.DocumentLinesAdapter
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanAttachment.OnActivityResultListener
import com.example.isapscanner.models.beanAttachment.responseAttachmentCallBack
import com.example.isapscanner.models.beanCalculateValue.beanItemData
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLine
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLineTable
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentLineListener
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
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
import java.io.File
import java.util.Locale
import kotlin.math.floor

/**
 * Besides its own screen logic, the activity is the callback target for the layout request, the
 * info-box request, the action sheet and file attachment, and the EMDK manager, scanner status and
 * scanner data events, so most of its flow starts in one of these overrides.
 */
class DocumentLinesActivity : AppCompatActivity(), onDynamicInterfcaeElementListener,
    onInfoBoxDocumentLineListener, OnActivityResultListener, responseAttachmentCallBack,
    EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {

    private lateinit var recyclerDocumentsLine: RecyclerView
    private var adapterDocumentLines: DocumentLinesAdapter? = null
    /**
     * The adapter is handed this same list instance in onCreate, so later loads change it in place
     * with clear/addAll and then notify the adapter; assigning a new list after setData would
     * leave the adapter drawing the old one.
     */
    private var arrDocumentsLines = ArrayList<beanDocumentsLineTable>()
    /**
     * Set only from a non-null info-box response. The UIDesign methods read it inside try blocks,
     * so reading it before the first response throws and is caught there, leaving that panel
     * partly built.
     */
    private lateinit var objDocumentLineFullData: beanDocumentsLineTable
    private var adapterFooterTabs: FooterTabsAdapter? = null
    private var arrFooterTabs = ArrayList<beanFooterTabs>()
    private lateinit var relativeProgress: RelativeLayout
    /**
     * These four values are read from preferences in onCreate; deviceName, userCode and
     * whsCodeWareHouse go into every line-list request string.
     */
    var deviceName: String = ""
    var userCode: String = ""
    var whsCodeWareHouse: String = ""
    var loginPassword: String = ""

    private lateinit var txtHeadingLeft: TextView
    private lateinit var txtHeadingRight: TextView
    private lateinit var relativeActions: RelativeLayout
    private lateinit var relativeSubHeader: RelativeLayout
    private lateinit var relativeBottomView: RelativeLayout
    private lateinit var relativeErrorLayout: RelativeLayout
    private lateinit var relativeFooterTabs: RelativeLayout
    private lateinit var lnrBack: LinearLayout
    private lateinit var imageSearch: ImageView
    private lateinit var btnScanAuto: Button
    private lateinit var edtSearch: EditText
    private lateinit var edtScan: EditText
    private lateinit var imageScanner: ImageView
    private lateinit var containerSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerviewFooterTabs: RecyclerView
    private lateinit var linearTitlesView: LinearLayout

    /**
     * Track whether the search field and the manual scan field are showing, so each toggle button
     * knows which way to switch.
     */
    var isSearchVisible = false
    var isScanVisible = false

    /**
     * Last search text that actually triggered a load; the delayed search check skips a request
     * when the text still equals it.
     */
    var searchTMP = ""
    /**
     * Turned off when a broadcast plays its own sound, so the next list load does not also play
     * the default sound; nothing in this class turns it back on.
     */
    var isRefreshSoundNeeded = true
    /**
     * One-shot flag read by onResume and refresh(): when true the layout is requested again (which
     * also reloads the lines); paths that have already refreshed set it false, and onResume sets
     * it back to true after skipping.
     */
    var isGetPathNeeded = true
    /**
     * Checked by the delayed search check before it clears and reloads the list.
     */
    var isSearchChangedActionNeeded = true
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Assigned in onOpened once getEMDKManager succeeds; on devices where that never happens it
     * stays uninitialized, which is why the release calls are wrapped in try blocks.
     */
    private lateinit var emdkManager : EMDKManager
    private lateinit var barcodeManager : BarcodeManager
    /**
     * Reset to null in onResume so that initScanner, called from onOpened, fetches and enables a
     * fresh device each time the manager is reopened.
     */
    private var scanner : Scanner? = null
    /**
     * All three flags start false and this class only resets them to false, so on IDLE the trigger
     * is set to HARD, setDecoders is skipped and read() is allowed.
     */
    private var bSoftTriggerSelected = false
    private var bDecoderSettingsChanged = false
    private var bExtScannerDisconnected = false
    private var statusString = ""

    /**
     * Static inputs set before this screen opens; objScenarios supplies objType for the list
     * request and is copied to AppConstants.objScenariosMain before any action sheet is shown.
     */
    companion object {
        var objDocuments: beanDocumentTable? = null
        var objScenarios: beanScenarios? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_documents_lines)

        //Set Status Bar Color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(resources.getColor(R.color.colorRed));

        deviceName = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCodeWareHouse =
            AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
        loginPassword =
            AppPreference.getStringPreference(this, AppPreference.login_password)

        // Clears the selection state left in AppConstants by an earlier screen; "-1" for the
        // footer view means none is chosen yet, which lets UIDesignTable apply the layout's
        // default view.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        AppConstants.selectedViewIndex = -1
        AppConstants.selecatedFotterView = "-1"

        // Drops any scan result or action left from before, so the onResume that follows onCreate
        // does not act on it.
        AppConstants.scannResult = ""
        AppConstants.scannAction = ""

        recyclerDocumentsLine = findViewById(R.id.recyclerDocumentsLine)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.colorRed))
        // The sub-header and the bottom info box stay hidden until UIDesignHeadingLabel and
        // UIDesignKInfoBox fill and show them.
        relativeSubHeader = findViewById(R.id.relativeSubHeader); relativeSubHeader.visibility =
            View.GONE
        relativeBottomView = findViewById(R.id.relativeBottomView)
        relativeFooterTabs = findViewById(R.id.relativeFooterTabs)
        relativeBottomView.visibility = View.GONE
        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnScanAuto = findViewById(R.id.btnScanAuto)
        imageScanner = findViewById(R.id.imageScanner)
        edtSearch = findViewById(R.id.edtSearch)
        edtScan = findViewById(R.id.edtScan)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        txtHeadingRight = findViewById(R.id.txtWHS)
        linearTitlesView = findViewById(R.id.linearTitlesView)

        txtHeadingLeft.text = "LINES"
        txtHeadingRight.text = "" + whsCodeWareHouse
        // Fresh lists are created here, before the adapters receive them; after this point the
        // instances must not be replaced.
        arrDocumentsLines = ArrayList()
        arrFooterTabs = ArrayList()
        // Registering here and again in onResume is harmless because registerLocalReceiver first
        // unregisters any receiver it already holds.
        registerLocalReceiver()

        // Enter or Go only hides the keyboard; returning false leaves the key to default handling,
        // and the search itself runs from the text watcher.
        edtSearch.setOnEditorActionListener { textView, id, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || id == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this, edtSearch)
            }
            return@setOnEditorActionListener false
        }
        recyclerDocumentsLine.setHasFixedSize(true)
        recyclerDocumentsLine.setNestedScrollingEnabled(false)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerDocumentsLine.layoutManager = linearLayoutManager
        adapterDocumentLines = DocumentLinesAdapter()
        // The adapter receives data and callbacks only when a scenario is set; row clicks load
        // that line's info box with no action, and each row's container is filled by buildCell
        // from the layout description.
        if (objScenarios != null) {
            adapterDocumentLines!!.setData(
                this,
                arrDocumentsLines,
                { cartDocumentLine: beanDocumentsLineTable ->
                    listItemClicked(cartDocumentLine, "")
                },
                { relativeBottomView: RelativeLayout, cartDocumentLine: beanDocumentsLineTable ->
                    buildCell(relativeBottomView, cartDocumentLine)
                })
        }
        recyclerDocumentsLine.adapter = adapterDocumentLines

        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.setNestedScrollingEnabled(false)
        val footerLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerviewFooterTabs.layoutManager = footerLayoutManager

        lnrBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Toggles between the title views and the search field; closing clears the text, which
        // through the text watcher reloads the list with an empty filter two seconds later if that
        // differs from searchTMP.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.visibility = View.VISIBLE
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.visibility = View.GONE
                edtSearch.setText("")
                AppConstants.hideKeyboard(this, edtSearch)
            } else {
                linearTitlesView.visibility = View.GONE
                isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close)
                edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // The auto-scan button and the manual scan field replace each other; opening the field
        // focuses it and asks for the soft keyboard.
        btnScanAuto.setOnClickListener {
            if (isScanVisible) {
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this, edtScan)
            } else {
                isScanVisible = true
                btnScanAuto.visibility = View.GONE
                edtScan.visibility = View.VISIBLE
                edtScan.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }


        }
        // Opens the camera scanner when permissions are granted, telling it which screen to return
        // results to through its static activityName; otherwise the camera permission is requested
        // with request code 101.
        imageScanner.setOnClickListener {
            if (AppConstants.hasPermissions(this)) {
                QRScannerActivity.activityName = "DocumentLinesActivity"
                val intent = Intent(this, QRScannerActivity::class.java)
                startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA), 101
                )
            }
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Debounces typing: every change posts a check to run 2000 ms later, and the check
            // reads the live Editable, so it sees the text as it is then. Typing "a" then "b"
            // quickly posts two checks; the first finds "ab", loads and stores it in searchTMP,
            // the second finds "ab" again and does nothing.
            override fun afterTextChanged(s: Editable?) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    if (isSearchChangedActionNeeded) {
                        if (searchTMP != s.toString()) {
                            // The old rows are cleared and the previous selection forgotten before
                            // the request, so the filtered result is not mixed with stale lines.
                            AppConstants.selectedPreviousIndex = -1
                            arrDocumentsLines.clear()
                            adapterDocumentLines?.notifyDataSetChanged()
                            getDocumentLinesList(s.toString())
                            AppConstants.logE("SEARCH TEXT", s.toString())
                            searchTMP = s.toString()
                        }
                    }
                }, 2000)
            }
        })

        // Done, or an Enter key-down, submits the trimmed text; blank input only shows a message.
        // In both cases the field is closed and the button restored, and returning true consumes
        // the key so the editor does not process it again.
        edtScan.setOnEditorActionListener { textView, id, event ->
            if (id == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                val text = edtScan.text.toString().trim()
                AppConstants.hideKeyboard(this, edtScan)
                if (text != "") {
                    AppConstants.calculateValueAPIs(this, "DocumentLinesActivity", text, relativeProgress,false)
                    // The scan has already been handed on, so any stored scan result is cleared to
                    // keep onResume from acting on it a second time.
                    AppConstants.scannResult = ""
                } else {
                    AppConstants.toastMessage(this, "Scan Cancled")
                }
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this, edtScan)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        relativeActions.setOnClickListener {
            showActions()
        }
        // The swipe spinner is stopped at once; the load shows progress through relativeProgress
        // instead.
        containerSwipeRefreshLayout.setOnRefreshListener(OnRefreshListener {
            containerSwipeRefreshLayout.isRefreshing = false
            getDocumentLinesList(edtSearch.text.toString())
        })
        // First layout request; the flag is cleared so the onResume that follows creation does not
        // send a second one, and onResume then resets it to true.
        AppConstants.getDynamicInterfaceGETPATH(this, "DocumentLinesActivity",relativeProgress,this)
        isGetPathNeeded = false
        // Handles the case where the screen was opened from a notification carrying a confirmation
        // action.
        manageNotificationConformation()
    }

    /**
     * Order matters: UIDesignTable sets extraCommand and the default footer view before
     * getDocumentLinesList puts that view into the request.
     */
    override fun onSuccessResponse(elements: ArrayList<beanDynamicInterfaceTable>?) {
        arrDynamicInterfaceElements = elements
        UIDesignTable()
        UIDesignHeadingLabel()
        getDocumentLinesList(edtSearch.text.toString())

    }

    override fun onFailedResponse(errorMessage: String?) {
        AppConstants.toastMessage(this, errorMessage)
    }

    /**
     * Release is wrapped because emdkManager may never have been assigned on devices without EMDK
     * support.
     */
    override fun onDestroy() {
        super.onDestroy()
        try{
            emdkManager.release();
        }catch (e: Exception) {}
    }


    /**
     * The receiver is unregistered while the screen is stopped and registered again in onResume.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }
    /**
     * isNextControlerDisable is cleared on leaving; UIDesignTable sets it again when the layout
     * has kNextDisabled equal to "1". The EMDK manager is released here and requested again in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.isNextControlerDisable = false
        try{
            emdkManager.release()
        }catch (e: Exception) {}
    }

    override fun onResume() {
        super.onResume()
        // Another screen can ask for a fresh list by setting isReloadPage; it is cleared first so
        // the reload happens once.
        if(AppConstants.isReloadPage){
            AppConstants.isReloadPage = false
            getDocumentLinesList(edtSearch.text.toString())
        }
        registerLocalReceiver()
        // getEMDKManager reports through onOpened, which builds the barcode manager and the
        // scanner; a non-success status is only logged.
        try{
            scanner = null
            val results = EMDKManager.getEMDKManager(
                applicationContext,
                this
            )
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else {
                // Change the status
                updateStatus("EMDKManager object initialization is   in   progress.......")
            }
        }catch (e: Exception){
            Log.e("TAG Error=> ", "Your device is not supported scanning functionality. Please try to check in Zebra Device.");
        }
        // Pending meta from a broadcast is applied here; when the pending action is INFO, the meta
        // is dropped and the manually entered scan text is looked up instead.
        if(AppConstants.rebuildMeta.length > 0){
           if(AppConstants.scannAction == "INFO"){
               AppConstants.rebuildMeta = ""
               AppConstants.scannAction = ""
               strQRScannResult(AppConstants.manualScanText)
           }else
               rebuildMeta(AppConstants.rebuildMeta)
        }
        else if(AppConstants.scannResult.length > 0){
            val actualScanResult = AppConstants.scannResult
            AppConstants.scannResult = ""
            var scannAction = AppConstants.scannAction
           if(scannAction.isEmpty() || scannAction.equals("REFRESH", ignoreCase = true)){
                scannAction = "NEXT"
            }
            AppConstants.scannAction = ""
            if (arrDocumentsLines.size > 0) {
                for (i in 0 until arrDocumentsLines.size) {
                    val tempScanResult = arrDocumentsLines[i].itemCode.toString().trim()
                    if (tempScanResult.equals(actualScanResult,true)) {
                        AppConstants.itemCodeLine = tempScanResult
                        recyclerDocumentsLine.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        listItemClicked(arrDocumentsLines[i], scannAction)
                        break
                    }
                }
            }
        }
        else if(AppConstants.itemCodeLine != "" && AppConstants.itemCodeLine != "-1"){
            if(arrDocumentsLines.size > 0) {
                for (i in 0 until arrDocumentsLines.size) {
                    if (arrDocumentsLines[i].itemCode.toString().trim() == AppConstants.itemCodeLine) {
                        recyclerDocumentsLine.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        adapterDocumentLines?.notifyItemChanged(i)
                        isGetPathNeeded = false
                        break
                    }
                }
            }
        }
        else{
            isGetPathNeeded = false
        }
        // The flag is one-shot: when it was false, only the reset to true happens, so the
        // following resume reloads unless something clears it again.
        if (isGetPathNeeded) {
            AppConstants.getDynamicInterfaceGETPATH(this, "DocumentLinesActivity",relativeProgress,this)
        } else {
            isGetPathNeeded = true
        }
        AppConstants.requestNotificationPermission(this)
        // Message polling runs only when the interval is positive; a message is shown as a dialog
        // in the foreground or as a local notification otherwise, and its sound is played when one
        // is named.
        if(AppConstants.appMessageInterval.toInt() > 0) {
            MessagePollingManager.setListener { status, messageModel ->
                runOnUiThread {
                    if (status == "Success") {
                        if (AppConstants.isAppInForeground(this)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            AppConstants.alertMessageDialog(this, messageModel, false)
                        } else {
                            AppConstants.sendLocalNotification(this, messageModel)
                        }
                        if (messageModel?.sound != "") {
                            AppConstants.soundGlobleFuncation(this, messageModel?.sound.toString())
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
     * Reads the extras of the intent that opened this screen and cancels the notification named by
     * notification_id (-1 when absent). A confirmation is sent when the action is "YES" or an
     * empty string; a missing action extra gives null, so nothing is sent.
     */
    fun manageNotificationConformation(){
        if (intent != null) {
            val notificationId = intent.getIntExtra("notification_id", -1)
            val action = intent.getStringExtra("notification_action")
            val message = intent.getStringExtra("msg")
            val messageID = intent.getStringExtra("messageID")

            // Dismiss the notification
            NotificationManagerCompat.from(this).cancel(notificationId)
            if (action == "YES") {
                AppConstants.getConformationMessage(this, messageID.toString(), action)
            } else if (action == "") {
                AppConstants.getConformationMessage(this, messageID.toString(), action)
            }
        }
    }
    // Get Documents List
    private fun getDocumentLinesList(searchText: String) {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        // Quotes in the filter are doubled so they stay inside the quoted parameter
        val safeSearchText = searchText.replace("'", "''")
        val url =
            AppConstants.commandDocumentsGetItems + "@HostName='" + deviceName + "',@ObjType='" + objScenarios!!.objType + "',"+
                    "@UserCode='" + userCode + "', @DocNum='" + AppConstants.docNum + "', @Filter='" + safeSearchText + "', @View='" + AppConstants.selecatedFotterView + "',"+
                    "@Scenario='" + AppConstants.scenario +""+ whsCodeWareHouse +""+ AppConstants.locCode + "'"
        AppConstants.logD("GETLIST Request", "URL => " + url)
        API.getAPI(this)!!.getDocumentLineList(
            AppConstants.appDatabase,
            url)!!.enqueue(object : Callback<beanDocumentsLine?> {
            override fun onResponse(
                call: Call<beanDocumentsLine?>,
                response: Response<beanDocumentsLine?>
            ) {
                AppConstants.logD("GETLIST Response", "" + response.body().toString())
                if (response.body() != null) {
                    val body = response.body()
                    val statusMessage = body!!.status.message
                    // A positive count replaces the rows, marks row 0 selected and loads its info
                    // box; this expects the table to hold at least one row whenever count is above
                    // zero.
                    if (body.status.count > 0) {
                        runOnUiThread { relativeProgress.setVisibility(View.GONE) }
                        if (isRefreshSoundNeeded) {
                            AppConstants.soundGlobleFuncation(this@DocumentLinesActivity, "")
                        } else {
                            isRefreshSoundNeeded = false
                        }

                        arrDocumentsLines.clear()
                        arrDocumentsLines.addAll(body.table)
                        adapterDocumentLines!!.notifyDataSetChanged()
                        AppConstants.selectedIndex = 0
                        AppConstants.selectedPreviousIndex = -1

                        listItemClicked(arrDocumentsLines[0], "")
                    } else {
                        runOnUiThread { relativeProgress.setVisibility(View.GONE) }
                        if (isRefreshSoundNeeded) {
                            AppConstants.soundGlobleFuncation(this@DocumentLinesActivity, "")
                        } else {
                            isRefreshSoundNeeded = false
                        }

                        arrDocumentsLines.clear()
                        arrDocumentsLines.addAll(body.table)
                        adapterDocumentLines!!.notifyDataSetChanged()
                        if (AppConstants.scannResult != "") {
                            locateAndAction(AppConstants.scannResult, AppConstants.scannAction)
                        }
                    }
                } else {
                    // A default message is used unless the error body is JSON with status.message,
                    // in which case that text is shown instead.
                    var message = "Problem executing GETITEMS"
                    if (response.errorBody() != null) {
                        val error = response.errorBody()!!.string()
                        try {
                            val errorObject = JSONObject(error)
                            message = errorObject.getJSONObject("status").getString("message")
                        } catch (e: JSONException) {
                        }
                    }
                    runOnUiThread { relativeProgress.setVisibility(View.GONE) }
                    AppConstants.soundGlobleFuncation(this@DocumentLinesActivity, "")
                    AppConstants.toastMessage(this@DocumentLinesActivity, "GETITEMS ERROR => $message")
                }
            }

            // Network or conversion failure: progress is hidden, the default sound plays and the
            // reason is shown.
            override fun onFailure(call: Call<beanDocumentsLine?>, t: Throwable) {
                runOnUiThread { relativeProgress.setVisibility(View.GONE) }
                AppConstants.soundGlobleFuncation(this@DocumentLinesActivity, "")
                AppConstants.toastMessage(
                    this@DocumentLinesActivity,
                    "ITEM DETAIL LIST fail => Failure => " + t.localizedMessage
                )
            }
        })
    }

    /**
     * With the flag set, the layout is requested and onSuccessResponse reloads the lines;
     * otherwise only the lines are reloaded with the current search text.
     */
    private fun refresh(){
        if (isGetPathNeeded) {
            AppConstants.getDynamicInterfaceGETPATH(
                this,
                "DocumentLinesActivity",
                relativeProgress,
                this
            )
        } else {
            getDocumentLinesList(edtSearch.text.toString())
        }
    }
    /**
     * Looks up a manually entered code among item codes, ignoring case, and opens the matching
     * line with INFO. Both manualScanText and scannResult are cleared first; with no loaded lines
     * nothing is shown at all.
     */
    private fun strQRScannResult(strScanString: String) {
        AppConstants.manualScanText = ""
        if (strScanString != "") {
            val actualScanResult = strScanString.trim()
            AppConstants.scannResult = ""
            if (arrDocumentsLines.size > 0) {
                var found = false
                for (i in 0 until arrDocumentsLines.size) {
                    val tempScanResult = arrDocumentsLines[i].itemCode.toString().trim()
                    if (tempScanResult.equals(actualScanResult,true)) {
                        AppConstants.itemCodeLine = tempScanResult
                        recyclerDocumentsLine.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        listItemClicked(arrDocumentsLines[i], "INFO")
                        found = true
                        break
                    }
                }
                if (!found) {
                    AppConstants.toastMessage(this, "Scan Result not found")
                }
            }
        } else {
            AppConstants.toastMessage(this, "Scan Cancled")
        }
    }

    /**
     * Applies a JSON list of row updates. For each line, the first entry with mode
     * ItemsRowLabelValue, field Display and a line equal to the line's lineNum replaces its
     * display text; once one line has been updated, the outer loop stops.
     */
    private fun rebuildMeta(metarefresh : String) {
        val gson = Gson()
        val objMeta: List<beanItemData> = gson.fromJson(
            metarefresh, object : TypeToken<List<beanItemData>>() {}.type
        )
        if (arrDocumentsLines.size > 0) {
            val handler = Handler(Looper.getMainLooper())
            var runnable: Runnable? = null

            for (j in 0 until arrDocumentsLines.size) {
                val temAccessNo = arrDocumentsLines[j].lineNum.toString().trim()
                var isBreak = false
                for (jsonFile in objMeta) {
                    if (jsonFile.mode == "ItemsRowLabelValue" && jsonFile.field == "Display") {
                        if (jsonFile.line == temAccessNo) {
                            try {
                                arrDocumentsLines[j].display = jsonFile.value
                                adapterDocumentLines?.notifyItemChanged(j)
                                // When the first word of the new display equals the line quantity,
                                // e.g. display "5 of 5" with quantity "5", the row is removed
                                // after one second; a newer scheduled removal cancels the earlier
                                // one, and the index captured at scheduling is removed when the
                                // runnable runs.
                                if(arrDocumentsLines[j].display.split(" ")[0] == arrDocumentsLines[j].quantity) {
                                    runnable?.let { handler.removeCallbacks(it) }
                                    // Schedule the new runnable with a 1000ms delay
                                    val position = j
                                    runnable = Runnable {
                                        arrDocumentsLines.removeAt(position)
                                        adapterDocumentLines?.notifyDataSetChanged()
                                    }
                                    // Post the runnable with a delay of 1000 milliseconds (1 second)
                                    handler.postDelayed(runnable!!, 1000)
                                }
                                isBreak = true
                            } catch (e: Exception) {
                                // An exception while updating this entry moves on to the next meta
                                // entry instead of ending the search.
                                continue
                            }
                            break
                        }
                    }
                }
                if (isBreak) {
                    break
                }

                // Scroll to the scanned item if not found in meta
                val actualScanResult = AppConstants.scannResult
                AppConstants.scannResult = ""
                if (arrDocumentsLines.size > 0) {
                    for (i in 0 until arrDocumentsLines.size) {
                        val tempScanResult = arrDocumentsLines[i].itemCode.toString().trim()

                        if (tempScanResult.equals(actualScanResult, ignoreCase = true)) {
                            AppConstants.itemCodeLine = tempScanResult
                            recyclerDocumentsLine.layoutManager?.scrollToPosition(i)
                            AppConstants.selectedIndex = i
                            AppConstants.selectedPreviousIndex = i
                            adapterDocumentLines?.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
            // Marks the screen as already refreshed only when there were lines to update; the
            // pending meta is cleared in every case.
            isGetPathNeeded = false
        }
        AppConstants.rebuildMeta = ""
    }

    /**
     * Handles refresh broadcasts from inside the app. Any held receiver is unregistered first so
     * only one is active, and RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     */
    private fun registerLocalReceiver() {
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val strMessage =
                    intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                val strFilter = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter") ?: ""
                var strAction = intent.getStringExtra("com.interconcept.isapscanner.refresh.action") ?: ""
                val strScanResult = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan") ?: ""
                val strSound = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound") ?: ""
                val strMetaRefresh = intent.getStringExtra("com.interconcept.isapscanner.refresh.metarefresh") ?: ""
                // A broadcast sound is played immediately and disables the default sound of later
                // list loads.
                if (strSound != "") {
                    AppConstants.soundGlobleFuncation(this@DocumentLinesActivity, strSound)
                    isRefreshSoundNeeded = false
                }
                // Filter "!" means refresh first: apply the meta when given, otherwise reload. If
                // the scan value equals a loaded line number, that line is selected, remembered in
                // AppConstants and entered at once.
                if (strFilter == "!") {
                    isGetPathNeeded = true
                    if(strMetaRefresh != ""){
                        rebuildMeta(strMetaRefresh)
                    }
                    else{
                        refresh();
                    }
                    var tempScanResult = strScanResult.trim()
                    if (tempScanResult.isNotEmpty()) {
                        if (arrDocumentsLines.size > 0) {
                            for (i in 0 until arrDocumentsLines.size) {
                                val lineNumber = arrDocumentsLines[i].lineNum.toString().trim()
                                if (lineNumber == tempScanResult) {
                                    AppConstants.selectedIndex = i;
                                    AppConstants.selectedPreviousIndex = i;
                                    AppConstants.lineNum = arrDocumentsLines[i].lineNum
                                    AppConstants.itemCodeLine = arrDocumentsLines[i].itemCode
                                    AppConstants.scannResult = ""
                                    AppConstants.scannAction = ""
                                    adapterDocumentLines?.enterCurrentDocumentLineBox();
                                    return
                                }
                            }
                        }
                    }
                    //Store scan result to use in onResume
                    AppConstants.scannResult = strScanResult
                    AppConstants.scannAction = strAction
                } else {
                    // Other broadcasts first try to act on the scan by line number; when that
                    // succeeds nothing else runs. An empty action is treated as REFRESH, so a
                    // broadcast with only a message still reloads the screen.
                    if (strScanResult != "") {
                        AppConstants.toastMessage(this@DocumentLinesActivity, strScanResult)
                        AppConstants.scannResult = ""
                        if (locateAndAction(strScanResult, strAction)) return
                    }
                    if (strMessage != null && strMessage.length > 0) {
                        AppConstants.toastMessage(this@DocumentLinesActivity, strMessage)
                    }
                    if (strAction == "") {
                        isGetPathNeeded = true
                        strAction = "REFRESH"
                        }
                    if (strAction == "REFRESH") {
                        isGetPathNeeded = true
                        refresh();
                        }
                    }
            }
        }
        // The receiver listens for the app's refresh action.
        registerReceiver(
            broadcastReceiver,
            IntentFilter("com.interconcept.isapscanner.refresh"),
            RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Finds the line whose trimmed lineNum equals the scan value exactly, selects and scrolls to
     * it, and runs listItemClicked with the action, using NEXT for empty or REFRESH. Returns false
     * when the list is empty or nothing matches, e.g. scan "3" matches only a line whose lineNum
     * is "3".
     */
    private fun locateAndAction(strScanResult: String, strAction: String): Boolean {
        if (arrDocumentsLines.size > 0) {
            for (i in 0 until arrDocumentsLines.size) {
                val tempScanResult = arrDocumentsLines[i].lineNum.toString().trim()
                if (tempScanResult == strScanResult) {
                    recyclerDocumentsLine.layoutManager?.scrollToPosition(i)
                    AppConstants.selectedIndex = i
                    AppConstants.selectedPreviousIndex = i
                    val action = if (strAction.isEmpty() || strAction.equals("REFRESH", ignoreCase = true)) "NEXT" else strAction
                    listItemClicked(arrDocumentsLines[i], action)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unregistering a receiver that is not registered throws; that happens when onStop is followed
     * by onResume, since the field is not cleared, and the exception is swallowed.
     */
    private fun removeLocalReceiver() {
        try {
            broadcastReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Status messages are only written to the log.
     */
    private fun updateStatus(status : String) {
        Log.e("TAG DocumentLinesActivity=> ", status)
    }

    /**
     * Needs emdkManager to be assigned, so it is called only from onOpened.
     */
    private fun initBarcodeManager(){
        barcodeManager = emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager;
    }

    /**
     * Does nothing while a scanner is held. Otherwise it gets the default device, attaches this
     * activity for status and data, selects the hardware trigger and enables it; if enabling
     * fails, the scanner is released again.
     */
    private fun initScanner() {
        if (scanner == null) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner!!.addDataListener(this)
                scanner?.addStatusListener(this)
                scanner?.triggerType = Scanner.TriggerType.HARD
                try {
                    scanner!!.enable()
                } catch (s : ScannerException) {
                    updateStatus(s.message!!);
                    deInitScanner()
                }
            }
            else {
                updateStatus("Failed to   initialize the scanner device.")
            }
        }
    }

    /**
     * The release error is logged; the outer try swallows any exception from disable, including
     * when scanner is null.
     */
    private fun deInitScanner() {
        try {
            scanner?.let { mScanner ->
                try {
                    mScanner.release()
                }
                catch (e : Exception) {
                    updateStatus(e.message!!)
                }
            }
            scanner!!.disable()
        }
        catch (e : Exception) {
        }
    }

    /**
     * EMDK callback once the manager is ready; a null argument leaves the stored manager in place,
     * and initBarcodeManager then throws if none was ever stored.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager;
        }
        initBarcodeManager()
        initScanner()
    }

    /**
     * The manager closed by itself; it is released and the event logged.
     */
    override fun onClosed() {
        emdkManager.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }

    /**
     * Reacts to scanner state changes. On IDLE the trigger type is reapplied and, when no read is
     * pending and no external scanner is disconnected, read() is called again, which keeps the
     * scanner armed for the next trigger press; other states are only logged.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString())
        val state : StatusData.ScannerStates? = statusData!!.state;
        when (state) {
            StatusData.ScannerStates.IDLE-> {
                statusString = statusData.friendlyName + " is enabled and idle..."
                updateStatus(statusString)
                if (bSoftTriggerSelected) {
                    scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE
                    bSoftTriggerSelected = false;
                }
                else {
                    scanner!!.triggerType = Scanner.TriggerType.HARD;
                }
                if (bDecoderSettingsChanged) {
                    setDecoders()
                    bDecoderSettingsChanged = false;
                }
                if (!scanner!!.isReadPending && !bExtScannerDisconnected) {
                    try {
                        scanner!!.read()
                        updateStatus("Ready to Scan.")
                    } catch (e: ScannerException) {
                        updateStatus(e.message!!)
                    }
                }
            }
            StatusData.ScannerStates.WAITING-> {
                statusString = "Scanner is waiting for trigger press..."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.SCANNING-> {
                statusString = "Scanning..."
                updateStatus(statusString)
            }
            StatusData.ScannerStates.DISABLED-> {
                statusString = statusData.friendlyName + " is disabled."
                updateStatus( statusString)
            }
            StatusData.ScannerStates.ERROR-> {
                statusString = "An error has occurred."
                updateStatus("An error has occurred.")
            }
            else -> {}
        }
    }

    /**
     * Reads the scanner configuration, turns on EAN-8, EAN-13, Code 39 and Code 128, and writes it
     * back; a ScannerException is logged.
     */
    private fun setDecoders() {
        if (scanner != null) {
            try {
                //Get scanner config
                val config: ScannerConfig = scanner!!.config;

                config.decoderParams.ean8.enabled = true;
                config.decoderParams.ean13.enabled = true;
                config.decoderParams.code39.enabled = true;
                config.decoderParams.code128.enabled = true;

                //Set the new configuration
                scanner!!.config = config
            } catch (e : ScannerException) {
                updateStatus(e.message!!)
            }
        }
    }

    /**
     * Uses the data of the last item in the collection when several are delivered. The handling is
     * posted to the UI thread because it touches views: an open dialog gets the value in its field
     * and its OK pressed, otherwise the value goes to calculateValueAPIs.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        if (scanDataCollection != null) {
            if (scanDataCollection.result == ScannerResults.SUCCESS) {
                val scanData = scanDataCollection.scanData;
                var scannedData = "";
                for (data in scanData) {
                    scannedData = data.data.toString()
                    val labelType = data.labelType;
                }
                Log.e("ZEBRA SCAN:", scannedData);
                runOnUiThread {
                    if (AppConstants.isDialogOnScreen) {
                        AppConstants.dialogEditText.setText(scannedData)
                        AppConstants.dialogButtonOK.callOnClick()
                    } else
                        AppConstants.calculateValueAPIs(this,
                            "DocumentLinesActivity",
                            scannedData,
                            relativeProgress,true)
                }
            }
        }
    }

    /**
     * Stores the line number, then requests the info-box data with this activity as listener. The
     * action is matched ignoring case: NEXT enters the current line box, INFO opens the web view
     * screen, ACTIONS opens the line action sheet; any other text, including empty, only loads the
     * info box.
     */
    private fun listItemClicked(mObjLocationModel: beanDocumentsLineTable, action: String) {
        AppConstants.lineNum = mObjLocationModel.lineNum;
        AppConstants.getINFOBOXDataDocumentsLine(
            this,
            "DocumentLinesActivity",
            relativeProgress,this
        )
        if (action.uppercase(Locale.ROOT) == "NEXT") {
            adapterDocumentLines!!.enterCurrentDocumentLineBox()
        }else if (action.uppercase(Locale.ROOT) == "INFO") {
            WebviewActivity.uploadPDF = false
            WebviewActivity.activityName = "DocumentLinesActivity"
            val intent = Intent(this, WebviewActivity::class.java)
            startActivity(intent)
        }else if (action.uppercase(Locale.ROOT) == "ACTIONS") {
            showActionsForLine(true)
        }
    }


    /**
     * Keeps the first returned row as the info-box source and rebuilds the info box and heading
     * from it; a non-null list is expected to hold at least one row.
     */
    override fun onSuccessInfoBoxResponseDocumentsLine(arrDocumentLineFullData: ArrayList<beanDocumentsLineTable>?) {
        if (arrDocumentLineFullData != null) {
            objDocumentLineFullData = arrDocumentLineFullData[0]
        }
        UIDesignKInfoBox()
        UIDesignHeadingLabel()
    }

    /**
     * Errors from the info-box request are only shown as a message.
     */
    override fun onFailedInfoBoxResponseDocumentsLine(error: String?) {
        AppConstants.toastMessage(this,error)
    }
    /**
     * Layout description from the last onSuccessResponse. buildCell reads it with !! outside any
     * try, so rows must not be built before the first response arrives.
     */
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * Clears and rebuilds the bottom panel: kInfoBox sets its colour and takes the height from the
     * fourth rect value in points, e.g. "0,0,320,60" gives ptToPx(60); each kInfoLabel adds a
     * label filled from the current line; Path and Path2 set the headings, hiding the right one
     * when empty.
     */
    fun UIDesignKInfoBox() {
        relativeBottomView.removeAllViews()
        relativeBottomView.visibility = View.VISIBLE
        try{
        for (i in arrDynamicInterfaceElements!!.indices) {
            val keyName = arrDynamicInterfaceElements!![i].name.toString()
            val keyValue = arrDynamicInterfaceElements!![i].value.toString()

            if (keyName == "kInfoBox") {
                val str = arrDynamicInterfaceElements!![i].rect.split(",")
                val bcolor = arrDynamicInterfaceElements!![i].bcolor
                relativeBottomView.setBackgroundColor(
                    ViewConfigurator.getColorFromString(
                        bcolor,
                        true
                    )
                )      //Background Color
                relativeBottomView.layoutParams.height = ptToPx(str[3].toInt())
            }
            if (keyName == "kInfoLabel") {
                buildItem(relativeBottomView, arrDynamicInterfaceElements!![i], objDocumentLineFullData,"INFOBOX")
            }
            if (keyName =="Path"){
                txtHeadingLeft.text = keyValue
            }
            if (keyName =="Path2"){
                txtHeadingRight.text = keyValue
                if(keyValue.isNotEmpty())
                    txtHeadingRight.visibility = View.VISIBLE
                else{
                    txtHeadingRight.visibility = View.GONE
                }
            }
        }
    }
    catch (e : java.lang.Exception){

    }
    }
    /**
     * Rebuilds the sub-header: kHeadingHeight sets its height through PixelConverter's getDPFromPX
     * and its background colour, and each kHeadingLabel whose value is not literally
     * "kHeadingLabel" becomes a label filled from the current line.
     */
    fun UIDesignHeadingLabel() {
        relativeSubHeader.removeAllViews()
        relativeSubHeader.visibility = View.VISIBLE
        try {
            for (i in arrDynamicInterfaceElements!!.indices) {
                val keyName = arrDynamicInterfaceElements!![i].name.toString()
                val keyValue = arrDynamicInterfaceElements!![i].value.toString()
                if (keyName == "kHeadingHeight") {
                    var dynamicInterface =arrDynamicInterfaceElements!!.firstOrNull { it.name == "kHeadingHeight" }
                    relativeSubHeader.layoutParams.height = 0+ (PixelConverter(this).getDPFromPX(dynamicInterface!!.value.toDouble()).toInt())

                    relativeSubHeader.setBackgroundColor(
                        ViewConfigurator.getColorFromString(
                            arrDynamicInterfaceElements!![i].bcolor,
                            true
                        )
                    )      //Background Color
                }
                if (keyName == "kHeadingLabel") {
                    if (keyValue != "kHeadingLabel") {
                        buildItem(
                            relativeSubHeader,
                            arrDynamicInterfaceElements!![i],
                            objDocumentLineFullData,
                            "INFOBOX"
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {

        }
    }

    var extraCommand = ""
    /**
     * Applies table-level settings: extraCommand, headings, the next-disabled flag, the default
     * footer view and the footer tabs. Exceptions are caught, leaving whatever was applied before
     * the failure.
     */
    fun UIDesignTable() {
        try{
        for (i in arrDynamicInterfaceElements!!.indices) {
            val keyName = arrDynamicInterfaceElements!![i].name.toString()
            val keyValue = arrDynamicInterfaceElements!![i].value.toString()
            if (keyName =="Command"){
                extraCommand = keyValue
            }
            if (keyName =="Path"){
                txtHeadingLeft.text = keyValue
            }

            if (keyName =="Path2"){
                txtHeadingRight.text = keyValue
                if(keyValue.isNotEmpty())
                    txtHeadingRight.visibility = View.VISIBLE
                else{
                    txtHeadingRight.visibility = View.GONE
                }
            }
            if (keyName == "kNextDisabled" && keyValue == "1") {
                AppConstants.isNextControlerDisable = true
            }
            // The default view is taken only while no view is chosen ("-1"), so a tab picked by
            // the user survives later layout reloads.
            if (keyName == "kViewDefault" || keyName == "ViewDefault") {
                if(AppConstants.selecatedFotterView == "-1")AppConstants.selecatedFotterView =
                    keyValue
            }
            // A comma list becomes one tab per part, each built from its index as a string and its
            // text; e.g. "Open,Done" gives ("0","Open") and ("1","Done"). An empty value hides the
            // tab bar.
            if (keyName == "kViewNames" || keyName == "ViewNames") {
                arrFooterTabs.clear()
                if(keyValue.isNotEmpty()){
                    val splitTabs = keyValue.split(",")
                    for (item in splitTabs.indices) {
                        arrFooterTabs.add(beanFooterTabs(item.toString(), splitTabs[item]))
                    }
                    if (arrFooterTabs.size > 0) {
                        relativeFooterTabs.visibility = View.VISIBLE
                        adapterFooterTabs = FooterTabsAdapter()
                        adapterFooterTabs!!.setData(this,
                            "DocumentLinesActivity",
                            arrFooterTabs,
                            { cartTabs: beanFooterTabs -> onFooterItemClick(cartTabs) })
                        recyclerviewFooterTabs.adapter = adapterFooterTabs
                    } else {
                        relativeFooterTabs.visibility = View.GONE
                    }
                }
                else{
                    relativeFooterTabs.visibility = View.GONE
                }
            }
        }
    }
    catch (e: java.lang.Exception){

    }
    }

    /**
     * Fills one list row: the row height comes from kTableRowHeight through getDPFromPX, and every
     * kTableLabel entry adds one view to the row.
     */
    fun buildCell(productCell : View, products : beanDocumentsLineTable){
        val kTableRowHeightInfo = arrDynamicInterfaceElements!!.firstOrNull { it.name == "kTableRowHeight" };
        val kTableLabelInfo = arrDynamicInterfaceElements!!.firstOrNull { it.name == "kHeadingHeight" };
        val kTableLabelItems = arrDynamicInterfaceElements!!.filter { it.name == "kTableLabel" };
        if (kTableRowHeightInfo != null) {
            productCell.layoutParams.height = 0+ (PixelConverter(this).getDPFromPX(kTableRowHeightInfo.value.toDouble()).toInt())
        }
        for (item in kTableLabelItems){
            buildItem(productCell,item!!,products,"CELL");
        }
    }

    /**
     * Scratch list of key/value pairs from the line's meta JSON, filled while text is resolved.
     * buildItem clears it just before resolving a text label and reads it right after, so it holds
     * only that label's pairs.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()

    /**
     * Adds one view to a RelativeLayout parent from a layout entry: a picture for table or info
     * labels whose value is "Picture", an info button for value "kInfoButton", otherwise a text
     * label. Positions come from rect "x,y,w,h" in points.
     */
    fun buildItem(parent: View,configuration:beanDynamicInterfaceTable,productsData:beanDocumentsLineTable,viewType:String) {
            if((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel") && (configuration.value == "Picture")){
                val imageView : ImageView =  ImageView(this)

                (parent as RelativeLayout).addView(imageView)
                val imageLayoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
                var str = configuration.rect.split(",");
                // split always returns at least one element, so this check passes for any rect;
                // the rect must hold four integer parts or the parsing below throws.
                if(str.isNotEmpty()) {
                    imageLayoutParams.setMargins(ptToPx(str[0].toInt()), ptToPx(str[1].toInt()), 0, 0);
                    imageLayoutParams.width = ptToPx(str[2].toInt());
                    imageLayoutParams.height = ptToPx(str[3].toInt());
                }
                val imageLink : String = getTextForItem(productsData,configuration)
                try {
                    // A load error shows the placeholder image, and if load itself throws, the
                    // placeholder is loaded instead.
                    Picasso.get().load(imageLink)
                        .fit().centerCrop()
                        .into(imageView, object : com.squareup.picasso.Callback {
                            override fun onSuccess() {
                            }

                            override fun onError(e: Exception?) {
                                imageView.setImageResource(R.drawable.no_picture)
                            }
                        })
                } catch (e: Exception) {
                    Picasso.get()
                        .load(R.drawable.no_picture)
                        .into(imageView)
                }

               imageView.layoutParams = imageLayoutParams

            }else if(configuration.value == "kInfoButton"){
                val textView: TextView =  TextView(this)
                (parent as RelativeLayout).addView(textView)
                val textLayoutParams: RelativeLayout.LayoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                val button: Button =  Button(this)
                parent.addView(button)
                button.setBackgroundResource(R.drawable.info_button)
                val rect  = configuration.rect.split(",")
                button.setBackgroundResource(R.drawable.info_button)

                button.setOnClickListener( View.OnClickListener {
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "DocumentLinesActivity"
                    val intent = Intent(this, WebviewActivity::class.java)
                    startActivity(intent)
                })

                parent.setOnClickListener(View.OnClickListener {
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "DocumentLinesActivity"
                    val intent = Intent(this, WebviewActivity::class.java)
                    startActivity(intent)
                })
                if(rect.isNotEmpty()) {
                    textLayoutParams.setMargins(ptToPx(rect[0].toInt()), ptToPx(rect[1].toInt()), 0, 0);
                    textLayoutParams.width = ptToPx(rect[2].toInt());
                    textLayoutParams.height = ptToPx(rect[3].toInt());
                }
                button.layoutParams = textLayoutParams
            }else{
                val textView: TextView =  TextView(this)
                (parent as RelativeLayout).addView(textView)
                val textLayoutParams: RelativeLayout.LayoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                val color = ViewConfigurator.getColorFromString(configuration.fcolor);
                val rect  = configuration.rect.split(",")

                textView.gravity = ViewConfigurator.getAlignForItem(configuration.align)
                textView.visibility = View.VISIBLE;
                // Cleared before the text is resolved so that the colour overrides below see only
                // this label's meta pairs.
                arrExtraMetaFieldList.clear()
                textView.setText(getTextForItem(productsData,configuration))

               // Configured sizes are applied in dip, two less than given, e.g. fsize "14" becomes
               // 12.
               if(configuration.fsize.isNotEmpty()) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,configuration.fsize.toFloat()-2);
                textView.setTypeface(null,ViewConfigurator.getTypeFace(configuration.fdekor))

                textView.setTextColor(color)
                if(configuration.name == "kHeadingLabel") textView.setPadding(10,0,10,0)
                // Only list cells get backgrounds. Later steps win: the entry's bcolor, then the
                // line's Status or Display colours, then any meta key containing BColor or FColor.
                if(viewType == "CELL") {
                    textView.setBackgroundColor(
                        ViewConfigurator.getColorFromString(
                            configuration.bcolor,
                            true
                        )
                    )      //Background Color
                    if(configuration.value == "Status"){
                        if(!productsData.status_BColor.isNullOrEmpty()) textView.setBackgroundColor(
                            ViewConfigurator.getColorFromString( productsData.status_BColor, true)
                        )
                        if(!productsData.status_FColor.isNullOrEmpty()) textView.setTextColor(ViewConfigurator.getColorFromString( productsData.status_FColor))
                    }
                    if(configuration.value == "Display"){
                        if(!productsData.display_BColor.isNullOrEmpty()) textView.setBackgroundColor(
                            ViewConfigurator.getColorFromString( productsData.display_BColor, true)
                        )
                        if(!productsData.display_FColor.isNullOrEmpty()) textView.setTextColor(ViewConfigurator.getColorFromString( productsData.display_FColor))
                    }
                    if(arrExtraMetaFieldList.size > 0) {
                        for (i in 0..arrExtraMetaFieldList.size - 1) {
                            val keyVal = arrExtraMetaFieldList[i]
                            if( keyVal.keyName.contains("BColor")){
                                textView.setBackgroundColor(
                                    ViewConfigurator.getColorFromString(
                                        keyVal.valueName,
                                        true
                                    )
                                )
                            }
                            else if( keyVal.keyName.contains("FColor")){
                                textView.setTextColor(
                                    ViewConfigurator.getColorFromString(
                                        keyVal.valueName
                                    )
                                )
                            }
                        }
                    }

                }
                if(rect.isNotEmpty()) {
                    textLayoutParams.setMargins(ptToPx(rect[0].toInt()), ptToPx(rect[1].toInt()), 0, 0);
                    textLayoutParams.width = ptToPx(rect[2].toInt());
                    textLayoutParams.height = ptToPx(rect[3].toInt());

                    // The line limit comes from the height in pixels; text beyond it ends with an
                    // ellipsis.
                    val lines = calculateLinesForTextView(textView, textLayoutParams.height,textLayoutParams.width);
                    textView.ellipsize = TextUtils.TruncateAt.END;
                    textView.maxLines = lines;
                    // Info-box labels whose active value is blank or "0" get their text colour set
                    // again after their first layout pass.
                    if(!(configuration.active.isNotBlank() && configuration.active !="0" ) && viewType == "INFOBOX"){
                        addViewObserver(textView) {
                            textView.setTextColor(color)
                        }
                    }
                }
                textView.layoutParams = textLayoutParams
            }
    }

    /**
     * A value with '/' joins its parts with line separators, otherwise one with '+' joins them
     * with spaces, each part followed by its separator. "ItemCode+ItemName" gives "A100 Widget "
     * with a trailing space; '/' is checked first, so in "a/b+c" the part "b+c" is looked up as
     * one key.
     */
    private fun getTextForItem(productData:beanDocumentsLineTable,configuration: beanDynamicInterfaceTable): String {
        var text = "";
        if (configuration.value.contains('/')){
            val values = configuration.value.split("/");
            for (value in values){
                text += getTextFromConfig(productData,value) + System.lineSeparator();
            }
            return text;
        }else if(configuration.value.contains('+')){
            val values = configuration.value.split("+");
            for (value in values){
                text += getTextFromConfig(productData,value) + " ";
            }
            return text;
        } else{
            text =  getTextFromConfig(productData,configuration.value);
        }
        return text;
    }

    /**
     * A part starting with a double quote is a literal and is returned with every quote removed,
     * so "\"Qty\"" gives Qty. Other parts are matched ignoring case; "info" gives the quantity,
     * and unknown names go to the line's meta.
     */
    private fun getTextFromConfig(productData:beanDocumentsLineTable,configuration: String): String {
        var text = "";
        if (configuration.startsWith("\"")){
           return  configuration.replace("\"", "");
        }else when(configuration.lowercase()){
            "lineqty" ->  text = productData.lineQty.toString();
            "pickedqty" ->  text = productData.pickedQty.toString();
            "defaultbin" ->  text = productData.defaultBin.toString();
            "itemcode" ->  text = productData.itemCode.toString();
            "itemname" -> text = productData.itemName.toString();
            "info" -> text = "" + productData.quantity.toString();
            "display" -> text = productData.display.toString();
            "kind" -> text = productData.kind.toString();
            "availability" -> text = productData.availability.toString();
            "picture" -> text = AppConstants.appProtocol + AppConstants.appServer + ":" + AppConstants.appPort +
                    AppConstants.endpoint + "Download?name=" + productData.picture + "&dbname=" +
                    AppConstants.appDatabaseDefault;
            "@command" -> text = extraCommand
             "command" -> text = productData.command.toString()
            else -> {
                text =  getValueFromMeta(productData,configuration)
            }
        }
        return text;
    }
    /**
     * Parses the line's meta JSON with every '/' removed and returns the value of the key equal to
     * the name, ignoring case, or "" when none matches. Every pair is also added to
     * arrExtraMetaFieldList. Without meta the name itself is returned, e.g. "Batch" gives "Batch".
     */
    private fun getValueFromMeta(productData: beanDocumentsLineTable,configuration: String): String {
        var value = ""
        if(!productData.meta.isNullOrEmpty()) {
            val parentObj = JSONObject(productData.meta.replace("/", ""))
            val parentkeys = parentObj.keys()
            while (parentkeys.hasNext()) {
                val key = parentkeys.next()
                if(key.equals(configuration,true)){
                    value = parentObj.getString(key.toString())
                }
                val objValue: String = parentObj.getString(key)
                val objLocationFields : keyValueModel = keyValueModel(key,objValue)
                arrExtraMetaFieldList.add(objLocationFields)
            }
        } else{
            value = configuration;
        }
        return value
    }
    /**
     * Divides the height by the text size in pixels and keeps one line less when more than one
     * fits: a height of 100 px with 32 px text gives 3, so 2 lines.
     */
    private fun calculateLinesForTextView(textView: TextView, textViewHeight: Int,textViewWidth: Int): Int {
        val approxLineHeightPixels = floor(textView.textSize).toFloat();
        val numberOfLines = floor(textViewHeight / approxLineHeightPixels).toInt();
    return  if(numberOfLines > 1) numberOfLines - 1 else numberOfLines;
    }
    /**
     * The listener removes itself on its first call, so the action runs once after the next layout
     * pass.
     */
    private fun addViewObserver(textView: TextView,function : () -> Unit) {
        // Add a ViewTreeObserver to listen for layout changes
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                function()
            }
        })
    }

    /**
     * Converts layout points to whole pixels through PixelConverter.
     */
    private fun ptToPx(pt: Int): Int {
        return PixelConverter(this).getPxFromPt(pt).toInt()
    }
    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        AppConstants.selecatedFotterView = objFooterTab.name
        if(objScenarios!!.objType ==  "-999"){
            if (AppConstants.selecatedFotterView.uppercase(Locale.ROOT) == "") {
                AppConstants.scenario = "-999-OUT"
                AppConstants.locCode = ""
            }
            if (AppConstants.selecatedFotterView.uppercase(Locale.ROOT)== "FROM") {
                AppConstants.scenario = ""
                AppConstants.locCode = ""
            }
        }
        AppConstants.getDynamicInterfaceGETPATH(this, "DocumentLinesActivity",relativeProgress,this)
    }
    /**
     * Both action sheets set the shared objScenariosMain first and pass this activity for the
     * result callbacks; only this one is opened for a single line, through the ACTIONS action.
     */
    private fun showActionsForLine(isLongClick: Boolean) {
        AppConstants.objScenariosMain = objScenarios!!;
        AppConstants.showDynamicActionBottomSheetForResult(
            this,
            "ITEMS",
            "DocumentLinesActivity",
            isLongClick,
            "",
            this
        )
    }
    /**
     * Header action button; opens the same ITEMS sheet with isLongClick false.
     */
    private fun showActions() {
        AppConstants.objScenariosMain = objScenarios!!;
        AppConstants.showDynamicActionBottomSheetForResult(
            this,
            "ITEMS",
            "DocumentLinesActivity",
            false,
            "",
            this
        )
    }
    private fun showInfoViewForLine() {
        AppConstants.objScenariosMain.objType
    }

    /**
     * Called back by the action sheet to pick a PDF through the system document picker.
     */
    override fun startFilePicker() {
            filePickerLauncher.launch(arrayOf("application/pdf"))

    }

    /**
     * After an upload succeeds the message is shown and the lines are reloaded.
     */
    override fun onSuccessAttachmentResponse(successMessage: String?) {
        AppConstants.alertDialog(this,successMessage!!, isError = false, isCancelV = false)
        getDocumentLinesList(edtSearch.text.toString())
    }

    override fun onFailedAttachmentResponse(errorMessage: String?) {
        AppConstants.alertDialog(this,errorMessage!!, isError = false, isCancelV = false)
    }

    /**
     * Registered as a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. The size is bytes divided by 1024 as an integer, then by
     * 1024 as a double: 3,500,000 bytes gives 3417 KB and about 3.34 MB, compared with
     * upload_max_filesize.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
            if (uri != null) {
                val filePath = FileUtils.getRealPath(this, uri)
                val fileName = filePath.toString().substringAfterLast("/")
                var file = File(filePath.toString())
                var fileSize =  (file.length()/1024).toDouble(); //Kb
                 fileSize = fileSize/1024;//MB
                if(fileSize <=  AppConstants.upload_max_filesize){
                AppConstants.uploadSingleFile(this,uri,file,relativeProgress,this)}
                else{
                    AppConstants.toastMessage(this,getString(R.string.file_size_max_limit_message1) + AppConstants.upload_max_filesize + getString(R.string.file_size_max_limit_message2))
                }
            } else {
                Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
            }
        }

}
