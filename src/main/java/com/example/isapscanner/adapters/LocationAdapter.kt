/*
 * Shows a list of locations in a RecyclerView and drives a two-tap selection on it. The selection
 * state lives in the shared AppConstants fields selectedIndex and selectedPreviousIndex. The first
 * tap on a row highlights it and calls the click callback. A second tap on the same row either
 * finishes the activity or runs a CANENTER_BIN request. That request shows an error, asks for
 * confirmation, or goes straight into ProductListActivity through enterLocation. setData must run
 * before the adapter is bound, because every field is lateinit.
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

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanLocations.beanLocationTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocationAdapter : RecyclerView.Adapter<LocationAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    private lateinit var relativeProgressMain: RelativeLayout
    private lateinit var cellBuilder: (RelativeLayout, beanLocationTable) -> Unit
    private lateinit var clickListener: (beanLocationTable) -> Unit
    private lateinit var arrLocations: ArrayList<beanLocationTable>

    /**
     * Stores the activity, the list and the callbacks. The list is kept by reference, so later
     * changes made by the caller show up after a notify call. Until this runs, getItemCount or any
     * bind throws UninitializedPropertyAccessException.
     */
    fun setData(
        mActivity: Activity,
        marrLocations: ArrayList<beanLocationTable>,
        relativeProgressMain: RelativeLayout,
        clickListener: (beanLocationTable) -> Unit,
        cellBuilder: (RelativeLayout, beanLocationTable) -> Unit
    ) {
        this.activity = mActivity
        this.arrLocations = marrLocations
        this.relativeProgressMain = relativeProgressMain
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_locations, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objLocation = arrLocations[position]
        // Holders are recycled, so the old content is cleared before cellBuilder fills the row
        // again; otherwise views from an earlier item would pile up.
        holder.relativeItemView.removeAllViews()
        cellBuilder.invoke(holder.relativeItemView, objLocation)
        holder.relativeItemView.setOnClickListener {

            // position is the one captured when this row was bound, and it is written on every tap
            // before the second-tap check.
            AppConstants.selectedIndex = position

            // A second tap on the already selected row opens the location
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {

                // Reset to -1 so that the next tap on this row counts as a first tap again.
                AppConstants.selectedPreviousIndex = -1

                if (LocationActivity.fromWitchClass.equals("BoxActivityProduct")) {
                    activity.finish()
                } else {

                    getCanterLocationDetails(objLocation)
                }

            } else {

                // Remembering this row makes the next tap on it open the location;
                // notifyDataSetChanged rebinds every row so the grey highlight moves here.
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener.invoke(objLocation)
            }
        }



        // Picks row 0 automatically while nothing is selected. For example, on first display
        // selectedIndex is -1, so binding row 0 sets both indexes to 0 and fires clickListener,
        // and a single tap on row 0 then opens it.
        if (position == 0 && AppConstants.selectedIndex==-1) {

            AppConstants.selectedIndex=position
            AppConstants.selectedPreviousIndex =position

            clickListener.invoke(objLocation)

            holder.relativeItemView.setBackgroundColor(
                activity.resources.getColor(
                    R.color.light_grey
                )
            )
        }

        // A long press selects the row, stores its code in AppConstants.locCode and opens the
        // bottom sheet; returning true consumes the event so the click listener does not also
        // fire.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            AppConstants.locCode = objLocation.code
            notifyDataSetChanged()
            AppConstants.showDynamicActionBottomSheet(
                activity,
                "BIN",
                "LocationActivity",
                true,
                ""
            )
            return@setOnLongClickListener true
        }


        // The colour is set on every bind, because a recycled view would otherwise keep the
        // highlight from its previous row.
        if (AppConstants.selectedIndex == position) {

            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return arrLocations.size
    }

    /**
     * Looks up relativeItemView once per holder, so the item_locations layout must contain that
     * id.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout

        init {
            relativeItemView = itemView.findViewById(R.id.relativeItemView)
        }
    }


    /**
     * Shows the progress overlay, builds the request from stored preferences and AppConstants, and
     * sends it asynchronously; both callbacks hide the overlay again.
     */
    private fun getCanterLocationDetails(objLocation: beanLocationTable) {
        relativeProgressMain.visibility = View.VISIBLE

        val deviceName =
            AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode =
            AppPreference.getStringPreference(activity, AppPreference.user_code)
        val warehouseCode =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Each value is quoted through sqlLiteral and only @View is fixed. For example, a location
        // code of A1 adds ",@LocCode='A1'".
        val url =
            AppConstants.getCanterLocation + "@hostname=" + sqlLiteral(deviceName) + ",@ObjType=" + sqlLiteral(AppConstants.objScenariosMain.objType) + ", @UserCode=" + sqlLiteral(userCode) +
                    ",@DocNum=" + sqlLiteral(AppConstants.docNum) + ",@View='1',@Scenario=" + sqlLiteral(AppConstants.scenario) +
                    ",@LocCode=" + sqlLiteral(objLocation.code)

        AppConstants.logD("CANENTER_BIN Request", "URL => " + url)

        API.getAPI(activity).getCanterScenarios(
            AppConstants.appDatabase,
            url
        ).enqueue(object : Callback<beanCenterScenarios> {
            override fun onResponse(
                call: Call<beanCenterScenarios>,
                response: Response<beanCenterScenarios>
            ) {
                AppConstants.logD(
                    "CANENTER_BIN Response",
                    response.body().toString()
                )

                relativeProgressMain.visibility = View.GONE
                // A missing body plays the "EX" sound, shows a toast and stops without entering
                // the location.
                val objCanEnter = response.body() ?: run {
                    AppConstants.soundGlobleFuncation(activity,"EX")
                    AppConstants.toastMessage(activity, "Problem executing CANENTER_BIN")
                    return
                }
                val status: String = objCanEnter.status.status
                var strError = ""
                var strConfirmation = ""
                // The first table row supplies the error, the optional confirmation text, and a
                // docNum that replaces AppConstants.docNum. With an empty table, status.message is
                // used as the error.
                if (objCanEnter.table.size > 0) {
                    strError = objCanEnter.table[0].errorMessage
                    if (objCanEnter.table[0].confirmation != null) {
                        strConfirmation = objCanEnter.table[0].confirmation
                    }
                    if (objCanEnter.table[0].docNum!=null) {

                        AppConstants.docNum=objCanEnter.table[0].docNum
                    }
                } else {
                    strError = objCanEnter.status.message
                }
                val filterCount: Int = objCanEnter.status.count

                // The order here sets the priority: an error blocks entry, a confirmation asks
                // first, and otherwise the location is entered at once.
                if (strError.isNotEmpty() && strError.length > 0) {

                    AppConstants.soundGlobleFuncation(activity,"E")
                    AppConstants.alertDialog(activity, strError, true, false)

                } else if (strConfirmation.isNotEmpty() && strConfirmation.length > 0) {

                    AppConstants.soundGlobleFuncation(activity,"O")
                    val dialog = Dialog(activity)
                    dialog.setCancelable(true)
                    dialog.setContentView(R.layout.dialog_comman_layout)
                    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
                    val layoutParams: WindowManager.LayoutParams? =
                        activity.window.attributes
                    layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
                    activity.window.attributes = layoutParams
                    val txtMessage = dialog.findViewById<TextView>(R.id.textTitle)
                    val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
                    buttonCancel.text = "NO"
                    val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
                    buttonOk.text = "YES"
                    txtMessage.visibility = View.VISIBLE
                    txtMessage.text = strConfirmation

                    buttonCancel.setOnClickListener { dialog.dismiss() }
                    // Only YES enters the location; NO and cancelling just close the dialog.
                    buttonOk.setOnClickListener {
                        dialog.dismiss()
                        enterLocation(objLocation)
                    }
                    dialog.show()

                } else {

                    AppConstants.soundGlobleFuncation(activity,"O")
                    enterLocation(objLocation)
                }
            }

            override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity,"EX")
                relativeProgressMain.visibility = View.GONE
                AppConstants.toastMessage(activity, t.localizedMessage)

            }
        })
    }

    /**
     * Wraps the value in single quotes and doubles any quotes inside it, so O'Hara becomes
     * 'O''Hara'. A null value turns into 'null', because toString is called on Any?.
     */
    private fun sqlLiteral(value: Any?): String {
        return "'" + value.toString().replace("'", "''") + "'"
    }

    /**
     * Passes the location code and the main scenario to the next screen through static fields
     * rather than Intent extras, so both are set before startActivity.
     */
    fun enterLocation(objLocation: beanLocationTable) {
        AppConstants.locCode = objLocation.code
        ProductListActivity.objScenarios = AppConstants.objScenariosMain;
        activity.startActivity(Intent(activity, ProductListActivity::class.java))
    }
}
