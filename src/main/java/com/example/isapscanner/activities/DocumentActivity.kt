/*
 * Shows the list of documents for the current scenario and lets the user search, scan and act on
 * them, with its screen layout driven by a list of dynamic interface elements fetched from the
 * server. onCreate requests that element list. onSuccessResponse then lays out the header and
 * footer tabs and calls getDocumentList, whose result fills the adapter, selects the first row and
 * asks for that row's info box through listItemClicked. The info box callback redraws the bottom
 * panel and sub header with buildItem, and buildItem also fills each list cell through buildCell.
 * Document numbers from the search field, the manual scan field, the camera scanner, the EMDK
 * hardware scanner, local broadcasts or message polling all lead back to listItemClicked or
 * refresh, while selection, the chosen footer view, the current document number and pending scan
 * results are shared through AppConstants.
 */
package com.example.isapscanner.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.adapters.DocumentAdapter
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.models.beanDocuments.beanDocuments
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxDocumentListener
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.squareup.picasso.Picasso
import com.symbol.emdk.EMDKManager
import com.symbol.emdk.EMDKResults
import com.symbol.emdk.barcode.BarcodeManager
import com.symbol.emdk.barcode.ScanDataCollection
import com.symbol.emdk.barcode.Scanner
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
 * This instance receives its own callbacks: dynamic interface and info box results from
 * AppConstants, EMDK manager open and close events, and scanner status and data events, because it
 * passes itself as the listener for each of them.
 */
class DocumentActivity : AppCompatActivity(), onDynamicInterfcaeElementListener, onInfoBoxDocumentListener, EMDKManager.EMDKListener, Scanner.StatusListener, Scanner.DataListener {
    private lateinit var edtSearch: EditText
    private lateinit var edtScan: EditText
    private lateinit var lnrBack: LinearLayout
    private lateinit var imageSearch : ImageView
    /**
     * True while the search field replaces the title row; imageSearch toggles it, and the
     * broadcast receiver sets it when a filter arrives.
     */
    var isSearchVisible = false
    /**
     * True while the manual scan field is shown in place of btnScanAuto; the scan field hides
     * itself again after each submission.
     */
    var isScanVisible = false
    private lateinit var btnScanAuto : Button
    private lateinit var imageScanner :ImageView
    private lateinit var emdkManager: EMDKManager
    private lateinit var barcodeManager: BarcodeManager
    private lateinit var recyclerLocations : RecyclerView
    private var adapterDocuments : DocumentAdapter? = null
    /**
     * arrDocuments is handed to the adapter in onCreate, and later updates clear and refill that
     * same list before notifying the adapter.
     */
    private var arrDocuments = ArrayList<beanDocumentTable>()
    private lateinit var relativeFooterTabs : RelativeLayout
    private lateinit var recyclerviewFooterTabs : RecyclerView
    private var adapterFooterTabs : FooterTabsAdapter? = null
    private var arrFooterTabs = ArrayList<beanFooterTabs>()
    private lateinit var txtHeadingRight : TextView
    private lateinit var txtHeadingLeft : TextView
    private lateinit var relativeBottomView : RelativeLayout
    private lateinit var relativeSubHeader : RelativeLayout
    private lateinit var relativeProgress : RelativeLayout
    private lateinit var relativeErrorLayout : RelativeLayout
    private lateinit var relativeActions : RelativeLayout
    private lateinit var containerSwipeRefreshLayout : SwipeRefreshLayout
    private var scanner: Scanner? = null
    /**
     * These flags are consulted in onStatus: a soft trigger request, a disconnected external
     * scanner, and pending decoder changes. onStatus resets the first and third after applying
     * them.
     */
    private var bSoftTriggerSelected = false
    private var bExtScannerDisconnected = false
    private var bDecoderSettingsChanged = false
    /**
     * Holds the last readable scanner state that onStatus wrote.
     */
    private var statusString = ""
    private lateinit var linearTitlesView : LinearLayout
    var deviceName = ""
    var userCode = ""
    var whsCodeWareHouse = ""
    var loginPassword = ""
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the last search text that actually started a search from the search field; the delayed
     * text watcher compares against it so that it does not repeat a search.
     */
    var searchTMP = ""
    /**
     * When false, getDocumentList does not play its sound; the broadcast receiver clears it after
     * playing a sound that came with the broadcast.
     */
    var isRefreshSoundNeeded = true
    /**
     * Lets onResume skip one configuration request. onCreate already makes that request and sets
     * this to false, so the first onResume only resets it to true, and later resumes fetch the
     * configuration again.
     */
    var isGetPathNeeded = true
    /**
     * The broadcast receiver sets this to false before it writes a filter into the search field,
     * so the delayed text watcher skips that change once and then sets it back to true.
     */
    var isSearchChangedActionNeeded = true
    /**
     * Holds the full data of the selected document from the info box response; UIDesignKInfoBox
     * and UIDesignHeadingLabel fill their labels from it.
     */
    private lateinit var objDocumentsFullData : beanDocumentTable
    var extraCommand = ""
    /**
     * Holds the dynamic interface elements from the last successful request; the UIDesign methods,
     * buildCell and buildItem read names, values, rects and colors from it.
     */
    var arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>? = null
    /**
     * Collects key and value pairs from the document meta JSON while the current label's text is
     * resolved; buildItem clears it for each label and then uses it for cell color overrides.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()
    companion object{
        // Holds the scenario for this screen on the companion. getDocumentList and the action
        // methods dereference it with !!, and the row callbacks are only attached when it is set.
        var objScenarios : beanScenarios?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_documents)
        // Drawing system bar backgrounds and clearing the translucent status flag are required for
        // the statusBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.blue)
        // The login values come from preferences. deviceName, userCode and whsCodeWareHouse go
        // into the document list command, and the warehouse code also fills the right heading
        // until the configuration replaces it.
        deviceName = AppPreference.getStringPreference(this@DocumentActivity, AppPreference.device_name)
        userCode = AppPreference.getStringPreference(this@DocumentActivity, AppPreference.user_code)
        whsCodeWareHouse = AppPreference.getStringPreference(this@DocumentActivity, AppPreference.whs_code_warehouse)
        loginPassword = AppPreference.getStringPreference(this@DocumentActivity, AppPreference.login_password)
        // Resets the shared selection, footer view and pending scan state so nothing from an
        // earlier screen carries over; "-1" for the footer view lets UIDesignTable apply the
        // configured default view.
        AppConstants.selectedIndex = -1
        AppConstants.selectedPreviousIndex = -1
        AppConstants.selectedViewIndex = -1
        AppConstants.selecatedFotterView = "-1"
        AppConstants.scannResult = ""
        AppConstants.scannAction = ""
        recyclerLocations = findViewById(R.id.recyclerLocations)
        relativeProgress = findViewById(R.id.relativeProgress)
        relativeActions = findViewById(R.id.relativeActions)
        relativeSubHeader = findViewById(R.id.relativeSubHeader)
        relativeSubHeader.visibility = View.GONE
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.blue))
        relativeBottomView = findViewById(R.id.relativeBottomView)
        relativeFooterTabs = findViewById(R.id.relativeFooterTabs)
        recyclerviewFooterTabs = findViewById(R.id.recyclerviewFooterTabs)
        relativeBottomView.visibility = View.GONE
        relativeErrorLayout = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        lnrBack = findViewById(R.id.lnr_back)
        imageSearch = findViewById(R.id.imageSearch)
        btnScanAuto = findViewById(R.id.btnScanAuto)
        imageScanner = findViewById(R.id.imageScanner)
        edtSearch = findViewById(R.id.edtSearch)
        edtScan = findViewById(R.id.edtScan)
        txtHeadingLeft = findViewById(R.id.txtHeadingSales)
        linearTitlesView = findViewById(R.id.linearTitlesView)
        txtHeadingRight = findViewById(R.id.txtWHS)
        txtHeadingLeft.text = "DOCUMENTS"
        txtHeadingRight.text = whsCodeWareHouse+""
        arrDocuments = ArrayList()
        arrFooterTabs  = ArrayList()
        // The refresh receiver is registered here as well as in onResume; registerLocalReceiver
        // unregisters any earlier receiver first, so the second call does not leave two receivers
        // active.
        registerLocalReceiver()
        // The Enter key or the Go action only hides the keyboard, and returning false lets default
        // editor handling continue; the search itself runs from the text watcher.
        edtSearch.setOnEditorActionListener { textView, id, keyEvent ->
            if((keyEvent!=null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)||id == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this@DocumentActivity, edtSearch)
            }
            false
        }
        edtScan.setOnEditorActionListener { textView, id, keyEvent ->
            if((keyEvent!=null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER)||id == EditorInfo.IME_ACTION_GO) {
                AppConstants.hideKeyboard(this@DocumentActivity, edtScan)
            }
            false
        }
        // Both lists keep a fixed size and disable nested scrolling; documents are laid out
        // vertically and footer tabs horizontally.
        recyclerLocations.setHasFixedSize(true)
        recyclerLocations.isNestedScrollingEnabled = false
        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerLocations.layoutManager = layoutManager
        adapterDocuments = DocumentAdapter()
        // Row click and cell building callbacks are supplied only when a scenario is set. A click
        // goes to listItemClicked with an empty action, which selects the row and loads its info
        // box, and each cell is drawn by buildCell.
        if(DocumentActivity.objScenarios !=null) {
            adapterDocuments!!.setData(this@DocumentActivity, arrDocuments,
                { cartDocument ->
                    listItemClicked(cartDocument,"")
                }, { relativeBottomView, cartDocument ->
                    buildCell(relativeBottomView, cartDocument)
                })
        }
        recyclerLocations.adapter = adapterDocuments

        recyclerviewFooterTabs.setHasFixedSize(true)
        recyclerviewFooterTabs.isNestedScrollingEnabled = false
        var layoutManager_fooeter = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerviewFooterTabs.layoutManager = layoutManager_fooeter

        lnrBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // Toggles between the title row and the search field. Closing the field clears its text,
        // and if a filter was active, the text watcher then reloads the unfiltered list after its
        // delay.
        imageSearch.setOnClickListener {
            if(isSearchVisible){
                linearTitlesView.visibility = View.VISIBLE
                isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search)
                edtSearch.visibility = View.GONE
                edtSearch.setText("")
                AppConstants.hideKeyboard(this@DocumentActivity,edtSearch)
            }else{
                linearTitlesView.visibility = View.GONE
                isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close)
                edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Swaps the auto scan button for the manual scan field and back; opening the field focuses
        // it and shows the keyboard.
        btnScanAuto.setOnClickListener {
            if(isScanVisible){
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this@DocumentActivity,edtScan)
            }else{
                isScanVisible = true
                btnScanAuto.visibility = View.GONE
                edtScan.visibility = View.VISIBLE
                edtScan.requestFocus()
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        // Runs on Done, or on an Enter key-down. It looks up the typed document number, opens the
        // matching document's info view, and then always hides the field and brings back the scan
        // button.
        edtScan.setOnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_DOWN) {
                val searchText = edtScan.text.toString().trim()
                AppConstants.hideKeyboard(this@DocumentActivity,edtScan)
                if(searchText != "") {
                    var isFound = false
                    AppConstants.scannResult = ""
                    // Trimmed document numbers are matched ignoring case, so typing "so100"
                    // matches a row whose docNum is " SO100 ". The first match is scrolled to,
                    // stored as the selection and opened with the INFO action; with no match, or
                    // an empty list, a not-found toast appears.
                    if(arrDocuments.size > 0){
                        for( i in 0 until arrDocuments.size){
                            val strDocNum = arrDocuments[i].docNum.toString().trim()
                            if(strDocNum.equals(searchText,true)){
                                isFound = true
                                AppConstants.docNum = strDocNum
                                recyclerLocations.layoutManager?.scrollToPosition(i)
                                AppConstants.selectedIndex = i
                                AppConstants.selectedPreviousIndex = i
                                listItemClicked(arrDocuments[i],"INFO")
                                break
                            }else{
                                isFound = false
                            }
                        }
                        if(!isFound) AppConstants.toastMessage(this@DocumentActivity,"Scan Result not found")
                    }else{
                        AppConstants.toastMessage(this@DocumentActivity,"Scan Result not found")
                    }
                }else{
                    AppConstants.toastMessage(this@DocumentActivity,"Scan Cancled")
                }
                isScanVisible = false
                btnScanAuto.visibility = View.VISIBLE
                edtScan.visibility = View.GONE
                edtScan.setText("")
                AppConstants.hideKeyboard(this@DocumentActivity,edtScan)
                return@setOnEditorActionListener true
            }
            false
        }
        // Camera scanning needs the CAMERA permission. Without it, the permission is requested
        // with code 101 and this tap does not open the scanner screen; with it,
        // QRScannerActivity.activityName is set to this screen's name before that activity starts.
        imageScanner.setOnClickListener {
            if(AppConstants.hasPermissions(this@DocumentActivity)) {
                QRScannerActivity.activityName = "DocumentActivity"
                startActivity(Intent(this@DocumentActivity,QRScannerActivity::class.java))
            }else{
                ActivityCompat.requestPermissions(this@DocumentActivity, arrayOf(android.Manifest.permission.CAMERA), 101)
            }
        }
        // Debounces searching: every edit posts a task that runs 2 seconds later on the main
        // thread.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val handler = Handler(Looper.getMainLooper())
                // s is the field's live Editable, so each delayed task reads the text as it stands
                // when the task runs. The first task that sees text different from searchTMP
                // clears the list, runs getDocumentList and records the text; later tasks then
                // find the text equal and do nothing.
                handler.postDelayed({
                    if(isSearchChangedActionNeeded) {
                        if (searchTMP != s.toString()) {
                            AppConstants.selectedPreviousIndex = -1
                            arrDocuments.clear()
                            adapterDocuments?.notifyDataSetChanged()
                            getDocumentList(s.toString())
                            AppConstants.logE("SEARCH TEXT",s.toString())
                            searchTMP = s.toString()
                        }
                    }else{
                        // Uses up the one-time skip that the broadcast receiver requested.
                        isSearchChangedActionNeeded = true
                    }
                }, 2000)  // to make some delay of 2 seconds
            }

        })
        // relativeActions opens the action sheet for the whole document list, as opposed to
        // showActionsForLine.
        relativeActions.setOnClickListener {
            showActions()
        }
        // The swipe spinner stops at once; getDocumentList shows relativeProgress while it loads
        // instead.
        containerSwipeRefreshLayout.setOnRefreshListener {
            containerSwipeRefreshLayout.isRefreshing = false
            refresh()
        }
        // Makes the first request for the dynamic interface elements, answered in
        // onSuccessResponse or onFailedResponse; isGetPathNeeded is then cleared so the onResume
        // that follows onCreate does not repeat the request.
        AppConstants.getDynamicInterfaceGETPATH(this@DocumentActivity,"DocumentActivity",relativeProgress,this)
        isGetPathNeeded = false
        // Handles the case where this activity was started from a notification, using the extras
        // of the launching intent.
        manageNotificationConformation()
    }



    /**
     * The refresh receiver is only registered while the activity is visible; onResume registers it
     * again.
     */
    override fun onStop() {
        super.onStop()
        removeLocalReceiver()
    }
    /**
     * Stores the new configuration, rebuilds the headings and footer tabs, and then reloads
     * documents with the current search text, so the list follows every configuration load,
     * including the one a footer tab triggers.
     */
    override fun onSuccessResponse(response: ArrayList<beanDynamicInterfaceTable>?) {
        arrDynamicInterfaceElements = response
        UIDesignTable()
        getDocumentList(edtSearch.text.toString())
    }

    override fun onFailedResponse(response: String?) {
        AppConstants.toastMessage(this@DocumentActivity,response)
    }

    /**
     * Builds the documents command, sends it through the Retrofit API and replaces arrDocuments
     * with the result. relativeProgress is shown during the call and hidden on every outcome. A
     * sound plays on success unless a broadcast has suppressed it, and on every error.
     */
    private fun getDocumentList(searchText : String) {
       runOnUiThread({
           relativeProgress.visibility = View.VISIBLE
       })
        // Single quotes in the filter are doubled so the value stays inside its quotes, for
        // example it's becomes it''s. Scenario and warehouse code are joined without a separator
        // inside @Scenario, so scenario "S1" with warehouse "01" gives @Scenario='S101'. @View
        // carries the current footer view from AppConstants.
        val strUrl = AppConstants.commandDocuments+"@HostName='"+deviceName+"',@ObjType='"+DocumentActivity.objScenarios!!.objType+"',@Filter='"+searchText.replace("'", "''")+"',@UserCode='"+userCode+"',@View='"+AppConstants.selecatedFotterView+"',@Scenario='"+
                DocumentActivity.objScenarios!!.scenario+ ""+whsCodeWareHouse+"'"
        AppConstants.logD("GETLIST Request","URL => "+strUrl)
        API.getAPI(this).getDocumentList(AppConstants.appDatabase,strUrl)
            .enqueue(object : Callback<beanDocuments> {
                override fun onResponse(
                    call: Call<beanDocuments>,
                    response: Response<beanDocuments>
                ) {
                    AppConstants.logD("DOCUMENTS Response","${response.body()}")
                    if (response.body() != null) {
                        val beanItems = response.body()
                        val statusMessage = beanItems!!.status.message
                        val count = beanItems!!.status.count
                        // With at least one document, the list is replaced and the first row
                        // becomes the selection with the previous index reset to -1;
                        // listItemClicked with an empty action then loads that row's info box.
                        if(count > 0){
                            runOnUiThread({
                                relativeProgress.visibility = View.GONE
                            })
                            if(isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@DocumentActivity,"")
                            }else{
                                isRefreshSoundNeeded = false
                            }
                            arrDocuments.clear()
                            arrDocuments.addAll(beanItems.table)
                            adapterDocuments!!.notifyDataSetChanged()
                            AppConstants.selectedIndex = 0
                            AppConstants.selectedPreviousIndex = -1
                            listItemClicked(arrDocuments[0],"")

                        } else{
                            // With a zero count, the list is still replaced by whatever table the
                            // response carries, which clears it when that table is empty, and no
                            // row is selected and no info box is requested.
                            runOnUiThread({
                                relativeProgress.visibility = View.GONE
                            })
                            if(isRefreshSoundNeeded) {
                                AppConstants.soundGlobleFuncation(this@DocumentActivity,"")
                            }else{
                                isRefreshSoundNeeded = false
                            }
                            arrDocuments.clear()
                            arrDocuments.addAll(beanItems.table)
                            adapterDocuments!!.notifyDataSetChanged()
                        }
                    } else {
                        // Without a body, the message is read from the status.message field of the
                        // error body's JSON; a missing or unparsable error body falls back to a
                        // fixed text.
                        var strError = ""
                        if (response.errorBody() == null) {
                            strError = "Problem executing GETDOCNUM"
                        } else {
                            try {
                                val `object` = JSONObject(response.errorBody()!!.string())
                                val objectStatus = `object`.getJSONObject("status")
                                strError = objectStatus.getString("message")
                            } catch (e: JSONException) {
                                strError = "Problem executing GETDOCNUM"
                            }
                        }
                        runOnUiThread({
                            relativeProgress.visibility = View.GONE
                        })
                        AppConstants.soundGlobleFuncation(this@DocumentActivity,"")
                        AppConstants.toastMessage(this@DocumentActivity, "" + strError)
                    }
                }

                // Network or conversion failures hide the progress view, play the sound and show
                // the throwable's message.
                override fun onFailure(call: Call<beanDocuments>, t: Throwable) {
                    runOnUiThread({
                        relativeProgress.visibility = View.GONE
                    })
                    AppConstants.soundGlobleFuncation(this@DocumentActivity,"")
                    AppConstants.toastMessage(this@DocumentActivity, "" + t.localizedMessage)
                }
            })
    }
    /**
     * Each resume re-registers the refresh receiver and reconnects to the EMDK scanner. It then
     * applies any pending scan result or restores the selection, refreshes the configuration when
     * needed, and starts or stops message polling.
     */
    override fun onResume() {
        super.onResume()
        registerLocalReceiver()
        // Scanner sdk
        try {
            // Clearing the scanner lets initScanner fetch a fresh device once onOpened reports the
            // new manager; getEMDKManager only starts that process, and its result arrives later
            // through the listener.
            scanner = null
            val results = EMDKManager.getEMDKManager(applicationContext, this)
            if (results.statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else {

                updateStatus("EMDKManager object initialization is   in   progress.......")
            }
        }catch (e:Exception){
            // Any exception here is only logged. Hardware scanning is then unavailable, while the
            // other input paths still work.
            Log.e("TAG Error=> ","Your device is not supported scanning functionality. Please try to check in Zebra Device.")
        }
        // A scan result left in AppConstants is used once and cleared. The first row whose trimmed
        // docNum matches it ignoring case is selected and opened with AppConstants.scannAction.
        if( AppConstants.scannResult.length > 0) {
            var searchText = AppConstants.scannResult
            AppConstants.scannResult = ""
            if(arrDocuments.size > 0){
                for( i in 0 until arrDocuments.size){
                    val strDocNum = arrDocuments[i].docNum.toString().trim()
                    if(strDocNum.equals(searchText,true)){
                        AppConstants.docNum = strDocNum
                        recyclerLocations.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        listItemClicked(arrDocuments[i],AppConstants.scannAction)
                        break
                    }
                }
            }
        }else if(AppConstants.docNum != "" && AppConstants.docNum != "-1") {
            // Otherwise, when an earlier selection left a document number, the matching row is
            // scrolled to and marked selected without opening anything; "" and "-1" both mean no
            // remembered document.
            if(arrDocuments.size > 0){
                for( i in 0 until arrDocuments.size){
                    val strDocNum = arrDocuments[i].docNum.toString().trim()
                    if(strDocNum == AppConstants.docNum){
                        recyclerLocations.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i
                        AppConstants.selectedPreviousIndex = i
                        adapterDocuments?.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
        // Every resume after the first requests the configuration again, so each return to this
        // screen reloads the configuration and, through onSuccessResponse, the document list.
        if(isGetPathNeeded) {
            AppConstants.getDynamicInterfaceGETPATH(this@DocumentActivity,"DocumentActivity",relativeProgress,this)
        }else{
            isGetPathNeeded = true
        }
        // Notification Permision
        AppConstants.requestNotificationPermission(this)
        //Message Polling Logic
        if(AppConstants.appMessageInterval.toInt() > 0){
            // Polling runs only when the interval is positive; otherwise any polling listener is
            // removed.
            MessagePollingManager.setListener { messageType, messageData ->

                runOnUiThread {
                    // A successful message appears as a dialog while the app is in the foreground
                    // and as a local notification otherwise. A REFRESHDOC action also reloads the
                    // list, and a non-empty sound is played.
                    if (messageType == "Success") {
                        if (AppConstants.isAppInForeground(this)) {
                            Log.d("MESSAGE", "App is in Foreground")
                            AppConstants.alertMessageDialog(this, messageData,false)
                        } else {
                            AppConstants.sendLocalNotification(this, messageData)
                        }
                        if (messageData?.action == "REFRESHDOC") {
                            this.refresh()
                        }
                        if (messageData?.sound != "") {
                            AppConstants.soundGlobleFuncation(this, messageData?.sound.toString())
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
     * Reads the extras of the launching intent. The notification with the given id is cancelled,
     * and a confirmation is sent for the message when the action is "YES" or empty; a missing
     * action sends nothing.
     */
    fun manageNotificationConformation(){
        if(intent!=null) {
            val notificationId = intent.getIntExtra("notification_id",-1)
            val notificationAction =  intent.getStringExtra("notification_action")
            val notificationSound =  intent.getStringExtra("msg")
            val messageID =  intent.getStringExtra("messageID")
            // Without a notification_id extra, this cancels id -1.
            NotificationManagerCompat.from(this).cancel(notificationId)
            if(notificationAction == "YES"){
                AppConstants.getConformationMessage(this,messageID.toString(),notificationAction)
            } else if(notificationAction == ""){
                AppConstants.getConformationMessage(this,messageID.toString(),notificationAction)
            }
        }
    }
    /**
     * Reloads using the current search text and the current footer view.
     */
    private fun refresh(){
        getDocumentList(edtSearch.text.toString())
    }
    /**
     * Creates the receiver for the app's refresh broadcast and replaces any earlier one. Extras
     * are handled in a fixed order: sound, scanned document number, message, filter, and finally
     * the action that decides whether to reload.
     */
    private fun registerLocalReceiver(){
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var strMessage = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                var strFilter = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter")
                var strAction = intent.getStringExtra("com.interconcept.isapscanner.refresh.action")
                var strScan= intent.getStringExtra("com.interconcept.isapscanner.refresh.scan")
                var strSound= intent.getStringExtra("com.interconcept.isapscanner.refresh.sound")
                // Missing extras are treated as empty strings.
                if(strFilter==null) strFilter = ""
                if(strAction==null) strAction = ""
                if(strScan==null) strScan = ""
                if(strSound==null) strSound = ""
                // A broadcast sound replaces the one getDocumentList would play, so
                // isRefreshSoundNeeded is cleared.
                if(strSound != ""){
                    AppConstants.soundGlobleFuncation(this@DocumentActivity,strSound)
                    isRefreshSoundNeeded = false
                }
                // A scanned number is shown as a toast and matched exactly, case included, against
                // trimmed docNum values; the first match is selected and passed to listItemClicked
                // with the broadcast action.
                if(strScan != "") {
                    AppConstants.toastMessage(this@DocumentActivity,strScan)
                    AppConstants.scannResult = ""
                    if(arrDocuments.size > 0){
                        for( i in 0 until arrDocuments.size){
                            val strDocNum = arrDocuments[i].docNum.toString().trim()
                            if(strDocNum == strScan){
                                recyclerLocations.layoutManager?.scrollToPosition(i)
                                AppConstants.selectedIndex = i
                                AppConstants.selectedPreviousIndex = i
                                listItemClicked(arrDocuments[i],strAction)
                                break
                            }
                        }
                    }
                }
                if(strMessage!=null && strMessage.length > 0) AppConstants.toastMessage(this@DocumentActivity,strMessage)
                // A filter is written into the visible search field. The watcher is told to skip
                // this change, and the action is forced to REFRESH so the reload happens here with
                // the new text.
                if(strFilter!="") {
                    isSearchChangedActionNeeded = false
                    edtSearch.setText(strFilter)
                    linearTitlesView.visibility = View.GONE
                    isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close)
                    edtSearch.visibility = View.VISIBLE
                    strAction = "REFRESH"
                }
                // An empty action also means REFRESH; any other action, such as one already passed
                // to listItemClicked, does not reload.
                if(strAction == "")  strAction = "REFRESH"
                if(strAction == "REFRESH") refresh()
            }
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        registerReceiver(broadcastReceiver, IntentFilter("com.interconcept.isapscanner.refresh"), RECEIVER_NOT_EXPORTED)
    }
    /**
     * Unregistering a receiver that is not registered throws, for example on the very first call
     * or right after onStop. That exception is ignored, so this method can be called at any time.
     */
    private fun removeLocalReceiver(){
        try {
            broadcastReceiver?.let { this@DocumentActivity.unregisterReceiver(it) }
        }catch (e:Exception){}
    }
    /**
     * All scanner status text goes only to the error log.
     */
    private fun updateStatus(status: String) {
        Log.e("TAG DocumentActivity=> ", status)
    }

    /**
     * This can only run after onOpened has stored emdkManager.
     */
    private fun initBarcodeManager() {
        barcodeManager = emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager

    }

    /**
     * Does nothing while a scanner is already held. Otherwise it takes the default device,
     * attaches this activity as data and status listener, selects the hardware trigger and enables
     * the scanner; if enabling fails, deInitScanner lets the device go again.
     */
    private fun initScanner() {
        if (null == scanner) {
            scanner = barcodeManager!!.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                // Add data, status listeners
                scanner?.addDataListener(this)
                scanner?.addStatusListener(this)
                scanner?.triggerType = Scanner.TriggerType.HARD
                try {
                    // Enable scanner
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
     * Release and disable are guarded separately, so a release failure is logged and disable is
     * still tried; the scanner reference itself is kept.
     */
    private fun deInitScanner() {
        if (scanner != null) {
            try {
                try {
                    scanner?.release()
                }catch (e:Exception){
                    updateStatus(e.message!!)
                }
                scanner?.disable()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The EMDK service calls this once the manager is ready; only then can the barcode manager and
     * the scanner be obtained.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) {
            this.emdkManager = emdkManager
        }
        // Initialize scanner
        initBarcodeManager()
        initScanner()
    }

    /**
     * Called when the EMDK service closes unexpectedly; the manager is released and the event is
     * logged.
     */
    override fun onClosed() {
        emdkManager!!.release()
        updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }

    /**
     * The IDLE state is where reading is re-armed. A pending soft trigger request or decoder
     * change is applied first, and then read() is called if no read is pending and no external
     * scanner is disconnected, so reading starts again each time the scanner reports IDLE.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString())
        val state = statusData!!.state
        when (state) {
            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle..."
                updateStatus(statusString)

                // A soft trigger applies to one scan only; clearing the flag makes the next IDLE
                // go back to the hardware trigger.
                if (bSoftTriggerSelected) {
                    scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE
                    bSoftTriggerSelected = false
                } else {
                    scanner!!.triggerType = Scanner.TriggerType.HARD
                }
                // Decoder changes are applied only while the scanner is idle, before the next
                // read.
                if (bDecoderSettingsChanged) {
                    setDecoders()
                    bDecoderSettingsChanged = false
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
            // The remaining states only update statusString and the log.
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
     * Enables EAN-8, EAN-13, Code 39 and Code 128 on the scanner's current configuration; the
     * changed config must be written back with setConfig to take effect.
     */
    private fun setDecoders() {
        if ( scanner!= null) {
            try {
                val config = scanner!!.getConfig()
                config.decoderParams.ean8.enabled = true
                config.decoderParams.ean13.enabled = true
                config.decoderParams.code39.enabled = true
                config.decoderParams.code128.enabled = true
                // Set the new configuration
                scanner!!.setConfig(config)
            } catch (e: ScannerException) {
                updateStatus(e.message!!)
            }
        }
    }
    /**
     * emdkManager is lateinit, so releasing it before onOpened has ever run throws; that error,
     * like any other release error, is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            emdkManager.release()
        }catch (e:Exception){}
    }
    /**
     * The manager is released on every pause and obtained again in onResume, so the scanner is
     * held only while this screen is in front.
     */
    override fun onPause() {
        super.onPause()
        try {
            emdkManager.release()
        }catch (e:Exception){}
    }

    /**
     * Handles hardware scan data; when a collection holds several items, only the last item's data
     * is kept.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        var strData = ""
        if ((scanDataCollection != null) && (scanDataCollection.result == ScannerResults.SUCCESS)) {
            val scanData = scanDataCollection.scanData
            // Process each scan data
            for (data in scanData) {
                strData = data.data.toString()
                val scanDataType = data.labelType
            }
            Log.e("ZEBRA SCAN:",strData)
            runOnUiThread {
                // With an input dialog open, the scan fills the dialog's edit text and presses OK.
                // Otherwise the value goes to AppConstants.calculateValueAPIs for this screen,
                // with relativeProgress as the busy view. The work is posted to the UI thread
                // because it touches views.
                if(AppConstants.isDialogOnScreen){
                    AppConstants.dialogEditText.setText(strData)
                    AppConstants.dialogButtonOK.callOnClick()
                }else{
                    AppConstants.calculateValueAPIs(this@DocumentActivity,"DocumentActivity",strData,relativeProgress,true)
                }
            }
        }
    }
    /**
     * Makes the document the current one in AppConstants and requests its info box, answered in
     * onSuccessInfoBoxResponseDocuments. It then acts on the action, ignoring case: NEXT enters
     * the document lines through the adapter, INFO opens WebviewActivity, ACTIONS opens the line
     * action sheet, and anything else, including "", only loads the info box.
     */
    private fun listItemClicked(mObjLocationModel: beanDocumentTable, action : String?) {
        AppConstants.docNum = mObjLocationModel.docNum
        //INFOBOX API Implementation
        AppConstants.getINFOBOXDataDocuments(this@DocumentActivity,"DocumentActivity",relativeProgress,this@DocumentActivity)
        // action must not be null at this point.
        if(action!!.uppercase() == "NEXT") {
            adapterDocuments!!.enterCurrentDocumentLines()
        }else if(action.uppercase() == "INFO"){
            WebviewActivity.uploadPDF = false
            WebviewActivity.activityName = "DocumentActivity"
            startActivity(Intent(this@DocumentActivity, WebviewActivity::class.java))
        }else if(action.uppercase() == "ACTIONS"){
            showActionsForLine()
        }
    }
    /**
     * Keeps the first document of the response as the full data, then rebuilds the info box and
     * sub header from scratch; removing all views first stops labels from piling up with each
     * selection. A null response keeps the previous document, while an empty list makes get(0)
     * throw.
     */
    override fun onSuccessInfoBoxResponseDocuments(response: ArrayList<beanDocumentTable>?) {
        if(response!=null){
            objDocumentsFullData = response.get(0)
        }
        relativeBottomView.removeAllViews()
        UIDesignKInfoBox()
        relativeSubHeader.removeAllViews()
        UIDesignHeadingLabel()
    }

    override fun onFailedInfoBoxResponseDocuments(response: String?) {
        AppConstants.toastMessage(this@DocumentActivity,response)
    }
    //user Interface Designing
    fun UIDesignKInfoBox(){
        // Reads the whole element list in one pass. "Command" fills extraCommand, "kInfoBox" sets
        // the panel's background and height, each "kInfoLabel" adds a label for
        // objDocumentsFullData, and "Path" and "Path2" set the headings. Because the pass follows
        // list order, "@command" labels see the new extraCommand only if the Command element comes
        // before them. Any exception ends the pass and is ignored, leaving what was built so far.
        relativeBottomView.visibility = View.VISIBLE
        try {
            for(i in 0 until arrDynamicInterfaceElements!!.size){
                val strName = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val strValue = arrDynamicInterfaceElements?.get(i)?.value.toString()
                if (strName == "Command"){
                    extraCommand = strValue
                }
                if(strName=="kInfoBox"){
                    relativeBottomView.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!!.get(i).bcolor,true))
                    // rect holds x,y,width,height in points, and only the fourth value is used
                    // here, so "0,0,320,80" sets the height to ptToPx(80).
                    val arr = arrDynamicInterfaceElements!!.get(i).rect.split(",")
                    //Height
                    relativeBottomView.layoutParams.height = ptToPx(arr[3].toInt())
                }
                if(strName=="kInfoLabel"){
                    buildItem(relativeBottomView, arrDynamicInterfaceElements!!.get(i),objDocumentsFullData,"INFOBOX")
                }
                if (strName == "Path"){
                    txtHeadingLeft.text = strValue
                }
                if (strName == "Path2"){
                    txtHeadingRight.text = strValue
                    // An empty Path2 hides the right heading.
                    if(strValue.isNotEmpty()){
                        txtHeadingRight.visibility = View.VISIBLE
                    }else{
                        txtHeadingRight.visibility = View.GONE
                    }
                }
                if(i==arrDynamicInterfaceElements!!.size-1){
                    break
                }
            }
        }catch (e:Exception){}
    }
    /**
     * Sizes and colors the sub header from "kHeadingHeight" and adds a label for each
     * "kHeadingLabel" element whose value is not the literal text kHeadingLabel; as in the info
     * box, any exception ends the pass silently.
     */
    fun UIDesignHeadingLabel(){
        relativeSubHeader.visibility = View.VISIBLE
        try {
            for(i in 0 until arrDynamicInterfaceElements!!.size){
                val strName = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val strValue = arrDynamicInterfaceElements?.get(i)?.value.toString()
                if(strName=="kHeadingHeight") {
                    val kHeadingHeight = arrDynamicInterfaceElements!!.firstOrNull {
                        it.name ==  "kHeadingHeight"
                    }
                    val kHeadingLabelHeight : ViewGroup.LayoutParams = relativeSubHeader.layoutParams
                    if(kHeadingHeight !=null){
                        // The height comes from the value of the first kHeadingHeight element,
                        // passed through PixelConverter.getDPFromPX.
                        kHeadingLabelHeight.height = PixelConverter(this@DocumentActivity).getDPFromPX(kHeadingHeight.value.toDouble()).toInt() + 0
                    }
                    relativeSubHeader.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!!.get(i).bcolor,true))
                }
                if(strName=="kHeadingLabel") {
                    if(strValue!="kHeadingLabel") {
                        buildItem(relativeSubHeader, arrDynamicInterfaceElements!!.get(i),objDocumentsFullData, "INFOBOX")
                    }
                }
                if(i==arrDynamicInterfaceElements!!.size-1){
                    break
                }
            }
        }catch (e:Exception){}
    }
    /**
     * Applies the headings, the default footer view and the footer tabs from the configuration;
     * onSuccessResponse runs it on each configuration load, before the document list is requested.
     */
    fun UIDesignTable(){
        try {
            for(i in 0 until arrDynamicInterfaceElements!!.size){
                val strName = arrDynamicInterfaceElements?.get(i)?.name.toString()
                val strValue = arrDynamicInterfaceElements?.get(i)?.value.toString()
                if (strName == "Path"){
                    txtHeadingLeft.text = strValue
                }
                if (strName == "Path2"){
                    txtHeadingRight.text = strValue
                    if(strValue.isNotEmpty()){
                        txtHeadingRight.visibility = View.VISIBLE
                    }else{
                        txtHeadingRight.visibility = View.GONE
                    }
                }

                // The configured default is taken only while no view is chosen ("-1" after
                // onCreate, or "0"), so a view picked from a footer tab survives the configuration
                // reload that the pick triggers.
                if(strName=="kViewDefault" ||strName=="ViewDefault" ){
                    if(AppConstants.selecatedFotterView == "-1" || AppConstants.selecatedFotterView == "0"){
                        AppConstants.selecatedFotterView = strValue
                    }
                }
                // The comma list becomes one tab per entry, numbered from 0, so "Open,Closed"
                // builds the tabs ("0","Open") and ("1","Closed"). An empty value hides the
                // footer, and each load sets a new adapter.
                if(strName=="kViewNames" ||strName=="ViewNames" ){
                    arrFooterTabs.clear()
                    if(strValue.isNotEmpty()){
                        val subDataView=strValue.split(',')
                        for(j in 0 until subDataView!!.size){
                            val  objTab = beanFooterTabs(j.toString()+"",subDataView[j])
                            arrFooterTabs.add(objTab)
                        }
                        if(arrFooterTabs.size > 0){
                            relativeFooterTabs.visibility = View.VISIBLE
                            adapterFooterTabs = FooterTabsAdapter()
                            adapterFooterTabs!!.setData(this@DocumentActivity,"DocumentActivity", arrFooterTabs,
                                { cartTabs ->
                                    onFooterItemClick(cartTabs)
                                })
                            recyclerviewFooterTabs.adapter = adapterFooterTabs
                        } else{
                            relativeFooterTabs.visibility = View.GONE
                        }
                    }else{
                        relativeFooterTabs.visibility = View.GONE
                    }
                }
                if(i==arrDynamicInterfaceElements!!.size-1){
                    break
                }
            }
        }catch (e:Exception){}
    }
    fun buildCell(productCell: View, products: beanDocumentTable) {
        // Used as the adapter's cell callback. It sets the row height from the kTableRowHeight
        // element through PixelConverter.getDPFromPX and leaves the labels to buildItem.
        val kTableRowHeight = arrDynamicInterfaceElements!!.firstOrNull {
            it.name == "kTableRowHeight"
        }
        // Every kTableLabel element is drawn into each cell, in list order.
        val kTableLabels : List<beanDynamicInterfaceTable> = arrDynamicInterfaceElements!!.filter {
            it.name ==  "kTableLabel"
        }
        val kTableRowHeightHeight: ViewGroup.LayoutParams = productCell.layoutParams
        if(kTableRowHeight!=null){
            kTableRowHeightHeight.height = PixelConverter(this@DocumentActivity).getDPFromPX(kTableRowHeight.value.toDouble()).toInt()
        }
        for (kTableLabel in kTableLabels){
            buildItem(productCell,kTableLabel,products,"CELL")
        }
    }
    /**
     * Adds one configured element to parent, which must be a RelativeLayout. Positions come from
     * rect as x,y,width,height in points: "10,5,100,20" gives left and top margins of ptToPx(10)
     * and ptToPx(5) and a size of ptToPx(100) by ptToPx(20). rect needs at least four integers, or
     * an exception is thrown.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, productsData: beanDocumentTable, viewType : String) {
        // The condition groups as (neither kTableLabel nor kInfoLabel) or (value is not
        // "Picture"). Only kTableLabel or kInfoLabel elements whose value is "Picture" become
        // images; everything else becomes text.
        if( configuration.name != "kTableLabel" &&   configuration.name != "kInfoLabel" ||  configuration.value != "Picture") {
            var textView = TextView(this)
            (parent as RelativeLayout).addView(textView)
            // A kInfoButton element becomes a Button that opens WebviewActivity in upload-off
            // mode.
            if (configuration.value == "kInfoButton"){
                val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                textView = Button(this)
                parent.addView(textView)
                textView.setBackgroundResource(R.drawable.info_button)
                val arr = configuration.rect.split(",")
                textView.setBackgroundResource(R.drawable.info_button)
                textView.setOnClickListener {
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "DocumentActivity"
                    startActivity(Intent(this@DocumentActivity, WebviewActivity::class.java))
                }
                // The parent gets the same click, so tapping anywhere in the panel also opens the
                // info view.
                parent.setOnClickListener {
                    WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "DocumentActivity"
                    startActivity(Intent(this@DocumentActivity, WebviewActivity::class.java))
                }
                if (arr.isNotEmpty()) {
                    layoutParams.setMargins(
                        ptToPx(arr[0].toInt()),
                        ptToPx(arr[1].toInt()),
                        0, 0
                    )
                    layoutParams.width = ptToPx(arr[2].toInt())
                    layoutParams.height = ptToPx(arr[3].toInt())
                }
                textView.layoutParams = layoutParams
            }else {
                // Text labels take their alignment, text, size, typeface and color from the
                // element.
                val layoutParams = textView.layoutParams as RelativeLayout.LayoutParams
                val mTextFontColor = ViewConfigurator.getColorFromString(configuration.fcolor)
                val arr = configuration.rect.split(",")
                textView.gravity = ViewConfigurator.getAlignForItem(configuration.align)
                textView.visibility = View.VISIBLE
                // The list is cleared before getTextForItem, so only the meta pairs gathered for
                // this label drive the cell color overrides below.
                arrExtraMetaFieldList.clear()
                textView.text = getTextForItem(productsData, configuration)
                // The font size is the configured number minus 2, in dp, so "14" gives 12dp.
                if (configuration.fsize.isNotEmpty()) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.fsize.toFloat()-2)
                }
                textView.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))
                textView.setTextColor(mTextFontColor)
                // Heading labels get side padding and open LocationActivity for the main scenario;
                // isGetPathNeeded is set so the configuration reloads on return.
                if (configuration.name == "kHeadingLabel") {
                    textView.setPadding(10, 0, 10, 0)
                    textView.setOnClickListener {
                        isGetPathNeeded = true
                        LocationActivity.fromWitchClass = "DocumentActivity"
                        LocationActivity.objScenarios = AppConstants.objScenariosMain
                        val objectIntent = Intent(this@DocumentActivity, LocationActivity::class.java)
                        startActivity(objectIntent)
                    }
                }
                // Cell colors are layered: the element's bcolor comes first, then the row's own
                // Status or Display colors for those columns, then any BColor or FColor meta keys,
                // so the last color applied wins.
                if (viewType == "CELL") {
                    textView.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor,true))

                    //line Status conditions
                    if (configuration.value == "Status") {
                        if (!productsData.status_BColor.isNullOrEmpty()) {
                            textView.setBackgroundColor(ViewConfigurator.getColorFromString(productsData.status_BColor!!,true))
                        }
                        if (!productsData.status_FColor.isNullOrEmpty()) {
                            textView.setTextColor(ViewConfigurator.getColorFromString(productsData.status_FColor!!))
                        }
                    }
                    if (configuration.value == "Display") {
                        if (!productsData.display_BColor.isNullOrEmpty()) {
                            textView.setBackgroundColor(ViewConfigurator.getColorFromString(productsData.display_BColor!!,true))
                        }
                        if (!productsData.display_FColor.isNullOrEmpty()) {
                            textView.setTextColor(ViewConfigurator.getColorFromString(productsData.display_FColor!!))
                        }
                    }
                    //Extra Meta Conditions
                    if (arrExtraMetaFieldList.size > 0) {
                        // Meta keys are matched by substring, and the color is set again for each
                        // matching pair in iteration order, so the last BColor or FColor key wins.
                        for (i in 0 until arrExtraMetaFieldList.size) {
                            val  mObj = arrExtraMetaFieldList.get(i)
                            if(mObj.keyName.contains("BColor")) {
                                textView.setBackgroundColor(ViewConfigurator.getColorFromString(mObj.valueName,true))
                            }else if(mObj.keyName.contains("FColor")) {
                                val mTextFontColor = ViewConfigurator.getColorFromString(mObj.valueName)
                                textView.setTextColor(mTextFontColor)
                            }
                            if(i==arrExtraMetaFieldList.size-1){
                                break
                            }
                        }
                    }
                }
                if (arr.isNotEmpty()) {
                    layoutParams.setMargins(
                        ptToPx(arr[0].toInt()),
                        ptToPx(arr[1].toInt()),
                        0, 0
                    )
                    layoutParams.width = ptToPx(arr[2].toInt())
                    layoutParams.height = ptToPx(arr[3].toInt())
                    // The line count is computed after the text size is set, and text that
                    // overflows ends with an ellipsis.
                    val maxLine = calculateLinesForTextView(
                        textView, layoutParams.height, layoutParams.width
                    )
                    textView.setEllipsize(TextUtils.TruncateAt.END)
                    textView.maxLines = maxLine
                    // Inactive info box labels, those whose active value is blank or "0", get
                    // their configured font color applied again once, after the first layout pass.
                    if((configuration.active.isBlank()||configuration.active =="0") && viewType == "INFOBOX"){
                        textView.addViewObserver {
                            textView.setTextColor(mTextFontColor)
                        }
                    }
                }
                textView.layoutParams = layoutParams
            }
        }else{
            // Image labels load the URL from getTextForItem with Picasso, scaled to fill the box
            // and cropped; a failed load, or an exception while starting it, shows the no_picture
            // drawable.
            val imageView = ImageView(this)
            (parent as RelativeLayout).addView(imageView)
            val params = imageView.layoutParams as RelativeLayout.LayoutParams

            val arrStr = configuration.rect.split(",")
            if (arrStr.isNotEmpty()) {
                params.setMargins(ptToPx(arrStr[0].toInt()), ptToPx(arrStr[1].toInt()), 0, 0)
                params.width = ptToPx(arrStr[2].toInt())
                params.height = ptToPx(arrStr[3].toInt())
            }
            val imageUrl  = getTextForItem(productsData, configuration)
            try {
                Picasso.get()
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(imageView,
                        object : com.squareup.picasso.Callback {
                            override fun onSuccess() {}

                            override fun onError(e: Exception?) {
                                Picasso.get()
                                    .load(R.drawable.no_picture)
                                    .into(imageView)
                            }
                        }
                    )
            }catch (e:Exception){
                Picasso.get()
                    .load(R.drawable.no_picture)
                    .into(imageView)
            }
            imageView.layoutParams = params
        }
    }

    /**
     * Resolves a label value into text. A value containing "/" is split into parts that each end
     * with a line separator, and a value containing "+" is split into parts that each end with a
     * space; otherwise the whole value is one token. "/" is checked first, so
     * "DocNum/Customer+Info" splits only on "/", and "Customer+Info" is then looked up as a single
     * token.
     */
    private fun getTextForItem(productData: beanDocumentTable, configuration: beanDynamicInterfaceTable): String {
        var builtString = ""
        if(configuration.value.contains('/')){
            configuration.value.split('/').forEach{
                builtString = if(it.startsWith('$')){
                    "$builtString${getTextFromConfig(productData, it)}${System.lineSeparator()}"
                }else{
                    "$builtString${getTextFromConfig(productData, it)}${System.lineSeparator()}"
                }
            }
            return builtString
        } else if(configuration.value.contains('+')){
            configuration.value.split('+').forEach{
                builtString = if(it.startsWith('$')){
                    "$builtString${getTextFromConfig(productData, it)} "
                }else{
                    "$builtString${getTextFromConfig(productData, it)} "
                }
            }
            return builtString
        }else{
            return getTextFromConfig(productData, configuration.value)
        }
    }
    private fun getTextFromConfig(documentData: beanDocumentTable, configuration: String): String {
        if(configuration.startsWith("\"")){
            return configuration.replace("\"","")
        }
        when (configuration.lowercase(Locale.getDefault())) {
            "docnum" -> return documentData.docNum
            "reference" -> return documentData.reference
            "status" -> return documentData.status
            "pickrmrk" -> return documentData.pickRmrk
            "picture" -> {
                // The URL is built from the server settings in AppConstants, with the picture name
                // and the default database name as query parameters.
                return AppConstants.appProtocol+ AppConstants.appServer+":"+AppConstants.appPort+AppConstants.endpoint+"Download?name=" + documentData.picture+"&dbname="+AppConstants.appDatabaseDefault
            }
            "info"-> return  documentData.info
            "order" -> return documentData.order
            "customer" -> return documentData.customer
            "@command" -> return  extraCommand
            "command" -> return  documentData.command
            "numatcard" -> return documentData.numAtCard
            "docdate" -> return documentData.date
        }
        return getValueFromMeta(documentData, configuration)
    }
    /**
     * Looks the token up in the document's meta JSON after removing every "/", matching keys
     * ignoring case. With several matches the last key read wins, and no match gives "". Every key
     * and value read is also added to arrExtraMetaFieldList. Null or empty meta returns the token
     * itself, and meta that is not valid JSON makes the JSONObject constructor throw.
     */
    private fun getValueFromMeta(documentData: beanDocumentTable, configuration: String): String {
        if(!documentData.meta.isNullOrEmpty()) {
            var  mstrMetaValue = ""
            val strMetaFields = documentData.meta.toString().replace("/","")
            val json: JSONObject = JSONObject(strMetaFields)
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                if(key.equals(configuration,true)){
                    mstrMetaValue = json.getString(key)
                }
                val orderData = json.getString(key)
                val  mObj = keyValueModel(key,orderData)
                arrExtraMetaFieldList.add(mObj)
            }
            return mstrMetaValue
        }
        return configuration
    }
    /**
     * Derives maxLines from the box height and the text size: it counts the whole text-size lines
     * that fit, minus one when more than one fits. With a height of 60 px and a text size of 16
     * px, 60/16 = 3.75 floors to 3, giving 2; a height of 20 px gives 1, and a box shorter than
     * the text size gives 0.
     */
    private fun calculateLinesForTextView(textView: TextView, height : Int, width: Int): Int {
        var currentMaxLines = 3
        val lineHeight = floor(textView.textSize.toDouble()).toFloat()
        val maxLinesCount: Int = floor((height / lineHeight).toDouble()).toFloat().toInt()
        currentMaxLines = if(maxLinesCount > 1){
            maxLinesCount - 1
        }else{
            maxLinesCount
        }
        return currentMaxLines
    }
    /**
     * Runs function once after the next global layout; the listener removes itself first, so later
     * layouts do not call it again.
     */
    private fun TextView.addViewObserver(function: () -> Unit){
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@addViewObserver.viewTreeObserver.removeOnGlobalLayoutListener(this)
                function()
            }
        })
    }
    /**
     * Converts points to whole pixels through PixelConverter, dropping any fraction.
     */
    private fun ptToPx(pt: Int): Int {
        return PixelConverter(this@DocumentActivity).getPxFromPt(pt).toInt()
    }
    //Footer Click
    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        // Stores the tab's name as the selected view and reloads the configuration;
        // onSuccessResponse then reloads the documents with that view.
        AppConstants.selecatedFotterView = objFooterTab!!.name
        AppConstants.getDynamicInterfaceGETPATH(this@DocumentActivity,"DocumentActivity",relativeProgress,this)
    }
    //Actions Clicked
    private fun showActionsForLine() {
        // Both action methods copy this screen's scenario into AppConstants.objScenariosMain
        // before opening the shared action sheet; the line variant passes true where showActions
        // passes false.
        AppConstants.objScenariosMain = DocumentActivity.objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this,"DOCUMENTS","DocumentActivity",true,"")
    }
    private fun showActions() {
        AppConstants.objScenariosMain = DocumentActivity.objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this,"DOCUMENTS","DocumentActivity",false,"")
    }
    private fun showInfoViewForLine() {
        val strObjType = AppConstants.objScenariosMain.objType
    }
}
