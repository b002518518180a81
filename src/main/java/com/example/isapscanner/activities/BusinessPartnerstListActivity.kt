/*
 * Shows a list of business partners whose headings, footer tabs, row cells and info box are all
 * built from interface elements the server sends. onCreate reads the user's preferences, resets
 * the selection state in AppConstants, wires the views and asks for the interface elements. Their
 * arrival in onSuccessResponse lays out the headings and tabs and then loads the rows. The first
 * row is selected at once, which sets AppConstants.cardCode and requests that partner's info box;
 * its reply fills the bottom panel and sub-header. AppConstants carries the selection, card code,
 * scan result and chosen view between this screen and the scanner, web view and action sheet. The
 * isGetPathNeeded flag decides whether onResume asks for the interface again.
 */
package com.example.isapscanner.activities

import android.Manifest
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
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.isapscanner.R
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.adapters.FooterTabsAdapter
import com.example.isapscanner.adapters.PartnersAdapter
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.helper.ViewConfigurator
import com.example.isapscanner.helper.keyValueModel
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.models.beanPartners.beanPartners
import com.example.isapscanner.models.beanPartners.beanPartnersTable
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.example.isapscanner.utils.MessagePollingManager
import com.squareup.picasso.Picasso
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import kotlin.math.floor

/**
 * Business partner list (scenario process "P"): GETPATH_PARTNERS lays out the screen, GETPARTNERS
 * fills the list, GETINFOBOX_PARTNERS shows the selected row. Scans go through the camera scanner
 * (CALCULATEVALUE_PARTNERS).
 */
class BusinessPartnerstListActivity : AppCompatActivity(), onDynamicInterfcaeElementListener,
    onInfoBoxPartnersListener {

    companion object { var objScenarios: beanScenarios? = null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partners_list)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = resources.getColor(R.color.colorMagenta)
        }
        // Loaded before initViews, because initViews shows whsCodeWareHouse in the right-hand
        // heading.
        deviceName       = AppPreference.getStringPreference(this, AppPreference.device_name)
        userCode         = AppPreference.getStringPreference(this, AppPreference.user_code)
        whsCodeWareHouse = AppPreference.getStringPreference(this, AppPreference.whs_code_warehouse)
        // Clears any selection left by an earlier screen. A view of "-1" lets UIDesignTable adopt
        // the server's default view.
        AppConstants.apply {
            selectedIndex = -1; selectedPreviousIndex = -1; selectedViewIndex = -1
            selecatedFotterView = "-1"
        }
        initViews(); configureRecyclers(); setupListeners(); setupSearchWatcher()
        AppConstants.getDynamicInterfaceGETPATH(this, "BusinessPartnerstListActivity", relativeProgress, this)
        // Set after the request so the onResume that follows onCreate does not send a second
        // interface request; that onResume flips the flag back to true.
        isGetPathNeeded = false
        // Handles a launch from a notification, using the extras of the starting intent.
        manageNotificationConformation()
    }

    private fun initViews() {
        linearTitlesView            = findViewById(R.id.linearTitlesView)
        // The partner list lives in the layout view with id recyclerProducts.
        recyclerPartners            = findViewById(R.id.recyclerProducts)
        relativeProgress            = findViewById(R.id.relativeProgress)
        relativeActions             = findViewById(R.id.relativeActions)
        relativeActions.backgroundTintList = ColorStateList.valueOf(getColor(R.color.colorMagenta))
        relativeSubHeader1          = findViewById(R.id.relativeSubHeader1)
        // The sub-header and bottom panel stay hidden until an info box reply arrives and fills
        // them.
        relativeSubHeader1.visibility = View.GONE
        relativeFooterTabs          = findViewById(R.id.relativeFooterTabs)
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
        // Placeholder heading texts; UIDesignTable replaces them with the Path and Path2 values.
        txtHeadingLeft.text         = "PARTNERS"
        txtHeadingRight.text        = whsCodeWareHouse
    }

    private fun configureRecyclers() {
        recyclerPartners.apply {
            setHasFixedSize(true); isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@BusinessPartnerstListActivity, LinearLayoutManager.VERTICAL, false)
        }
        // getPartnersList clears and refills arrPartners and then calls notifyDataSetChanged on
        // this adapter. A row tap passes an empty action, so it only selects the row and requests
        // the info box. Each cell is drawn by buildCell.
        adapterPartners = PartnersAdapter().also { adapter ->
            adapter.setData(this, arrPartners, relativeProgress,
                { partner -> listItemClicked(partner, "") },
                { view, partner -> buildCell(view, partner) })
        }
        recyclerPartners.adapter = adapterPartners

        recyclerviewFooterTabs.apply {
            setHasFixedSize(true); isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@BusinessPartnerstListActivity, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun setupListeners() {
        lnrBack.setOnClickListener { onBackPressed() }

        // Returns false so the editor's default handling of the action still runs after the
        // keyboard is hidden.
        val hideKbd: (TextView, Int, KeyEvent?) -> Boolean = { tv, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_GO)
                AppConstants.hideKeyboard(this, tv)
            false
        }
        edtSearch.setOnEditorActionListener(hideKbd)

        // Closing the search clears its text. Through the search watcher, that reloads the
        // unfiltered list two seconds later, if the filter differed from the last one loaded.
        imageSearch.setOnClickListener {
            if (isSearchVisible) {
                linearTitlesView.visibility = View.VISIBLE; isSearchVisible = false
                imageSearch.setBackgroundResource(R.drawable.ic_search); edtSearch.visibility = View.GONE
                edtSearch.setText(""); AppConstants.hideKeyboard(this, edtSearch)
            } else {
                linearTitlesView.visibility = View.GONE; isSearchVisible = true
                imageSearch.setBackgroundResource(R.drawable.ic_close); edtSearch.visibility = View.VISIBLE
                edtSearch.requestFocus()
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        btnScanAuto.setOnClickListener {
            btnScanAuto.visibility = View.GONE; edtScan.visibility = View.VISIBLE
            edtScan.requestFocus()
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(edtScan, InputMethodManager.SHOW_IMPLICIT)
        }

        // A typed card code selects its row and opens its info page
        edtScan.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                // The match trims the card code and ignores case, so typing "c100" finds a row
                // whose code is "C100 ". The camera path in onResume compares exactly instead.
                val inputScan = edtScan.text.toString().trim()
                if (inputScan.isNotEmpty()) {
                    // Clears any pending camera result so onResume does not select a second row
                    // for it.
                    AppConstants.scannResult = ""
                    val i = arrPartners.indexOfFirst { it.cardCode.trim().equals(inputScan, ignoreCase = true) }
                    if (i >= 0) selectRow(i, "INFO") else AppConstants.toastMessage(this, "Scan Result not found")
                } else AppConstants.toastMessage(this, "Scan Cancled")
                btnScanAuto.visibility = View.VISIBLE; edtScan.visibility = View.GONE
                edtScan.setText(""); AppConstants.hideKeyboard(this, edtScan)
                true
            } else false
        }

        // Keeps the interface from reloading on the first return from the scanner. A missing
        // camera permission is requested with request code 101 instead.
        imageScanner.setOnClickListener {
            if (AppConstants.hasPermissions(this)) {
                isGetPathNeeded = false
                QRScannerActivity.activityName = "BusinessPartnerstListActivity"
                startActivity(Intent(this, QRScannerActivity::class.java))
            } else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 101)
        }

        // The action sheet opened from this button is passed isLongClick = false.
        relativeActions.setOnClickListener { showActions(false) }

        containerSwipeRefreshLayout.setOnRefreshListener {
            // The swipe spinner is stopped at once; relativeProgress shows the load instead.
            containerSwipeRefreshLayout.isRefreshing = false; refresh()
        }
    }

    private fun setupSearchWatcher() {
        // Every text change posts a check that runs two seconds later. A check reloads only if the
        // text differs from searchTMP, and it then updates searchTMP, so later checks that see the
        // same text do nothing.
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // When the broadcast receiver set the text itself, it clears this flag. The
                    // first delayed check then only re-arms the flag, because the receiver has
                    // already asked for a refresh.
                    if (isSearchChangedActionNeeded) {
                        if (searchTMP != s.toString()) {
                            // The list is emptied and the previous selection dropped before the
                            // request, so old rows do not stay visible while the filtered list
                            // loads.
                            AppConstants.selectedPreviousIndex = -1; arrPartners.clear(); adapterPartners?.notifyDataSetChanged()
                            getPartnersList(s.toString())
                            searchTMP = s.toString()
                        }
                    } else isSearchChangedActionNeeded = true
                }, 2000)
            }
        })
    }

    override fun onResume() {
        // The receiver is registered on every resume and removed in onStop, so broadcasts are
        // handled only while the screen is visible.
        super.onResume(); registerLocalReceiver()
        // A camera scan (CALCULATEVALUE_PARTNERS) leaves the card code to select
        if (AppConstants.scannResult.isNotEmpty()) {
            // The result is consumed before the lookup so it is handled once. scannAction then
            // picks NEXT, INFO or ACTIONS in listItemClicked.
            val resultScan = AppConstants.scannResult; AppConstants.scannResult = ""
            // If the list has not loaded yet, indexOfFirst gives -1 and nothing is selected.
            val i = arrPartners.indexOfFirst { it.cardCode.trim() == resultScan }
            if (i >= 0) selectRow(i, AppConstants.scannAction)
        } else if (AppConstants.cardCode.isNotEmpty()) {
            val i = arrPartners.indexOfFirst { it.cardCode.trim() == AppConstants.cardCode }
            if (i >= 0) {
                recyclerPartners.layoutManager?.scrollToPosition(i)
                AppConstants.selectedIndex = i; AppConstants.selectedPreviousIndex = i
                adapterPartners?.notifyDataSetChanged()
            }
        }
        // The flag is false only right after onCreate or after this screen opened the scanner or
        // info page. In those cases the layout is kept and the flag is re-armed for the next
        // resume.
        if (isGetPathNeeded) AppConstants.getDynamicInterfaceGETPATH(this, "BusinessPartnerstListActivity", relativeProgress, this)
        else isGetPathNeeded = true
        AppConstants.requestNotificationPermission(this)
        // appMessageInterval is parsed as an integer. A positive value starts polling with a
        // listener that shows each message as a dialog in the foreground or as a notification
        // otherwise. Zero or less removes the listener.
        if (Integer.parseInt(AppConstants.appMessageInterval) > 0) {
            MessagePollingManager.setListener { resultString, objMessageTable ->
                runOnUiThread {
                    if (resultString == "Success") {
                        if (AppConstants.isAppInForeground(this)) AppConstants.alertMessageDialog(this, objMessageTable, false)
                        else AppConstants.sendLocalNotification(this, objMessageTable)
                        if (objMessageTable?.sound != "")
                            AppConstants.soundGlobleFuncation(this, objMessageTable?.sound.toString())
                    } else AppConstants.logE("Message: =>", "no message receive")
                }
            }
            MessagePollingManager.startPolling(this)
        } else MessagePollingManager.removeListener()
    }

    override fun onStop() { super.onStop(); removeLocalReceiver() }

    override fun onBackPressed() {
        // Clearing the card code means the next time this list opens, onResume will not restore
        // the old selection.
        AppConstants.cardCode = ""; super.onBackPressed()
    }

    fun manageNotificationConformation() {
        if (intent != null) {
            // notification_id defaults to -1 when the extra is missing.
            val notificationId     = intent.getIntExtra("notification_id", -1)
            val notificationAction = intent.getStringExtra("notification_action")
            val messageID          = intent.getStringExtra("messageID")
            NotificationManagerCompat.from(this).cancel(notificationId)
            // A confirmation is sent only for the action "YES" or an empty action string. A
            // missing action extra is null and skips it.
            if (notificationAction == "YES" || notificationAction == "")
                AppConstants.getConformationMessage(this, messageID.toString(), notificationAction)
        }
    }

    /**
     * Runs after every interface request: from onCreate, from a resume that needs it and from a
     * footer tab tap. Each run lays out the headings and tabs again and reloads the list with the
     * current search text.
     */
    override fun onSuccessResponse(arrDynamicInterfaceElements: ArrayList<beanDynamicInterfaceTable>?) {
        this.arrDynamicInterfaceElements = arrDynamicInterfaceElements
        UIDesignTable(); getPartnersList(edtSearch.text.toString())
    }

    override fun onFailedResponse(errorMessage: String?) { AppConstants.toastMessage(this, errorMessage) }

    private fun getPartnersList(searchText: String) {
        relativeProgress.visibility = View.VISIBLE
        // Builds the list command from quoted parameters. For example, a filter of O'Neil becomes
        // @Filter='O''Neil'. @Scenario joins the scenario and warehouse code, so scenario P with
        // warehouse 01 gives 'P01'.
        val url = "${AppConstants.commandPartners}@HostName='${quoteLiteral(deviceName)}',@ObjType='${quoteLiteral(objScenarios!!.objType)}'" +
            ",@Filter='${quoteLiteral(searchText)}',@UserCode='${quoteLiteral(userCode)}'" +
            ",@View='${quoteLiteral(AppConstants.selecatedFotterView)}',@Scenario='${quoteLiteral("${objScenarios!!.scenario}$whsCodeWareHouse")}'"
        AppConstants.logD("GETPARTNERS Request", "URL => $url")
        API.getAPI(this).getPartnerDetailList(AppConstants.appDatabase, url).enqueue(object : Callback<beanPartners> {
            override fun onResponse(call: Call<beanPartners>, response: Response<beanPartners>) {
                AppConstants.logE("GETPARTNERS Response", response.body().toString())
                relativeProgress.visibility = View.GONE
                val responseModel = response.body()
                if (responseModel != null) {
                    arrPartners.clear(); arrPartners.addAll(responseModel.table)
                    adapterPartners!!.notifyDataSetChanged()
                    // Auto-selection depends on status.count, not on the size of table. Row 0
                    // becomes the selection and its info box is requested.
                    if (responseModel.status.count > 0) {
                        AppConstants.selectedIndex = 0; AppConstants.selectedPreviousIndex = -1
                        listItemClicked(arrPartners[0], "")
                    }
                } else {
                    // The message is read from status.message in the error body's JSON. The fixed
                    // text is used when there is no error body or it is not such JSON.
                    val errorTxt = if (response.errorBody() == null) "Problem executing GETPARTNERS"
                    else try { JSONObject(response.errorBody()!!.string()).getJSONObject("status").getString("message") } catch (e: JSONException) { "Problem executing GETPARTNERS" }
                    AppConstants.soundGlobleFuncation(this@BusinessPartnerstListActivity, "E")
                    AppConstants.toastMessage(this@BusinessPartnerstListActivity, "GETPARTNERS ERROR => $errorTxt")
                }
            }
            override fun onFailure(call: Call<beanPartners>, t: Throwable) {
                relativeProgress.visibility = View.GONE
                // Network failures play the "EX" sound; rejected responses above play "E".
                AppConstants.soundGlobleFuncation(this@BusinessPartnerstListActivity, "EX")
                AppConstants.toastMessage(this@BusinessPartnerstListActivity, "GETPARTNERS FAILURE => ${t.localizedMessage}")
            }
        })
    }

    private fun refresh() { getPartnersList(edtSearch.text.toString()) }

    // Doubles single quotes so a value stays inside its quoted command parameter
    private fun quoteLiteral(value: Any?): String = value.toString().replace("'", "''")

    private fun registerLocalReceiver() {
        // Removing first keeps repeated resumes from leaving more than one receiver registered.
        removeLocalReceiver()
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val message = intent.getStringExtra("com.interconcept.isapscanner.refresh.message")
                val filter  = intent.getStringExtra("com.interconcept.isapscanner.refresh.filter") ?: ""
                var action  = intent.getStringExtra("com.interconcept.isapscanner.refresh.action") ?: ""
                val scan    = intent.getStringExtra("com.interconcept.isapscanner.refresh.scan") ?: ""
                val sound   = intent.getStringExtra("com.interconcept.isapscanner.refresh.sound") ?: ""
                if (sound.isNotEmpty()) AppConstants.soundGlobleFuncation(this@BusinessPartnerstListActivity, sound)
                if (!message.isNullOrEmpty()) AppConstants.toastMessage(this@BusinessPartnerstListActivity, message)
                if (scan.isNotEmpty()) AppConstants.toastMessage(this@BusinessPartnerstListActivity, "Scanned Data: $scan")
                // A filter is written into the search box, the search field is shown, and the
                // action is forced to REFRESH so the list reloads with that filter.
                if (filter.isNotEmpty()) {
                    // Stops the watcher's delayed check from starting a second load of the same
                    // filter.
                    isSearchChangedActionNeeded = false; edtSearch.setText(filter)
                    linearTitlesView.visibility = View.GONE; isSearchVisible = true
                    imageSearch.setBackgroundResource(R.drawable.ic_close); edtSearch.visibility = View.VISIBLE
                    action = "REFRESH"
                }
                // An empty action counts as a refresh request
                if (action.isEmpty() || action == "REFRESH") refresh()
            }
        }
        val intentFilter = IntentFilter("com.interconcept.isapscanner.refresh")
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
    }

    /**
     * Exceptions are swallowed. The field is not cleared, so calling this again for a receiver
     * that is already unregistered has no visible effect.
     */
    private fun removeLocalReceiver() { try { broadcastReceiver?.let { unregisterReceiver(it) } } catch (e: Exception) {} }

    private fun selectRow(i: Int, action: String?) {
        recyclerPartners.layoutManager?.scrollToPosition(i)
        // Setting both indices to the same row marks it as selected for the adapter's redraw.
        AppConstants.selectedIndex = i; AppConstants.selectedPreviousIndex = i
        adapterPartners?.notifyDataSetChanged()
        listItemClicked(arrPartners[i], action)
    }

    private fun listItemClicked(objPartner: beanPartnersTable, action: String?) {
        AppConstants.cardCode = objPartner.cardCode
        AppConstants.getPartnerInfoBox(this, "BusinessPartnerstListActivity", relativeProgress, this)
        // The action is upper-cased, so "info" acts like "INFO". A null, empty or unknown action
        // only updates the selection and the info box.
        when (action.orEmpty().uppercase()) {
            "NEXT"    -> adapterPartners?.enterLocation(objPartner)
            "INFO"    -> openInfoPage()
            "ACTIONS" -> showActions(true)
        }
    }

    private fun openInfoPage() {
        // The static fields are set before the start so the web view knows its caller.
        // isGetPathNeeded = false keeps the layout when the user returns.
        isGetPathNeeded = false; WebviewActivity.uploadPDF = false
        WebviewActivity.activityName = "BusinessPartnerstListActivity"
        startActivity(Intent(this, WebviewActivity::class.java))
    }

    private fun showActions(isLongClick: Boolean) {
        // The scenario is copied to AppConstants.objScenariosMain before the sheet opens.
        // isLongClick is true only when a scan's action was ACTIONS.
        AppConstants.objScenariosMain = objScenarios!!
        AppConstants.showDynamicActionBottomSheet(this, "PARTNERS", "BusinessPartnerstListActivity", isLongClick, "")
    }

    override fun onSuccessInfoBoxPartnersResponse(arrPartnerFullData: ArrayList<beanPartnersTable>?) {
        // Only the first returned row is used. An empty or null reply returns early and leaves the
        // previous info box in place.
        objPartnerFullData = arrPartnerFullData?.firstOrNull() ?: return
        // Both panels are emptied before rebuilding, so labels from the previously selected
        // partner do not pile up.
        relativeBottomView.removeAllViews(); UIDesignKInfoBox()
        relativeSubHeader1.removeAllViews(); UIDesignHeadingLabel()
    }

    override fun onFailedInfoBoxPartnersResponse(message: String?) { AppConstants.toastMessage(this, message) }

    fun UIDesignKInfoBox() {
        relativeBottomView.visibility = View.VISIBLE
        try {
            for (element in arrDynamicInterfaceElements!!) {
                val value = element.value.toString()
                when (element.name.toString()) {
                    "Command"    -> extraCommand = value
                    "kInfoBox"   -> {
                        val strArray = element.rect.split(",".toRegex()).toTypedArray()
                        relativeBottomView.setBackgroundColor(ViewConfigurator.getColorFromString(element.bcolor, true))
                        relativeBottomView.layoutParams.height = ptToPx(strArray[3].toInt())
                    }
                    "kInfoLabel" -> buildItem(relativeBottomView, element, objPartnerFullData, "INFOBOX")
                }
            }
        } catch (e: Exception) { AppConstants.logE("Error", "$e") }
    }

    fun UIDesignHeadingLabel() {
        relativeSubHeader1.visibility = View.VISIBLE
        try {
            for (element in arrDynamicInterfaceElements!!) {
                val value = element.value.toString()
                when (element.name.toString()) {
                    "kHeadingHeight" -> {
                        // The kHeadingHeight value goes through getDPFromPX before it becomes the
                        // sub-header height.
                        relativeSubHeader1.layoutParams.height = PixelConverter(this).getDPFromPX(value.toDouble()).toInt()
                        relativeSubHeader1.setBackgroundColor(ViewConfigurator.getColorFromString(element.bcolor, true))
                    }
                    "kHeadingLabel" -> buildItem(relativeSubHeader1, element, objPartnerFullData, "INFOBOX")
                }
            }
        } catch (e: Exception) { AppConstants.logE("Error", "$e") }
    }

    fun UIDesignTable() {
        try {
            for (element in arrDynamicInterfaceElements!!) {
                val label = element.name.toString()
                val value = element.value.toString()
                if (label == "Path") txtHeadingLeft.text = value
                // An empty Path2 hides the right-hand heading.
                if (label == "Path2") { txtHeadingRight.text = value; txtHeadingRight.visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE }
                // The server default is taken only while no real view is chosen ("-1" or "0"). A
                // tab the user picked survives later interface reloads.
                if ((label == "kViewDefault" || label == "ViewDefault") &&
                    (AppConstants.selecatedFotterView == "-1" || AppConstants.selecatedFotterView == "0")) {
                    AppConstants.selecatedFotterView = value
                }
                if (label == "kViewNames" || label == "ViewNames") {
                    arrFooterTabs.clear()
                    // Tabs get their position as id. For example, "Open,All" gives ("0","Open")
                    // and ("1","All"). An empty value gives no tabs and hides the tab bar.
                    if (value.isNotEmpty()) value.split(",").forEachIndexed { j, name -> arrFooterTabs.add(beanFooterTabs("$j", name)) }
                    if (arrFooterTabs.isNotEmpty()) {
                        relativeFooterTabs.visibility = View.VISIBLE
                        adapterFooterTabs = FooterTabsAdapter().also { adapter ->
                            adapter.setData(this, "BusinessPartnerstListActivity", arrFooterTabs) { tab -> onFooterItemClick(tab) }
                        }
                        recyclerviewFooterTabs.adapter = adapterFooterTabs
                    } else relativeFooterTabs.visibility = View.GONE
                }
            }
        } catch (e: Exception) { AppConstants.logE("Error", "$e") }
    }

    fun buildCell(partnerCell: View, partner: beanPartnersTable) {
        // Only the first kTableRowHeight element counts. The cell keeps its layout height when
        // there is none.
        val rowHeight = arrDynamicInterfaceElements!!.firstOrNull { it.name == "kTableRowHeight" }
        rowHeight?.let { partnerCell.layoutParams.height = PixelConverter(this).getDPFromPX(it.value.toDouble()).toInt() }
        for (item in arrDynamicInterfaceElements!!.filter { it.name == "kTableLabel" }) buildItem(partnerCell, item, partner, "CELL")
    }

    /**
     * The rect is "x,y,width,height" in points; for example, "10,5,120,20" gives a 10pt left and
     * 5pt top margin and a 120×20pt size. Each view is added to the RelativeLayout before its
     * layoutParams are read, because adding it assigns the RelativeLayout.LayoutParams the cast
     * expects.
     */
    fun buildItem(parent: View, configuration: beanDynamicInterfaceTable, partnerData: beanPartnersTable, viewType: String) {
        val parentLayout = parent as RelativeLayout
        val rect = configuration.rect.split(",".toRegex()).toTypedArray()
        if ((configuration.name == "kTableLabel" || configuration.name == "kInfoLabel") && configuration.value == "Picture") {
            // Partners carry no picture column: the address comes from the row's meta
            val picture = ImageView(this)
            parentLayout.addView(picture)
            val layoutParams = picture.layoutParams as RelativeLayout.LayoutParams
            if (rect.size >= 4) setRect(layoutParams, rect)
            val imageUrl = getTextForItem(partnerData, configuration)
            AppConstants.logD("PICTURE DOWNLOAD:", imageUrl)
            // The fallback image is loaded only when load() throws straight away. Load errors that
            // come later go to the callback.
            try { Picasso.get().load(imageUrl).fit().centerCrop().into(picture, BusinessPartnerstListActivityPicassoCallback(picture)) }
            catch (e: Exception) { Picasso.get().load(R.drawable.no_picture).into(picture) }
            picture.layoutParams = layoutParams
        } else if (configuration.value == "kInfoButton") {
            val button = Button(this); parentLayout.addView(button)
            val layoutParams = button.layoutParams as RelativeLayout.LayoutParams
            button.setBackgroundResource(R.drawable.info_button)
            button.setOnClickListener { openInfoPage() }
            // The whole parent, not only the button, opens the info page.
            parentLayout.setOnClickListener { openInfoPage() }
            if (rect.size >= 4) setRect(layoutParams, rect)
            button.layoutParams = layoutParams
        } else {
            val textLabel = TextView(this); parentLayout.addView(textLabel)
            val layoutParams = textLabel.layoutParams as RelativeLayout.LayoutParams
            val fontColor = ViewConfigurator.getColorFromString(configuration.fcolor)
            textLabel.gravity = ViewConfigurator.getAlignForItem(configuration.align)
            // Cleared so it gathers only the meta pairs read for this label. It is filled only
            // when getTextForItem falls through to getValueFromMeta, so a label bound to a named
            // column gets no meta colouring.
            arrExtraMetaFieldList.clear()
            textLabel.text = getTextForItem(partnerData, configuration)
            // The font size is reduced by 2, so a size of "14" is drawn at 12dip.
            if (configuration.fsize.isNotEmpty()) textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, configuration.fsize.toFloat() - 2)
            textLabel.setTypeface(null, ViewConfigurator.getTypeFace(configuration.fdekor))
            textLabel.setTextColor(fontColor)
            if (viewType == "CELL") {
                textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(configuration.bcolor, true))
                when (configuration.value) {
                    "Status"   -> setCellColors(textLabel, partnerData.status_BColor, partnerData.status_FColor)
                    "Display"  -> setCellColors(textLabel, partnerData.display_BColor, partnerData.display_FColor)
                    "CardType" -> setCellColors(textLabel, partnerData.cardType_BColor, null)
                }
                // Runs after the fixed Status, Display and CardType colours, so BColor or FColor
                // values found in the meta override them.
                for (extra in arrExtraMetaFieldList) {
                    if (extra.keyName.contains("BColor")) textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(extra.valueName, true))
                    else if (extra.keyName.contains("FColor")) textLabel.setTextColor(ViewConfigurator.getColorFromString(extra.valueName))
                }
            }
            if (rect.size >= 4) {
                setRect(layoutParams, rect)
                textLabel.ellipsize = TextUtils.TruncateAt.END
                // The line limit comes from the label's pixel height divided by its text size.
                // Longer text ends with an ellipsis.
                textLabel.maxLines = calculateLinesForTextView(textLabel, layoutParams.height)
                // Once laid out, a truncated info-box label shows its full text on tap
                if ((configuration.active.isBlank() || configuration.active == "0") && viewType == "INFOBOX") {
                    textLabel.viewTreeObserver.addOnGlobalLayoutListener(
                        BusinessPartnerstListActivityViewObserver(textLabel, BusinessPartnerstListActivityEllipsisHandler(textLabel, fontColor, this)))
                }
            }
            textLabel.layoutParams = layoutParams
        }
    }

    private fun setRect(layoutParams: RelativeLayout.LayoutParams, rect: Array<String>) {
        // Right and bottom margins are always 0. A rect entry that is not a number throws
        // NumberFormatException out of buildItem.
        layoutParams.setMargins(ptToPx(rect[0].trim().toInt()), ptToPx(rect[1].trim().toInt()), 0, 0)
        layoutParams.width = ptToPx(rect[2].trim().toInt()); layoutParams.height = ptToPx(rect[3].trim().toInt())
    }

    private fun setCellColors(textLabel: TextView, bColor: String?, fColor: String?) {
        // A null or empty colour leaves the colour set earlier unchanged.
        if (!bColor.isNullOrEmpty()) textLabel.setBackgroundColor(ViewConfigurator.getColorFromString(bColor, true))
        if (!fColor.isNullOrEmpty()) textLabel.setTextColor(ViewConfigurator.getColorFromString(fColor))
    }

    /**
     * '/' is checked first, so "A/B+C" splits only at '/' and looks up "B+C" as one key. Every
     * part gets its separator, the last one included, so "CardCode+CardName" gives "C100 Acme "
     * with a trailing space.
     */
    private fun getTextForItem(partnerData: beanPartnersTable, configuration: beanDynamicInterfaceTable): String = when {
        configuration.value.contains('/') -> configuration.value.split('/').joinToString("") { getTextFromConfig(partnerData, it) + System.lineSeparator() }
        configuration.value.contains('+') -> configuration.value.split('+').joinToString("") { getTextFromConfig(partnerData, it) + " " }
        else -> getTextFromConfig(partnerData, configuration.value)
    }

    private fun getTextFromConfig(partnerData: beanPartnersTable, configuration: String): String {
        // Matching ignores case. A key in double quotes is shown with all its quotes removed, so
        // "\"Total\"" prints Total. Any other key is looked up in the meta.
        return when (configuration.lowercase(Locale.getDefault())) {
            "cardcode"   -> partnerData.cardCode
            "cardname"   -> partnerData.cardName
            "cardtype"   -> partnerData.cardType
            "city"       -> partnerData.city
            "credit"     -> partnerData.credit
            "currency"   -> partnerData.currency
            "display"    -> partnerData.display
            "groupname"  -> partnerData.groupName
            "listname"   -> partnerData.listName
            "personcode" -> partnerData.personCode
            "pymntgroup" -> partnerData.pymntGroup
            "status"     -> partnerData.status
            "@command"   -> extraCommand
            else -> if (configuration.startsWith("\"")) configuration.replace("\"", "") else getValueFromMeta(partnerData, configuration)
        }.toString()
    }

    private fun getValueFromMeta(partnerData: beanPartnersTable, configuration: String): String {
        // With no meta, the key itself is shown, so a label bound to Region reads "Region".
        if (partnerData.meta.isNullOrEmpty()) return configuration
        // Every '/' is removed from the meta before parsing, so values that contain slashes lose
        // them. Meta that is not valid JSON throws JSONException to the caller.
        val jsonObject = JSONObject(partnerData.meta.replace("/", ""))
        var result = ""
        for (meta in jsonObject.keys()) {
            val metaValue = jsonObject.getString(meta)
            // Keys match without regard to case. A missing key gives "". Every pair is added to
            // arrExtraMetaFieldList, again for each part of a split value, so the list can hold
            // duplicates.
            if (meta.equals(configuration, ignoreCase = true)) result = metaValue
            arrExtraMetaFieldList.add(keyValueModel(meta, metaValue))
        }
        return result
    }

    private fun calculateLinesForTextView(textView: TextView, height: Int): Int {
        // With a height of 60px and a text size of 16.5px: 60 / 16 = 3.75, floored to 3, so
        // maxLines is 2. A result of 1 stays 1, and a height below the text size gives 0.
        val numLines = floor(height / floor(textView.textSize)).toInt()
        return if (numLines > 1) numLines - 1 else numLines
    }

    private fun ptToPx(pt: Int): Int = PixelConverter(this).getPxFromPt(pt).toInt()

    private fun onFooterItemClick(objFooterTab: beanFooterTabs) {
        // The tab name, not its index, becomes the @View parameter. The interface reload that
        // follows ends in onSuccessResponse, which reloads the list for that view.
        AppConstants.selecatedFotterView = objFooterTab.name
        AppConstants.getDynamicInterfaceGETPATH(this, "BusinessPartnerstListActivity", relativeProgress, this)
    }

    private var adapterPartners   : PartnersAdapter?   = null
    private var adapterFooterTabs : FooterTabsAdapter? = null
    private var broadcastReceiver : BroadcastReceiver? = null

    /**
     * Null until the first interface reply. buildCell and the UIDesign methods dereference it with
     * !!.
     */
    var arrDynamicInterfaceElements : ArrayList<beanDynamicInterfaceTable>? = null

    var deviceName       = ""
    var userCode         = ""
    var whsCodeWareHouse = ""
    /**
     * The last filter that the search watcher loaded, used to skip repeated checks for the same
     * text.
     */
    var searchTMP        = ""
    var isSearchVisible  = false
    /**
     * Decides whether onResume requests the interface elements again.
     */
    var isGetPathNeeded  = true
    /**
     * Cleared by the broadcast receiver so the watcher skips one delayed check.
     */
    var isSearchChangedActionNeeded = true
    var extraCommand     = ""

    /**
     * Scratch list of meta key/value pairs for the label being built. buildItem clears it and
     * getValueFromMeta fills it.
     */
    val arrExtraMetaFieldList = ArrayList<keyValueModel>()

    /**
     * The rows shown by adapterPartners. Indexes into it are what AppConstants.selectedIndex
     * refers to.
     */
    private val arrPartners   = ArrayList<beanPartnersTable>()
    private val arrFooterTabs = ArrayList<beanFooterTabs>()
    /**
     * Set only in onSuccessInfoBoxPartnersResponse, which is the only caller of the two UIDesign
     * methods that read it.
     */
    private lateinit var objPartnerFullData          : beanPartnersTable
    private lateinit var lnrBack                     : LinearLayout
    private lateinit var recyclerPartners            : RecyclerView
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
    private lateinit var relativeProgress            : RelativeLayout
    private lateinit var relativeSubHeader1          : RelativeLayout
    private lateinit var relativeActions             : RelativeLayout
    private lateinit var relativeBottomView          : RelativeLayout
    private lateinit var relativeFooterTabs          : RelativeLayout
}
