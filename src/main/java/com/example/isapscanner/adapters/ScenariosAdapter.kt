/*
 * Lists scenario rows in a RecyclerView and, on a tap, asks the server whether that scenario may
 * be entered, then acts on the reply. Each row's content comes from a caller-supplied builder, so
 * the adapter itself only wires clicks and server calls. A tap stores the scenario and location in
 * AppConstants, then sends a command string built from preference values. Depending on the reply
 * it shows an error, shows a YES/NO confirmation, or enters the scenario directly. Entering either
 * opens a warehouse picker bottom sheet or saves the warehouse code and starts one activity per
 * process code, handing the scenario over through that activity's static field.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.BusinessPartnerstListActivity
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.SurveysActivity
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.models.warehouseModels.beanWarehouse
import com.example.isapscanner.models.warehouseModels.beanWarehouseTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScenariosAdapter : RecyclerView.Adapter<ScenariosAdapter.MyViewHolder>() {
    /**
     * Used for inflating, dialogs, preferences, API calls and starting activities; it must be set
     * by setData before any of those run.
     */
    lateinit var activity: Activity
    private lateinit var arrScenarios: ArrayList<beanScenarios>
    private lateinit var relativeProgressMain: RelativeLayout
    /**
     * Receives the emptied row container and its scenario, and fills the row with views; the
     * adapter adds only the click listener.
     */
    private lateinit var cellBuilder: (RelativeLayout, beanScenarios) -> Unit
    /**
     * Replaced with a fresh instance each time the warehouse sheet opens; the list callback
     * notifies whichever instance is current at reply time.
     */
    var adapterWarehouse: WarehousesAdapter = WarehousesAdapter()
    /**
     * One list kept for the adapter's lifetime and handed to each warehouse adapter; the list
     * callback refills it in place with clear and addAll rather than assigning a new list.
     */
    var arrWarehouses: ArrayList<beanWarehouseTable> = ArrayList<beanWarehouseTable>()

    /**
     * Must run before the RecyclerView asks for getItemCount, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    fun setData(
        mActivity: Activity,
        marrScenarios: ArrayList<beanScenarios>,
        relativeProgressMain: RelativeLayout,
        cellBuilder: (RelativeLayout, beanScenarios) -> Unit
    ) {
        activity = mActivity
        arrScenarios = marrScenarios
        this.relativeProgressMain = relativeProgressMain
        this.cellBuilder = cellBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_scenarios, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objScenarios = arrScenarios[position]

        // Holders are recycled, so views left by a previously bound row are removed before the
        // builder adds this row's views.
        holder.relativeItemView.removeAllViews()
        cellBuilder(holder.relativeItemView,objScenarios)

        holder.relativeItemView.setOnClickListener {
            // Tapping the same row twice in a row acts as a toggle: the first tap on row 2 sets
            // the previous index to 2 and sends the request, the second sets it to -1 and does
            // nothing else, and a third tap on row 2 sends the request again.
            AppConstants.selectedIndex = position
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                AppConstants.selectedPreviousIndex = -1
            } else {
                AppConstants.selectedPreviousIndex = position

                AppConstants.objScenariosMain = objScenarios
                // The markers "@" and "?" and an empty value do not overwrite locCode, so in those
                // cases the location from an earlier tap stays in AppConstants.locCode.
                if (objScenarios.locations != "@" && objScenarios.locations != "?" && objScenarios.locations != "") {
                    AppConstants.locCode = objScenarios.locations
                }
                // Rebinds every visible row before the network request starts.
                notifyDataSetChanged()
                getCanterScenarioDetails(objScenarios)
            }
        }
    }

    override fun getItemCount(): Int {
        return arrScenarios.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout

        init {
            relativeItemView = itemView.findViewById(R.id.relativeItemView)
        }


    }

    //============================ Select warehouse
    private fun showWarehouseBottomSheet(objScenarios: beanScenarios) {
        // Inflated without a parent because the bottom sheet becomes the view's container through
        // setContentView.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_warehouse_bottomsheet, null, false)
        val bottomSheet = BottomSheetDialog(activity, R.style.MyTransparentBottomSheetDialogTheme)
        bottomSheet.setContentView(view)
        bottomSheet.setCancelable(false)
        bottomSheet.setCanceledOnTouchOutside(true)

        val recyclerViewWareHouse = view.findViewById<RecyclerView>(R.id.recyclerViewWareHouse)
        val relativeProgress = view.findViewById<RelativeLayout>(R.id.relativeProgress)
        val relativeClose = view.findViewById<RelativeLayout>(R.id.relativeClose)

        recyclerViewWareHouse.setHasFixedSize(true)
        recyclerViewWareHouse.isNestedScrollingEnabled = false
        recyclerViewWareHouse.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The new adapter gets the sheet, the scenario and the sheet's progress view, together
        // with the shared warehouse list.
        adapterWarehouse = WarehousesAdapter()
        adapterWarehouse.setData(activity,arrWarehouses, bottomSheet,objScenarios,relativeProgress)
        recyclerViewWareHouse.adapter = adapterWarehouse

        // The request is sent before the sheet is shown; rows appear when the reply refills
        // arrWarehouses.
        wareHouseList(objScenarios,relativeProgress,recyclerViewWareHouse)

        bottomSheet.show()

        relativeClose.setOnClickListener {
            bottomSheet.dismiss()
        }

    }


    private fun wareHouseList(objScenarios: beanScenarios,relativeProgress: RelativeLayout,recyclerViewWareHouse:RecyclerView) {

        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        relativeProgress.visibility = View.VISIBLE
        relativeProgress.visibility = View.GONE

        // The command prefix is followed by named parameters whose values sit in single quotes.
        // sqlText doubles any apostrophe in each value so it stays inside its quoted literal.
        val url = AppConstants.commandWhsList +
                "@HostName='${sqlText(device_name)}',@UserCode='${sqlText(user_code)}'" +
                ",@ObjType='${sqlText(objScenarios.objType)}'" +
                ",@Scenario='${sqlText(objScenarios.scenario)}'"

        AppConstants.logD("WAREHOUSE LIST Request", "URL => $url")

        API.getAPI(activity).getWareHouseList(AppConstants.appDatabase, url).enqueue(object : Callback<beanWarehouse> {
            override fun onResponse(call: Call<beanWarehouse>, response: Response<beanWarehouse>) {

                AppConstants.logD("WAREHOUSE LIST Response", response.body().toString())
                // Retrofit gives a null body for an unsuccessful response, so a non-2xx reply ends
                // here with the "EX" sound and a toast, and the list is left unchanged.
                val data = response.body() ?: run {
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    relativeProgress.visibility = View.GONE
                    AppConstants.toastMessage(activity, "Problem executing WARE HOUSE LIST")
                    return
                }
                val errorMessage: String = data.status.message
                // A positive count replaces the list contents with the returned rows. Zero or
                // fewer hides the list and shows the server's message.
                if (data.status.count > 0) {
                    relativeProgress.visibility = View.GONE
                    recyclerViewWareHouse.visibility = View.VISIBLE
                    arrWarehouses.clear()
                    arrWarehouses.addAll(data.table)
                    adapterWarehouse.notifyDataSetChanged()
                } else {
                    relativeProgress.visibility = View.GONE
                    recyclerViewWareHouse.visibility = View.GONE
                    AppConstants.toastMessage(activity, errorMessage)
                }
            }

            override fun onFailure(call: Call<beanWarehouse>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity, "EX")

                relativeProgress.visibility = View.GONE
                AppConstants.toastMessage(activity, "WARE HOUSE LIST fail => Failure => ${t.localizedMessage}")
            }
        })
    }

    private fun getCanterScenarioDetails(objScenarios: beanScenarios) {
        // The main progress overlay stays visible until either callback hides it.
        relativeProgressMain.visibility = View.VISIBLE

        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        // This key is written by enterScenario, so it holds the warehouse of the last scenario
        // entered, or whatever the preference layer returns if none has been entered yet.
        val whs_code_warehouse = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Besides device, user, object type and scenario, the command sends the stored warehouse
        // and AppConstants.locCode, a fixed @View='1', and empty source and destination.
        val url = AppConstants.getCanterScenarios +
                "@hostname='${sqlText(device_name)}'" +
                ",@ObjType='${sqlText(objScenarios.objType)}'" +
                ", @UserCode='${sqlText(user_code)}'" +
                ",@Scenario='${sqlText(objScenarios.scenario)}'" +
                ", @whsCode='${sqlText(whs_code_warehouse)}'" +
                ",@LocCode='${sqlText(AppConstants.locCode)}'" +
                ",@View='1'" +
                ",@Source='',@Destination=''"

        AppConstants.logD("CANENTERSCENARIO Request", "URL => $url")

        API.getAPI(activity).getCanterScenarios(AppConstants.appDatabase, url)
            .enqueue(object : Callback<beanCenterScenarios> {
                override fun onResponse(
                    call: Call<beanCenterScenarios>,
                    response: Response<beanCenterScenarios>
                ) {

                    AppConstants.logD("CANENTERSCENARIO Response", response.body().toString())
                    // The overlay is hidden before the null check, so the empty-body path leaves
                    // it hidden too.
                    relativeProgressMain.visibility = View.GONE
                    val data = response.body() ?: run {
                        AppConstants.soundGlobleFuncation(activity, "EX")
                        AppConstants.toastMessage(activity, "Problem executing CANENTERSCENARIO")
                        return
                    }

                    val status: String = data.status.status
                    val size = data.table.size
                    var errorMessage: String = ""
                    var confirmation: String = ""
                    var docNum: String? = ""
                    // Only the first table row is read. With no rows, the status message is
                    // treated as the error text.
                    if (size > 0) {

                        errorMessage = data.table[0].errorMessage

                        // The null check keeps confirmation at "" when the server leaves it out,
                        // so the isNotEmpty test below does not run on null.
                        if (data.table[0].confirmation != null) {
                            confirmation = data.table[0].confirmation
                        }
                        docNum = data.table[0].docNum
                        // AppConstants.docNum is updated only when the first row carries a
                        // document number; otherwise it keeps its earlier value.
                        if (docNum != null) AppConstants.docNum = docNum

                    } else {
                        errorMessage = data.status.message
                    }

                    val count = data.status.count

                    // Error text wins over confirmation, and confirmation wins over entering
                    // directly. For example, an empty error with confirmation "Continue?" shows
                    // the dialog, and only YES calls enterScenario.
                    if (errorMessage.isNotEmpty() && errorMessage.length > 0) {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, errorMessage, true, false)
                    } else if (confirmation.isNotEmpty() && confirmation.length > 0) {
                        val dialog = Dialog(activity)
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.dialog_comman_layout)

                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
                        val layoutParams: WindowManager.LayoutParams =
                            activity.getWindow().getAttributes()
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        activity.getWindow().setAttributes(layoutParams)

                        val textTitle: TextView = dialog.findViewById(R.id.textTitle)
                        val buttonCancel: Button = dialog.findViewById(R.id.buttonCancel)
                        // The shared dialog layout's buttons are relabelled so that Cancel reads
                        // NO and Ok reads YES.
                        buttonCancel.text = "NO"
                        val buttonOk: Button = dialog.findViewById(R.id.buttonOk)
                        buttonOk.text = "YES"
                        textTitle.visibility = View.VISIBLE
                        textTitle.text = confirmation
                        buttonCancel.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                        })
                        // The dialog is dismissed before enterScenario, which may open a bottom
                        // sheet or start another activity.
                        buttonOk.setOnClickListener(View.OnClickListener {
                            dialog.dismiss()
                            enterScenario(objScenarios)
                        })
                        dialog.show()
                    } else {
                        enterScenario(objScenarios)
                    }
                }

                override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                    // A transport failure plays the "EX" sound and shows the exception message;
                    // nothing is stored and no scenario is entered.
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    relativeProgressMain.visibility = View.GONE
                    AppConstants.toastMessage(
                        activity,
                        t.localizedMessage
                    )
                }
            })
    }

    private fun sqlText(value: Any?): String {
        // Kotlin's toString on a null Any? yields the text "null", so a missing value is sent as
        // that word. Apostrophes are doubled, so "a'b" becomes "a''b".
        return value.toString().replace("'", "''")
    }

    private fun enterScenario(objScenarios: beanScenarios) {
        // Object type and scenario are stored globally before any branch runs, so they are set
        // even for an unsupported process code.
        AppConstants.objType = objScenarios.objType
        AppConstants.scenario = objScenarios.scenario
        // A whsCode of "?" takes precedence over the process code. No warehouse is saved here; the
        // scenario is handed to ProductListActivity and the user picks a warehouse in the sheet.
        if (objScenarios.whsCode=="?"){
            ProductListActivity.objScenarios =objScenarios
            showWarehouseBottomSheet(objScenarios)

        }else  if (objScenarios.process == "L") {
            // Each supported process saves whsCode to the preference first, so the next
            // getCanterScenarioDetails call sends it as @whsCode.
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objScenarios.whsCode
            )
            // The static field is set before startActivity so the started activity can read the
            // scenario once it is created.
            LocationActivity.objScenarios = objScenarios
            activity.startActivity(Intent(activity, LocationActivity::class.java))
        } else if (objScenarios.process == "D") {

            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objScenarios.whsCode
            )

            DocumentActivity.objScenarios = objScenarios
            activity.startActivity(Intent(activity, DocumentActivity::class.java))
        } else if (objScenarios.process == "DI") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objScenarios.whsCode
            )
            DocumentLinesActivity.objScenarios = objScenarios
            activity.startActivity(Intent(activity, DocumentLinesActivity::class.java))
        } else if (objScenarios.process == "P") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objScenarios.whsCode
            )
            BusinessPartnerstListActivity.objScenarios = objScenarios
            activity.startActivity(Intent(activity, BusinessPartnerstListActivity::class.java))
        } else if (objScenarios.process == "I") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objScenarios.whsCode
            )
            ProductListActivity.objScenarios =objScenarios
            activity.startActivity(Intent(activity, ProductListActivity::class.java))
        } else if (objScenarios.process == "Y") {
            AppPreference.setStringPreference(activity, AppPreference.whs_code_warehouse, objScenarios.whsCode
            )
            SurveysActivity.objScenarios = objScenarios
            activity.startActivity(Intent(activity, SurveysActivity::class.java))
        } else {
            AppConstants.toastMessage(activity, "This scenario is not supported yet")
        }
    }
}
