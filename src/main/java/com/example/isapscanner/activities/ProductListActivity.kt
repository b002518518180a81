/*
 * Shows a searchable product list for the scenario in objScenarios, laid out from server-supplied
 * dynamic interface elements. onCreate requests the layout. onSuccessResponse builds the header
 * and footer tabs, then getProductsList loads rows, selects the first and asks for its info box,
 * whose callback renders the bottom panel and sub-header. buildItem turns each layout element into
 * a view whose text comes from product fields or JSON meta. Scans arrive from the EMDK scanner, a
 * broadcast receiver, the typed scan field, or AppConstants.scannResult on resume. Selection, item
 * code and footer view are shared through static AppConstants fields.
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
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.R
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.adapters.ProductsAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.itemDetailModels.beanProducts
import com.example.isapscanner.models.itemDetailModels.beanProductsTable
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
 * Implements the dynamic-interface and info-box callbacks plus the EMDK manager, scanner status
 * and scanner data listeners, so the activity itself is passed as the listener wherever those
 * results are requested.
 */
class ProductListActivity : AppCompatActivity(), onDynamicInterfcaeElementListener,
    onInfoBoxProductListener, EMDKManager.EMDKListener, Scanner.StatusListener,
    Scanner.DataListener {

    /**
     * Static scenario this screen lists. This class reads it and never assigns it.
     * getProductsList, the actions button and showActionsForLine dereference it with !!, so it
     * must be non-null before the layout response arrives or an action is opened.
     */
    companion object { var objScenarios: beanScenarios? = null }

    // ── lifecycle ─────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
        // Draws an orange status bar; translucency must be cleared for statusBarColor to take
        // effect.
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorOrange)
        }
        // Preferences are read before initViews, because initViews writes whsCodeWareHouse into
        // the right heading and getProductsList puts deviceName and the warehouse code into the
        // request.
        deviceName        = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode          = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCodeWareHouse  = AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
        loginPassword     = AppPreference.getStringPreference(this, AppPreference.login_password)
        // Resets the shared selection to -1 and the footer view to "-1", so UIDesignTable treats
        // the view as unset and adopts the layout's default view.
        AppConstants.apply {
            selectedIndex = -1; selectedPreviousIndex = -1; selectedViewIndex = -1
            selecatedFotterView = "-1"
        }
        // Order matters: configureSearch runs before setupListeners, so the scan field's
        // editor-action listener set there is replaced by the one in setupListeners.
        initViews(); configureSearch(); configureRecyclers()
        setupListeners(); setupSearchWatcher()
        // Requests this screen's layout with the activity as listener; the reply arrives in
        // onSuccessResponse or onFailedResponse.
        AppConstants.getDynamicInterfaceGETPATH(this, "ProductListActivity", relativeProgress, this)
        // Keeps the onResume that directly follows onCreate from requesting the layout a second
        // time. onResume then sets the flag back to true, so later resumes refetch.
        isGetPathNeeded = false
        manageNotificationConformation()
    }

    /**
     * Binds all views. The sub-header and bottom info panel start hidden until an info-box
     * response fills them.
     */
    private fun initViews() {
        relativeMainLayout          = findViewById(R.id.relativeMainLayout)
        linearTitlesView            = findViewById(R.id.linearTitlesView)
        recyclerProducts            = findViewById(R.id.recyclerProducts)
        relativeProgress            = findViewById(R.id.relativeProgress)
        relativeActions             = findViewById(R.id.relativeActions)
        relativeSubHeader1          = findViewById(R.id.relativeSubHeader1)
        relativeSubHeader1.visibility = View.GONE
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.colorOrange))
        relativeFooterTabs          = findViewById(R.id.relativeFooterTabs)
        relativeErrorLayout         = findViewById(R.id.relativeErrorLayout)
        containerSwipeRefreshLayout = findViewById(R.id.containerSwipeRefreshLayout)
        relativeBottomView          = findViewById(R.id.relativeBottomView)
        relativeBottomView.visibility = View.GONE
        recyclerviewFooterTabs      = findViewById(R.id.recyclerviewFooterTabs)
        lnrBack                     = findViewById(R.id.lnr_back)
        imageSearch                 = findViewById(R.id.imageSearch)
        btnScanAuto                 = findViewById(R.id.btnScanAuto)
        imageScanner                = findViewById(R.id.imageScanner)
        edtSearch                   = findViewById(R.id.edtSearch)
        edtScan                     = findViewById(R.id.edtScan)
        txtHeadingLeft              = findViewById(R.id.txtHeadingSales)
        txtHeadingRight             = findViewById(R.id.txtWHS)
        txtHeadingLeft.text         = "PRODUCTS"
        txtHeadingRight.text        = whsCodeWareHouse
    }

    /**
     * Creates fresh product and tab lists, then restores the last search text, if any, with the
     * search field already open.
     */
    private fun configureSearch() {
        arrProducts  = arrayListOf()
        arrFooterTabs = arrayListOf()
        if (AppConstants.lastSearchProducts.isNotEmpty()) {
            // setText fires the text watcher. Setting the flag to false makes that one delayed
            // task skip fetching, because the first load already comes from onSuccessResponse with
            // this text.
            isSearchChangedActionNeeded = false
            edtSearch.setText(AppConstants.lastSearchProducts)
            linearTitlesView.visibility = View.GONE
            isSearchVisible = true
            imageSearch.setBackgroundResource(R.drawable.ic_close)
            edtSearch.visibility = View.VISIBLE
        }
        // Hides the keyboard on Enter or Go and returns false, so the editor's default action
        // still runs.
        val hideKbd: (TextView, Int, KeyEvent?) -> Boolean = { tv, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO)
                AppConstants.hideKeyboard(this, tv)
            false
        }
        edtSearch.setOnEditorActionListener(hideKbd)
        edtScan.setOnEditorActionListener(hideKbd)
    }

    /**
     * Rows are a fixed-size vertical list with nested scrolling off; footer tabs use a horizontal
     * list below.
     */
    private fun configureRecyclers() {
        recyclerProducts.apply {
            setHasFixedSize(true); isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ProductListActivity, LinearLayoutManager.VERTICAL, false)
        }
        // The adapter receives the products list, a row-click handler that only loads the info
        // box, and buildCell to lay out each row. It is only given data when objScenarios is
        // non-null.
        adapterProducts = ProductsAdapter().also { adapter ->
            objScenarios?.let {
                adapter.setData(this, arrProducts, relativeProgress,
                    { product -> listItemClicked(product, "") },
                    { view, product -> buildCell(view, product) })
            }
        }
        recyclerProducts.adapter = adapterProducts

        recyclerviewFooterTabs.apply {
            setHasFixedSize(true); isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@ProductListActivity, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun setupListeners() {
        lnrBack.setOnClickListener { onBackPressed() }

        // Toggles between the title and the search field. Closing clears the text and
        // lastSearchProducts; that setText fires the watcher, which fetches the unfiltered list if
        // searchTMP held other text.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.visibility = View.VISIBLE; isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search); edtSearch.visibility = View.GONE
                edtSearch.setText(""); AppConstants.lastSearchProducts = ""
                AppConstants.hideKeyboard(this, edtSearch)
            } else {
                linearTitlesView.visibility = View.GONE; isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close); edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Toggles between the auto-scan button and a typed scan field, focusing it and opening the
        // keyboard when shown.
        btnScanAuto.setOnClickListener {
            if (isScanVisible) {
                isScanVisible = false; btnScanAuto.visibility = View.VISIBLE; edtScan.visibility = View.GONE
                edtScan.setText(""); AppConstants.hideKeyboard(this, edtScan)
            } else {
                isScanVisible = true; btnScanAuto.visibility = View.GONE; edtScan.visibility = View.VISIBLE
                edtScan.requestFocus()
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        // Handles a typed scan on IME Done or an Enter key-down. The first row whose trimmed item
        // code equals the input, ignoring case, is scrolled to, marked selected and opened with
        // INFO. The field always closes, and true consumes the event.
        edtScan.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                val inputScan = edtScan.text.toString().trim()
                AppConstants.hideKeyboard(this, edtScan)
                if (inputScan != "") {
                    // Drops any pending scan result so onResume does not process a second one.
                    AppConstants.scannResult = ""
                    if (arrProducts.isNotEmpty()) {
                        var isData = false
                        for (i in arrProducts.indices) {
                            val code = arrProducts[i].itemCode.toString().trim()
                            if (code.equals(inputScan.trim(), ignoreCase = true)) {
                                isData = true; AppConstants.itemCode = code
                                recyclerProducts.layoutManager?.scrollToPosition(i)
                                AppConstants.selectedIndex = i; AppConstants.selectedPreviousIndex = i
                                listItemClicked(arrProducts[i], "INFO"); break
                            }
                        }
                        // Only reported when rows exist; with an empty list a typed code leads to
                        // no message.
                        if (isData == false) AppConstants.toastMessage(this, "Scan Result not found")
                    }
                } else AppConstants.toastMessage(this, "Scan Cancled")
                isScanVisible = false; btnScanAuto.visibility = View.VISIBLE; edtScan.visibility = View.GONE
                edtScan.setText(""); AppConstants.hideKeyboard(this, edtScan)
                true
            } else false
        }

        imageScanner.setOnClickListener {}

        // Copies the scenario into AppConstants.objScenariosMain before opening the shared action
        // sheet for ITEMSEARCH; the !! throws if no scenario is set.
        relativeActions.setOnClickListener {
            AppConstants.objScenariosMain = objScenarios!!
            AppConstants.showDynamicActionBottomSheet(this, "ITEMSEARCH", "ProductListActivity", false, "")
        }

        // The swipe spinner is stopped at once, and relativeProgress shows the loading state
        // instead.
        containerSwipeRefreshLayout.setOnRefreshListener {
            containerSwipeRefreshLayout.isRefreshing = false; refresh()
        }
    }

    /**
     * Search is deferred: each edit posts a task that runs after 2000 ms and reads s, the live
     * text, at that moment.
     */
    private fun setupSearchWatcher() {
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // A false flag consumes exactly one task and resets itself. Example: a
                    // programmatic setText sets it false, the task posted for it flips it back to
                    // true, and no fetch happens.
                    if (isSearchChangedActionNeeded) {
                        // Earlier tasks are not cancelled, so this comparison stops repeats.
                        // Typing "ab" quickly posts two tasks; if both run after typing ends, the
                        // first fetches "ab" and the second sees searchTMP equal to "ab" and does
                        // nothing.
                        if (searchTMP != s.toString()) {
                            // Empties the list before the request, so stale rows vanish while the
                            // new search is pending.
                            AppConstants.selectedPreviousIndex = -1; arrProducts.clear(); adapterProducts?.notifyDataSetChanged()
                            getProductsList(s.toString())
                            AppConstants.logE("SEARCH TEXT", s.toString())
                            searchTMP = s.toString(); AppConstants.lastSearchProducts = s.toString()
                        }
                    } else isSearchChangedActionNeeded = true
                }, 2000)
            }
        })
    }

    /**
     * The receiver lives from onResume to onStop. The EMDK manager is released on pause and
     * destroy. Failures are ignored, including access to emdkManager before onOpened has assigned
     * it.
     */
    override fun onStop()    { super.onStop();    removeLocalReceiver() }
    override fun onDestroy() { super.onDestroy(); try { emdkManager.release() } catch (e: Exception) {} }
    override fun onPause()   { super.onPause();   try { emdkManager.release() } catch (e: Exception) {} }

    override fun onBackPressed() {
        super.onBackPressed(); AppConstants.itemCode = ""; onBackPressedDispatcher.onBackPressed()
    }

    override fun onSuccessResponse(arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>?) {
        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
        UIDesignTable(); getProductsList(edtSearch.text.toString())
    }

    override fun onFailedResponse(errorMessage: String?) { AppConstants.toastMessage(this, errorMessage) }

    private fun getProductsList(searchText: String) {
        runOnUiThread { relativeProgress.visibility = View.VISIBLE }
        // Item search command with its named parameters, sent as a single string
        val url = "${AppConstants.commandItemSearch}@HostName='${quoteLiteral(deviceName)}',@ObjType='${quoteLiteral(objScenarios!!.objType)}'" +
            ",@Filter='${quoteLiteral("$searchText${AppConstants.locCode}")}'," +
            "@View='${quoteLiteral(AppConstants.selecatedFotterView)}',@Scenario='${quoteLiteral("${objScenarios!!.scenario}$whsCodeWareHouse")}'" +
            ",@ItemCode='${quoteLiteral(AppConstants.itemCode)}',@DocNum='${quoteLiteral(AppConstants.docNum)}'"
        AppConstants.logD("GETLIST Request", "URL => $url")
        // The request runs asynchronously with the database name; the rows arrive in the callback
        // below.
        API.getAPI(this).getItemDetailList(AppConstants.appDatabase, url).enqueue(object : Callback<beanProducts> {
            override fun onResponse(call: Call<beanProducts>, response: Response<beanProducts>) {
                AppConstants.logE("GETITEMSEARCH Response", response.body().toString())
                // A non-null body means a parsed reply. An empty one still replaces the list, so
                // the screen shows no rows.
                if (response.body() != null) {
                    val responseModel = response.body()!!
                    responseModel.status.message
                    // With rows present, the first is selected (selectedIndex 0, previous -1) and
                    // its info box is loaded. listItemClicked gets an empty action, so nothing
                    // else opens.
                    if (responseModel.status.count > 0) {
                        runOnUiThread { relativeProgress.visibility = View.GONE }
                        // A sound plays only while isRefreshSoundNeeded is true. The broadcast
                        // receiver clears it after playing its own sound, and nothing in this
                        // class sets it back to true.
                        if (isRefreshSoundNeeded) AppConstants.soundGlobleFuncation(this@ProductListActivity, "")
                        else isRefreshSoundNeeded = false
                        arrProducts.clear(); arrProducts.addAll(responseModel.table)
                        adapterProducts!!.notifyDataSetChanged()
                        AppConstants.selectedIndex = 0; AppConstants.selectedPreviousIndex = -1
                        listItemClicked(arrProducts[0], "")
                    } else {
                        runOnUiThread { relativeProgress.visibility = View.GONE }
                        if (isRefreshSoundNeeded) AppConstants.soundGlobleFuncation(this@ProductListActivity, "")
                        else isRefreshSoundNeeded = false
                        arrProducts.clear(); arrProducts.addAll(responseModel.table)
                        adapterProducts!!.notifyDataSetChanged()
                    }
                } else {
                    // Uses status.message from a JSON error body. A missing body or unparsable
                    // JSON falls back to a fixed text.
                    val errorTxt = if (response.errorBody() == null) "Problem executing GETITEMSEARCH"
                    else try { JSONObject(response.errorBody()!!.string()).getJSONObject("status").getString("message") } catch (e: JSONException) { "Problem executing GETITEMSEARCH" }
                    runOnUiThread { relativeProgress.visibility = View.GONE }
                    AppConstants.soundGlobleFuncation(this@ProductListActivity, "")
                    AppConstants.toastMessage(this@ProductListActivity, "GETITEMSEARCH ERROR => $errorTxt")
                }
            }
            // Transport failures hide the progress, play a sound and show the exception text.
            override fun onFailure(call: Call<beanProducts>, t: Throwable) {
                runOnUiThread { relativeProgress.visibility = View.GONE }
                AppConstants.soundGlobleFuncation(this@ProductListActivity, "")
                AppConstants.toastMessage(this@ProductListActivity, "GETITEMSEARCH FAILURE => ${t.localizedMessage}")
            }
        })
    }

    /**
     * Each resume re-registers the receiver, asks for the EMDK manager, consumes any pending scan,
     * restores the selection, optionally refetches the layout and configures message polling.
     */
    override fun onResume() {
        super.onResume(); registerLocalReceiver()
        try {
            // Clearing the scanner makes initScanner, reached through onOpened, acquire and enable
            // a fresh device.
            scanner = null
            // Only the request status returns here; the manager itself arrives later in onOpened.
            // Devices without EMDK throw, and that is only logged.
            if (EMDKManager.getEMDKManager(applicationContext, this).statusCode != EMDKResults.STATUS_CODE.SUCCESS) {
                updateStatus("EMDKManager object request failed!")
            } else updateStatus("EMDKManager object initialization is   in   progress.......")
        } catch (e: Exception) { Log.e("TAG Error=> ", "Your device is not supported scanning functionality. Please try to check in Zebra Device.") }
        // A scan result left in AppConstants.scannResult is consumed once: it is cleared first,
        // then matched exactly and case-sensitively against trimmed item codes. The match is
        // opened with AppConstants.scannAction.
        if (AppConstants.scannResult.length > 0) {
            val resultScan = AppConstants.scannResult; AppConstants.scannResult = ""
            if (arrProducts.isNotEmpty()) {
                for (i in arrProducts.indices) {
                    val code = arrProducts[i].itemCode.toString().trim()
                    if (code == resultScan) {
                        AppConstants.itemCode = code
                        recyclerProducts.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i; AppConstants.selectedPreviousIndex = i
                        listItemClicked(arrProducts[i], AppConstants.scannAction); break
                    }
                }
            }
        } else if (AppConstants.itemCode != "" && AppConstants.itemCode != "-1") {
            if (arrProducts.isNotEmpty()) {
                for (i in arrProducts.indices) {
                    if (arrProducts[i].itemCode.toString().trim() == AppConstants.itemCode) {
                        recyclerProducts.layoutManager?.scrollToPosition(i)
                        AppConstants.selectedIndex = i; AppConstants.selectedPreviousIndex = i
                        adapterProducts?.notifyDataSetChanged(); break
                    }
                }
            }
        }
        // True on every resume after the first unless a caller cleared it. It clears locCode and
        // refetches the layout, which reloads products. The INFO paths set it false before opening
        // the web view, so returning skips the refetch; a heading tap sets it true.
        if (isGetPathNeeded) { AppConstants.locCode = ""; AppConstants.getDynamicInterfaceGETPATH(this, "ProductListActivity", relativeProgress, this) }
        else isGetPathNeeded = true
        AppConstants.requestNotificationPermission(this)
        // Polling runs only for a positive interval; a non-numeric interval makes parseInt throw
        // NumberFormatException. Messages show a dialog in the foreground or a local notification
        // otherwise, and play their sound.
        if (Integer.parseInt(AppConstants.appMessageInterval) > 0) {
            MessagePollingManager.setListener { resultString, objMessageTable ->
                runOnUiThread {
                    if (resultString == "Success") {
                        if (AppConstants.isAppInForeground(this)) { Log.d("MESSAGE", "App is in Foreground"); AppConstants.alertMessageDialog(this, objMessageTable, false) }
                        else { AppConstants.sendLocalNotification(this, objMessageTable) }
                        if (objMessageTable?.sound != "")
                            AppConstants.soundGlobleFuncation(this, objMessageTable?.sound.toString())
                    } else { AppConstants.logE("Message: =>", "no message receive") }
                }
            }
            MessagePollingManager.startPolling(this)
        } else MessagePollingManager.removeListener()
    }

    /**
     * Handles a start from a notification. It cancels that notification by id (-1 when the extra
     * is absent) and sends a confirmation when the action is "YES" or empty. A missing action
     * sends nothing.
     */
    fun manageNotificationConformation() {
        if (intent != null) {
            val notificationId     = intent.getIntExtra("notification_id", -1)
            val notificationAction = intent.getStringExtra("notification_action")
            intent.getStringExtra("msg")
            val messageID          = intent.getStringExtra("messageID")
            NotificationManagerCompat.from(this).cancel(notificationId)
            if (notificationAction == "YES") {
                AppConstants.getConformationMessage(this, messageID.toString(), notificationAction)
            } else if (notificationAction == "") {
                AppConstants.getConformationMessage(this, messageID.toString(), notificationAction)
            }
        }
    }

    /**
     * Reloads with the current search text, used by pull-to-refresh and the receiver.
     */
    private fun refresh() { getProductsList(edtSearch.text.toString()) }

    // Doubles single quotes so a value stays inside its quoted command parameter
    private fun quoteLiteral(value: Any?): String = value.toString().replace("'", "''")

    /**
     * Unregistering first keeps repeated onResume calls from leaving two registrations of the
     * receiver.
     */
    private fun registerLocalReceiver() {
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val strMessage = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                var strFilter = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter")
                var strAction = intent.getStringExtra("com.interconcept.isapscanner.refresh.action")
                var strScan = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan")
                var strSound = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound")
                // For decode broadcasts the barcode comes from "barcode_string". It is only shown
                // as a toast and is not matched against rows.
                if (intent.action == "android.intent.ACTION_DECODE_DATA") {
                    strScan = intent.getStringExtra("barcode_string") ?: ""
                }
                // Missing extras become empty strings, so the checks below need no null tests.
                if (strFilter == null) strFilter = ""
                if (strAction == null) strAction = ""
                if (strScan == null)   strScan = ""
                if (strSound == null)  strSound = ""
                // A sound sent with the broadcast replaces the load sound by clearing
                // isRefreshSoundNeeded.
                if (strSound.isNotEmpty()) { AppConstants.soundGlobleFuncation(this@ProductListActivity, strSound); isRefreshSoundNeeded = false }
                if (!strMessage.isNullOrEmpty()) AppConstants.toastMessage(this@ProductListActivity, strMessage)
                if (strScan.isNotEmpty()) AppConstants.toastMessage(this@ProductListActivity, "Scanned Data: $strScan")
                // A filter is put into the open search field with the watcher's fetch suppressed.
                // The action is then forced to REFRESH, so exactly one fetch happens here.
                if (strFilter.isNotEmpty()) {
                    isSearchChangedActionNeeded = false; edtSearch.setText(strFilter)
                    linearTitlesView.visibility = View.GONE; isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close); edtSearch.visibility = View.VISIBLE
                    strAction = "REFRESH"
                }
                // An empty action counts as a refresh request
                if ((if (strAction.isEmpty()) "REFRESH" else strAction) == "REFRESH") refresh()
            }
        }
        // Listens for the app's refresh action and for decode-data broadcasts.
        val intentFilter = IntentFilter().apply {
            addAction("com.interconcept.isapscanner.refresh"); addAction("android.intent.ACTION_DECODE_DATA")
        }
        registerReceiver(broadcastReceiver, intentFilter)
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered. broadcastReceiver is never
     * nulled, so a second call fails here, and the error is ignored.
     */
    private fun removeLocalReceiver() { try { broadcastReceiver?.let { unregisterReceiver(it) } } catch (e: Exception) {} }

    /**
     * Scanner and EMDK status only go to the log; nothing is shown to the user.
     */
    private fun updateStatus(status: String) { Log.e("TAG ProductListActivity=> ", status) }

    /**
     * Needs emdkManager, so it may only run after onOpened has assigned it.
     */
    private fun initBarcodeManager() { barcodeManager = emdkManager.getInstance(EMDKManager.FEATURE_TYPE.BARCODE) as BarcodeManager }

    /**
     * Does nothing while a scanner is held. A new device gets both listeners and a hardware
     * trigger; if enable fails, the scanner is torn down.
     */
    private fun initScanner() {
        if (scanner == null) {
            scanner = barcodeManager.getDevice(BarcodeManager.DeviceIdentifier.DEFAULT)
            if (scanner != null) {
                scanner!!.apply { addDataListener(this@ProductListActivity); addStatusListener(this@ProductListActivity); triggerType = Scanner.TriggerType.HARD }
                try { scanner!!.enable() } catch (exc: ScannerException) { updateStatus(exc.message!!); deInitScanner() }
            } else updateStatus("Failed to   initialize the scanner device.")
        }
    }

    /**
     * Releases and then disables the scanner, ignoring every error.
     */
    private fun deInitScanner() {
        try { if (scanner != null) { try { scanner?.release() } catch (e: Exception) { updateStatus(e.message!!) }; scanner?.disable() } } catch (e: Exception) {}
    }

    /**
     * A null manager leaves the field as it was, and the barcode manager and scanner are set up
     * from it either way.
     */
    override fun onOpened(emdkManager: EMDKManager?) {
        if (emdkManager != null) this.emdkManager = emdkManager
        initBarcodeManager(); initScanner()
    }

    override fun onClosed() {
        emdkManager.release(); updateStatus("EMDK closed unexpectedly! Please close and restart the application.")
    }

    /**
     * Each transition is logged and stored in statusString. Only IDLE acts: it picks the trigger
     * type, applies decoders if flagged, and starts a read.
     */
    override fun onStatus(statusData: StatusData?) {
        updateStatus(statusData.toString()); val state = statusData!!.state
        when (state) {
            StatusData.ScannerStates.IDLE -> {
                statusString = statusData.friendlyName + " is enabled and idle..."
                updateStatus(statusString)
                if (bSoftTriggerSelected) { scanner!!.triggerType = Scanner.TriggerType.SOFT_ONCE; bSoftTriggerSelected = false }
                else scanner!!.triggerType = Scanner.TriggerType.HARD
                if (bDecoderSettingsChanged) { setDecoders(); bDecoderSettingsChanged = false }
                // A read is armed whenever the scanner becomes idle with none pending. A finished
                // scan returns to IDLE, so the hardware trigger keeps working scan after scan.
                if (!scanner!!.isReadPending() && !bExtScannerDisconnected) {
                    try { scanner!!.read(); updateStatus("Ready to Scan.") }
                    catch (exc: ScannerException) { updateStatus(exc.message!!) }
                }
            }
            StatusData.ScannerStates.WAITING  -> { statusString = "Scanner is waiting for trigger press..."; updateStatus("Scanner is waiting for trigger press...") }
            StatusData.ScannerStates.SCANNING -> { statusString = "Scanning..."; updateStatus("Scanning...") }
            StatusData.ScannerStates.DISABLED -> { statusString = statusData.friendlyName + " is disabled."; updateStatus(statusString) }
            StatusData.ScannerStates.ERROR    -> { statusString = "An error has occurred."; updateStatus("An error has occurred.") }
            else -> {}
        }
    }

    /**
     * Enables EAN-8, EAN-13, Code 39 and Code 128 in the scanner config and writes it back; a
     * failure is only logged.
     */
    private fun setDecoders() {
        scanner?.apply {
            try {
                val config = getConfig()
                config.decoderParams.apply {
                    ean8.enabled = true; ean13.enabled = true; code39.enabled = true; code128.enabled = true
                }
                setConfig(config)
            } catch (exc: ScannerException) { updateStatus(exc.message!!) }
        }
    }

    /**
     * Only successful results are used; when a collection holds several items, the last one's data
     * wins.
     */
    override fun onData(scanDataCollection: ScanDataCollection?) {
        Log.d("ZEBRA ", "onData: Data Received")
        if (scanDataCollection == null || scanDataCollection.result != ScannerResults.SUCCESS) return
        var code = ""
        for (scanData in scanDataCollection.scanData) { code = scanData.data.toString(); scanData.labelType }
        Log.e("ZEBRA SCAN:", code)
        // Views are touched, so the work is posted to the UI thread. An open dialog gets the code
        // in its edit text and its OK button clicked; otherwise the code goes to
        // calculateValueAPIs for this screen.
        runOnUiThread {
            if (AppConstants.isDialogOnScreen) {
                AppConstants.dialogEditText.setText(code)
                AppConstants.dialogButtonOK.callOnClick()
            } else {
                AppConstants.calculateValueAPIs(this, "ProductListActivity", code, relativeProgress, true)
            }
        }
    }

    /**
     * Stores the item code globally and requests its info box, then branches on the
     * case-insensitive action. NEXT goes to the adapter, INFO opens the web view without a layout
     * refetch on return, and ACTIONS opens the action sheet. An empty action only loads the info
     * box.
     */
    private fun listItemClicked(mObjProductModel: beanProductsTable, action: String?) {
        AppConstants.itemCode = mObjProductModel.itemCode
        AppConstants.getINFOBOXData(this, "ProductListActivity", relativeProgress, this)
        when (action!!.uppercase()) {
            "NEXT"    -> adapterProducts?.enterLocation(mObjProductModel)
            "INFO"    -> { isGetPathNeeded = false; WebviewActivity.uploadPDF = false; WebviewActivity.activityName = "ProductListActivity"; startActivity(Intent(this, WebviewActivity::class.java)) }
            "ACTIONS" -> showActionsForLine()
        }
    }

    /**
     * Uses the first returned product; a null list throws through !! and an empty one through
     * get(0). Old views are removed first so labels do not pile up on repeated selections.
     */
    override fun onSuccessInfoBoxResponse(arrProductFullData: ArrayList<beanProductsTable>?) {
        objProductFullData = arrProductFullData?.get(0)!!
        relativeBottomView.removeAllViews(); UIDesignKInfoBox()
        relativeSubHeader1.removeAllViews(); UIDesignHeadingLabel()
    }

    override fun onFailedInfoBoxResponse(error: String?) { AppConstants.toastMessage(this, error) }

    fun UIDesignKInfoBox() {
        relativeBottomView.visibility = View.VISIBLE
        try {
            for (i in arrDynamicInterfaceElements!!.indices) {
                val label = arrDynamicInterfaceElements!![i].name.toString()
                val value = arrDynamicInterfaceElements!![i].value.toString()
                if (label == "Command") extraCommand = value
                if (label == "kInfoBox") {
                    val strArray = arrDynamicInterfaceElements!![i].rect.split(",".toRegex()).toTypedArray()
                    relativeBottomView.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!![i].bcolor, true))
                    relativeBottomView.layoutParams.height = ptToPx(strArray[3].toInt())
                }
                if (label == "kInfoBox") {
                    val strArray = arrDynamicInterfaceElements!![i].rect.split(",".toRegex()).toTypedArray()
                    relativeBottomView.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!![i].bcolor, true))
                    relativeBottomView.layoutParams.height = ptToPx(strArray[3].toInt())
                }
                if (label == "kInfoLabel") buildItem(relativeBottomView, arrDynamicInterfaceElements!![i], objProductFullData, "INFOBOX")
                if (label == "Path")  txtHeadingLeft.text  = value
                // An empty Path2 hides the right heading instead of showing a blank one.
                if (label == "Path2") { txtHeadingRight.text = value; if (value.isNotEmpty()) txtHeadingRight.visibility = View.VISIBLE else txtHeadingRight.visibility = View.GONE }
            }
        } catch (e: Exception) { AppConstants.logE("Error", "$e") }
    }

    /**
     * Builds the sub-header. Its height comes from the first kHeadingHeight element's value
     * through PixelConverter, and its background from that element's colour. kHeadingLabel
     * entries, except ones whose value is their own name, become labels. Errors end the loop
     * silently.
     */
    fun UIDesignHeadingLabel() {
        relativeSubHeader1.visibility = View.VISIBLE
        try {
            for (i in 0..arrDynamicInterfaceElements!!.size.minus(1)) {
                val label = arrDynamicInterfaceElements!![i].name.toString()
                val value = arrDynamicInterfaceElements!![i].value.toString()
                if (label == "Command") extraCommand = value
                if (label == "kHeadingHeight") {
                    val heading = arrDynamicInterfaceElements!!.firstOrNull { it.name == "kHeadingHeight" }
                    val layoutParams = relativeSubHeader1.layoutParams
                    heading?.let { layoutParams.height = PixelConverter(this).getDPFromPX(it.value.toDouble()).toInt() + 0 }
                    relativeSubHeader1.setBackgroundColor(ViewConfigurator.getColorFromString(arrDynamicInterfaceElements!![i].bcolor, true))
                }
                if (label == "kHeadingLabel" && value != "kHeadingLabel") {
                    buildItem(relativeSubHeader1, arrDynamicInterfaceElements!![i], objProductFullData, "INFOBOX")
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Sets headings and footer tabs from the layout. The default view is taken only while the
     * current one is "-1" or "0", so a chosen tab survives refetches. ViewNames "All,Open" yields
     * tabs ("0","All") and ("1","Open"); an empty list hides the footer.
     */
    fun UIDesignTable() {
        try {
            for (i in 0..arrDynamicInterfaceElements!!.size.minus(1)) {
                val label = arrDynamicInterfaceElements!![i].name.toString()
                val value = arrDynamicInterfaceElements!![i].value.toString()
                if (label == "Path") txtHeadingLeft.text = value
                if (label == "Path2") { txtHeadingRight.text = value; if (value.isNotEmpty()) txtHeadingRight.visibility = View.VISIBLE else txtHeadingRight.visibility = View.GONE }
                if ((label == "kViewDefault" || label == "ViewDefault") &&
                    (AppConstants.selecatedFotterView == "-1" || AppConstants.selecatedFotterView == "0")) {
                    AppConstants.selecatedFotterView = value
                }
                if (label == "kViewNames" || label == "ViewNames") {
                    arrFooterTabs.clear()
                    if (value.isNotEmpty()) {
                        val strArray = value.split(",".toRegex()).toTypedArray()
                        for (j in 0..strArray.size.minus(1)) arrFooterTabs.add(beanFooterTabs("$j", strArray[j]))
                        if (arrFooterTabs.isNotEmpty()) {
                            relativeFooterTabs.visibility = View.VISIBLE
                            // A new adapter is built on each layout response, so tabs reflect the
                            // latest names.
                            adapterFooterTabs = FooterTabsAdapter().also { adapter ->
                                adapter.setData(this, "ProductListActivity", arrFooterTabs) { tab -> onFooterItemClick(tab) }
                            }
                            recyclerviewFooterTabs.adapter = adapterFooterTabs
                        } else relativeFooterTabs.visibility = View.GONE
                    } else relativeFooterTabs.visibility = View.GONE
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Lays out one row: the first kTableRowHeight element sets its height, and each kTableLabel
     * element adds one view. Needs arrDynamicInterfaceElements set, or the !! throws.
     */
    fun buildCell(productCell: View, products: beanProductsTable) {
        val rowHeight = arrDynamicInterfaceElements!!.firstOrNull { it.name == "kTableRowHeight" }
        val cellLabels = arrDynamicInterfaceElements!!.filter { it.name == "kTableLabel" }
        productCell.layoutParams.apply {
            rowHeight?.let { height = PixelConverter(this@ProductListActivity).getDPFromPX(it.value.toDouble()).toInt() }
        }
        for (item in cellLabels) buildItem(productCell, item, products, "CELL")
    }

    /**
     * parent must be a RelativeLayout or the cast throws. A rect "x,y,w,h" in points becomes left
     * and top margins, width and height; "10,5,60,20" gives margins ptToPx(10) and ptToPx(5) with
     * size ptToPx(60) by ptToPx(20). A Picture value becomes an image, and anything else becomes
     * text.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, productsData: beanProductsTable, viewType: String) {
        val parentLayout = parent as RelativeLayout
        if ((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel") && configuration.value == "Picture") {
            val picture = ImageView(this)
            parentLayout.addView(picture)
            val layoutParams = picture.layoutParams as RelativeLayout.LayoutParams
            val rect = configuration.rect.split(",".toRegex()).toTypedArray()
            if (rect.isNotEmpty()) {
                layoutParams.apply { setMargins(ptToPx(rect[0].toInt()), ptToPx(rect[1].toInt()), 0, 0); width = ptToPx(rect[2].toInt()); height = ptToPx(rect[3].toInt()) }
            }
            val imageUrl = getTextForItem(productsData, configuration)
            try {
                AppConstants.logD("PICTURE DOWNLOAD:", imageUrl)
                // Loads the image URL built by getTextFromConfig, scaled to fill the rect; on a
                // load error or exception the no_picture drawable is shown.
                Picasso.get().load(imageUrl).fit().centerCrop().into(picture, object : com.squareup.picasso.Callback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception?) { Picasso.get().load(R.drawable.no_picture).into(picture) }
                })
            } catch (e: Exception) { Picasso.get().load(R.drawable.no_picture).into(picture) }
            picture.layoutParams = layoutParams
        } else {
            var textLabel = TextView(this); parentLayout.addView(textLabel)
            // kInfoButton becomes a Button with the info background. Tapping it or the whole
            // parent opens the web view with isGetPathNeeded false, so returning does not refetch
            // the layout.
            if (configuration.value == "kInfoButton") {
                val layoutParams = textLabel.layoutParams as RelativeLayout.LayoutParams
                textLabel = Button(this); parentLayout.addView(textLabel)
                textLabel.setBackgroundResource(R.drawable.info_button)
                val arrBeanItemRect = configuration.rect.split(",".toRegex()).toTypedArray()
                textLabel.setBackgroundResource(R.drawable.info_button)
                textLabel.setOnClickListener {
                    isGetPathNeeded = false; WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "ProductListActivity"
                    startActivity(Intent(this, WebviewActivity::class.java))
                }
                parentLayout.setOnClickListener {
                    isGetPathNeeded = false; WebviewActivity.uploadPDF = false
                    WebviewActivity.activityName = "ProductListActivity"
                    startActivity(Intent(this, WebviewActivity::class.java))
                }
                if (arrBeanItemRect.isNotEmpty()) {
                    layoutParams.apply { setMargins(ptToPx(arrBeanItemRect[0].toInt()), ptToPx(arrBeanItemRect[1].toInt()), 0, 0); width = ptToPx(arrBeanItemRect[2].toInt()); height = ptToPx(arrBeanItemRect[3].toInt()) }
                }
                textLabel.layoutParams = layoutParams
            } else {
                val layoutParams = textLabel.layoutParams as RelativeLayout.LayoutParams
                val fontColor = ViewConfigurator.getColorFromString(configuration.fcolor)
                val arrBeanItemRect = configuration.rect.split(",".toRegex()).toTypedArray()
                textLabel.gravity = ViewConfigurator.getAlignForItem(configuration.align)
                // The meta list is cleared before getTextForItem fills it, so the colour pass
                // below sees only pairs read for this label.
                textLabel.visibility = View.VISIBLE; arrExtraMetaFieldList.clear()
                textLabel.text = getTextForItem(productsData, configuration)
                // fsize is reduced by 2 and applied in dip; "14" gives 12dip.
                if (configuration.fsize.isNotEmpty()) textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.fsize.toFloat() - 2)
                textLabel.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))
                textLabel.setTextColor(fontColor)
                // Heading labels get side padding and open LocationActivity with isGetPathNeeded
                // true, so the layout is refetched on return.
                if (configuration.name == "kHeadingLabel") {
                    textLabel.setPadding(10, 0, 10, 0)
                    textLabel.setOnClickListener {
                        isGetPathNeeded = true; LocationActivity.fromWitchClass = "ProductListActivity"
                        LocationActivity.objScenarios = AppConstants.objScenariosMain
                        startActivity(Intent(this, LocationActivity::class.java))
                    }
                }
                // Row cells first take the layout background. Status and Display cells then take
                // the product's own colours when non-empty. Finally, meta keys containing "BColor"
                // or "FColor", case-sensitive, are applied, and the last one applied wins.
                if (viewType == "CELL") {
                    textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                    if (configuration.value == "Status") {
                        if (productsData.status_BColor != null && productsData.status_BColor!!.isNotEmpty())
                            textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(productsData.status_BColor, true))
                        if (productsData.status_FColor != null && productsData.status_FColor!!.isNotEmpty())
                            textLabel.setTextColor(ViewConfigurator.getColorFromString(productsData.status_FColor))
                    }
                    if (configuration.value == "Display") {
                        if (productsData.display_BColor != null && productsData.display_BColor!!.isNotEmpty())
                            textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(productsData.display_BColor, true))
                        if (productsData.display_FColor != null && productsData.display_FColor!!.isNotEmpty())
                            textLabel.setTextColor(ViewConfigurator.getColorFromString(productsData.display_FColor))
                    }
                    if (arrExtraMetaFieldList.isNotEmpty()) {
                        for (m in 0..arrExtraMetaFieldList.size.minus(1)) {
                            val extra = arrExtraMetaFieldList[m]
                            when {
                                extra.keyName.contains("BColor", ignoreCase = false) ->
                                    textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(extra.valueName, true))
                                extra.keyName.contains("FColor", ignoreCase = false) ->
                                    textLabel.setTextColor(ViewConfigurator.getColorFromString(extra.valueName))
                            }
                        }
                    }
                }
                if (arrBeanItemRect.isNotEmpty()) {
                    layoutParams.apply { setMargins(ptToPx(arrBeanItemRect[0].toInt()), ptToPx(arrBeanItemRect[1].toInt()), 0, 0); width = ptToPx(arrBeanItemRect[2].toInt()); height = ptToPx(arrBeanItemRect[3].toInt()) }
                    // Lines that fit are height divided by text size, minus one when above one.
                    // Height 60 px with 24 px text gives floor(2.5) = 2, so 1 line, ending in an
                    // ellipsis.
                    val maxLines = calculateLinesForTextView(textLabel, layoutParams.height, layoutParams.width)
                    textLabel.apply { ellipsize = TextUtils.TruncateAt.END; this.maxLines = maxLines }
                    // Inactive info-box labels, with active blank or "0", become tappable after
                    // layout only when actually ellipsized, and the tap shows the full text as a
                    // toast.
                    if ((configuration.active.isBlank() || configuration.active == "0") && viewType == "INFOBOX")
                        // Once laid out, a truncated info-box label shows its full text on tap
                        textLabel.addViewObserver {
                            val layout = textLabel.layout
                            if (layout != null && textLabel.lineCount > 0 && layout.getEllipsisCount(textLabel.lineCount - 1) > 0) {
                                textLabel.setTextColor(fontColor)
                                textLabel.setOnClickListener { AppConstants.toastMessage(this, textLabel.text.toString()) }
                            }
                        }
                }
                textLabel.layoutParams = layoutParams
            }
        }
    }

    /**
     * A value with '/' yields each part followed by a line separator; one with '+' yields each
     * part followed by a space, so "ItemCode+ItemName" gives "A100 Widget ". '/' is checked first.
     * Anything else is resolved as a single name.
     */
    private fun getTextForItem(productData: beanProductsTable, configuration: beanDynamicInterfaceTable): String {
        var text = ""
        when {
            configuration.value.contains('/') -> {
                for (word in configuration.value.split('/')) {
                    text += if (word.startsWith('$')) getTextFromConfig(productData, word) + System.lineSeparator()
                            else getTextFromConfig(productData, word) + System.lineSeparator()
                }
                return text
            }
            configuration.value.contains('+') -> {
                for (word in configuration.value.split('+')) {
                    text += if (word.startsWith('$')) getTextFromConfig(productData, word) + " "
                            else getTextFromConfig(productData, word) + " "
                }
                return text
            }
            else -> return getTextFromConfig(productData, configuration.value)
        }
    }

    /**
     * Names match case-insensitively. A name starting with a double quote is a literal with all
     * quotes removed, so "\"Qty:\"" shows Qty:. Picture builds a download URL from the server
     * settings and the product's picture name. Unknown names go to the product's meta.
     */
    private fun getTextFromConfig(productData: beanProductsTable, configuration: String): String {
        return when {
            configuration.startsWith("\"") -> configuration.replace("\"", "")
            configuration.lowercase(Locale.getDefault()) == "itemcode"   -> productData.itemCode
            configuration.lowercase(Locale.getDefault()) == "itemname"   -> productData.itemName
            configuration.lowercase(Locale.getDefault()) == "picture"    -> AppConstants.appProtocol + AppConstants.appServer + ":" + AppConstants.appPort + AppConstants.endpoint + "Download?name=" + productData.picture + "&dbname=" + AppConstants.appDatabaseDefault
            configuration.lowercase(Locale.getDefault()) == "command"    -> productData.command
            configuration.lowercase(Locale.getDefault()) == "@command"   -> extraCommand
            configuration.lowercase(Locale.getDefault()) == "minlevel"   -> productData.minLevel.toString()
            configuration.lowercase(Locale.getDefault()) == "maxlevel"   -> productData.maxLevel.toString()
            configuration.lowercase(Locale.getDefault()) == "flag1"      -> productData.flag1.toString()
            configuration.lowercase(Locale.getDefault()) == "available"  -> productData.available.toString()
            configuration.lowercase(Locale.getDefault()) == "itemtype"   -> productData.itemType
            configuration.lowercase(Locale.getDefault()) == "display"    -> productData.display
            else -> getValueFromMeta(productData, configuration)
        }
    }

    /**
     * Without meta the name itself is returned, so an unknown name displays as typed. Otherwise
     * "/" is stripped, the meta is parsed as JSON, and keys are matched ignoring case, with the
     * last match winning and "" for none. Every pair is appended to arrExtraMetaFieldList for
     * buildItem's colour pass.
     */
    private fun getValueFromMeta(productData: beanProductsTable, configuration: String): String {
        if (productData.meta.isNullOrEmpty()) return configuration
        val mets = productData.meta!!.replace("/", "")
        val jsonObject = JSONObject(mets)
        val iterator = jsonObject.keys()
        var result = ""
        while (iterator.hasNext()) {
            val meta = iterator.next()
            if (meta.equals(configuration, ignoreCase = true)) {
                result = jsonObject.getString(meta)
            }
            val metaVales = jsonObject.getString(meta)
            val key_value = keyValueModel(meta, metaVales)
            arrExtraMetaFieldList.add(key_value)
        }
        return result
    }

    /**
     * textSize is in pixels, as is the passed height, so the result is a count of whole lines.
     */
    private fun calculateLinesForTextView(textView: TextView, height: Int, width: Int): Int {
        val numLines = floor(height / floor(textView.textSize)).toInt()
        return if (numLines > 1) numLines - 1 else numLines
    }

    /**
     * One-shot layout hook: the listener removes itself before running, so the function runs only
     * after the first layout pass.
     */
    private fun TextView.addViewObserver(function: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                function()
            }
        })
    }

    /**
     * Converts a layout value given in points to whole pixels for margins and sizes.
     */
    private fun ptToPx(pt: Int): Int = PixelConverter(this).getPxFromPt(pt).toInt()

    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        AppConstants.selecatedFotterView = objFooterTab.name
        AppConstants.getDynamicInterfaceGETPATH(this, "ProductListActivity", relativeProgress, this)
    }

    /**
     * Same entry as the actions button: publish the scenario, then open the ITEMSEARCH action
     * sheet.
     */
    private fun showActionsForLine() {
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this, "ITEMSEARCH", "ProductListActivity", false, "")
    }

    private var adapterProducts : ProductsAdapter?         = null
    private var adapterFooterTabs : FooterTabsAdapter?     = null
    private var broadcastReceiver : BroadcastReceiver?     = null
    /**
     * Assigned only in onOpened; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var emdkManager    : EMDKManager
    private lateinit var barcodeManager : BarcodeManager
    private var scanner           : Scanner?               = null

    /**
     * These flags are read in onStatus's IDLE branch to choose the trigger type, apply decoders
     * and allow a read.
     */
    private var bDecoderSettingsChanged = false
    private var bSoftTriggerSelected    = false
    private var bExtScannerDisconnected = false

    /**
     * Layout elements from the last response; null until the first one. buildCell and the UIDesign
     * functions dereference it.
     */
    var arrDynamicInterfaceElements : ArrayList<beanDynamicInterfaceTable>? = null

    var deviceName        = ""
    var userCode          = ""
    var whsCodeWareHouse  = ""
    var loginPassword     = ""
    /**
     * Last search text actually fetched by the watcher, used to skip repeat fetches.
     */
    var searchTMP         = ""
    /**
     * Controls whether a product load plays a sound; cleared when a broadcast plays its own.
     */
    var isRefreshSoundNeeded    = true
    var isScanVisible           = false
    var isSearchVisible         = false
    /**
     * True makes onResume clear locCode and refetch the layout; screens opened from here set it
     * first to choose what happens on return.
     */
    var isGetPathNeeded         = true
    /**
     * One-shot suppression of the watcher's next delayed fetch after a programmatic setText.
     */
    var isSearchChangedActionNeeded = true
    var extraCommand            = ""
    private var statusString    = ""

    /**
     * Meta key-value pairs gathered while resolving the current label's text; buildItem clears it
     * per label.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()

    private var arrProducts   = ArrayList<beanProductsTable>()
    private var arrFooterTabs = ArrayList<beanFooterTabs>()
    /**
     * Product from the last info-box response; the info-box and sub-header builders read it, so it
     * must be set before they run.
     */
    private lateinit var objProductFullData: beanProductsTable
    private lateinit var lnrBack                     : LinearLayout
    private lateinit var recyclerProducts            : RecyclerView
    private lateinit var recyclerviewFooterTabs      : RecyclerView
    private lateinit var linearTitlesView            : LinearLayout
    private lateinit var containerSwipeRefreshLayout : SwipeRefreshLayout
    private lateinit var edtSearch                   : EditText
    private lateinit var imageSearch                 : ImageView
    private lateinit var btnScanAuto                 : Button
    private lateinit var edtScan                     : EditText
    private lateinit var imageScanner                : ImageView
    private lateinit var txtHeadingLeft              : TextView
    private lateinit var txtHeadingRight             : TextView
    private lateinit var relativeMainLayout          : RelativeLayout
    private lateinit var relativeProgress            : RelativeLayout
    private lateinit var relativeErrorLayout         : RelativeLayout
    private lateinit var relativeSubHeader1          : RelativeLayout
    private lateinit var relativeActions             : RelativeLayout
    private lateinit var relativeBottomView          : RelativeLayout
    private lateinit var relativeFooterTabs          : RelativeLayout

}
