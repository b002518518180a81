/*
 * Shows a list of products in a RecyclerView, where a builder passed in by the caller draws each
 * row and the selected row is tracked through shared fields in AppConstants. setData must run
 * before the adapter is attached, because getItemCount and binding read every lateinit field.
 * Tapping a row selects it and calls the click listener. Tapping the same row again sends a
 * request built from stored preferences and the item code, and the reply decides whether to show
 * an error, ask for confirmation or open LocationActivity. A long press opens an action bottom
 * sheet for the item.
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
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.itemDetailModels.beanProductsTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.MyViewHolder>()
{
    private lateinit var activity: Activity
    private lateinit var arrProducts: ArrayList<beanProductsTable>
    private lateinit var relativeProgressMain: RelativeLayout
    private lateinit var clickListener: (beanProductsTable) -> Unit
    private lateinit var cellBuilder: (RelativeLayout,beanProductsTable) -> Unit
    /**
     * Must be called before the RecyclerView asks for getItemCount, or reading the lateinit list
     * throws UninitializedPropertyAccessException. The list reference itself is kept, so later
     * changes to it appear after a notify call.
     */
    fun setData(
        mActivity: Activity,
        marrProducts: ArrayList<beanProductsTable>,
        relativeProgressMain: RelativeLayout,
        clickListener:(beanProductsTable) -> Unit,
        cellBuilder:(RelativeLayout, beanProductsTable) -> Unit
    ){
        this.activity = mActivity
        this.arrProducts = marrProducts
        this.relativeProgressMain = relativeProgressMain
        this.clickListener=clickListener
        this.cellBuilder=cellBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_product,parent,false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = arrProducts.size


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objBeanItemDetail = arrProducts[position]
        // Holders are recycled, so views left by the previous item are removed before cellBuilder
        // adds the new ones; otherwise rows would stack old content.
        holder.relativeItemView.removeAllViews()
        cellBuilder(holder.relativeItemView,objBeanItemDetail)
        holder.relativeItemView.setOnClickListener {
            AppConstants.selectedIndex = position

            // Example: previous is 0 and row 2 is tapped, so previous becomes 2, the list redraws
            // with row 2 grey and the listener runs. Tapping row 2 again matches, so previous
            // resets to -1 and details are requested. A third tap on row 2 takes the else branch
            // again.
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                /**
                 * Same item tapped again: reset the previous
                 * selection to -1 and load the item details
                 */
                AppConstants.selectedPreviousIndex = -1
                getCanterProductDetails(objBeanItemDetail)

            } else {
                /**
                 * Different item tapped: remember it as
                 * the previous selection and refresh the list
                 */
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener(objBeanItemDetail)
            }
        }
        // Selects the first row when nothing is selected yet (selectedIndex -1), which happens
        // while row 0 is bound. The click listener then runs during binding, not on a tap.
        if (position == 0){
            if(AppConstants.selectedIndex == -1){
                AppConstants.selectedIndex = position
                AppConstants.selectedPreviousIndex = position
                clickListener(objBeanItemDetail)
                holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
            }
        }
        // Selects the row, redraws and stores the item code for the bottom sheet. Returning true
        // consumes the long press, so the normal click handler does not also fire.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            notifyDataSetChanged()
            AppConstants.itemCode = objBeanItemDetail.itemCode
            AppConstants.showDynamicActionBottomSheet(
                activity,
                "ITEMSEARCH",
                "ProductListActivity",
                true,
                ""
            )
            return@setOnLongClickListener true
        }
        // The background is set on every bind because a recycled holder keeps whatever color it
        // last had.
        if(AppConstants.selectedIndex == position){
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }else{
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }



    /**
     * Holds only the row container; cellBuilder rebuilds the row's content on each bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView : RelativeLayout
        init {
            relativeItemView = itemView.findViewById(R.id.relativeItemView)
        }
    }

    // Escapes single quotes for values placed inside quoted query parameters
    private fun sqlValue(value: Any?): String = value.toString().replace("'", "''")

    /**
     * Shows the progress overlay, builds the request from preferences and the current scenario,
     * and sends it with Retrofit enqueue. Both callbacks hide the overlay again.
     */
    private fun getCanterProductDetails(objBeanItemDetail: beanProductsTable) {
        relativeProgressMain.visibility = View.VISIBLE // Show the progress spinner here
        val deviceName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val warehouseCode = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Each value passes through sqlValue, so an embedded quote is doubled (O'Neil becomes
        // O''Neil) and cannot end the quoted parameter. @View is always 1.
        val URL =
            AppConstants.getCanterProduct + "@hostname='" + sqlValue(deviceName) + "',@ObjType='" + sqlValue(AppConstants.objScenariosMain.objType) + "', @UserCode='" + sqlValue(userCode) + "',@ItemCode='" + sqlValue(objBeanItemDetail.itemCode) + "',@View='" + 1 + "'"
        AppConstants.logD("CANENTERITEM Request", "URL => $URL")
        val call =
            API.getAPI(activity)
                .getCanterScenarios(AppConstants.appDatabase, URL)

        call.enqueue(object : Callback<beanCenterScenarios> {
            override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                AppConstants.soundGlobleFuncation(activity,"EX")
                relativeProgressMain.visibility = View.GONE
                AppConstants.toastMessage(activity, t.localizedMessage)
            }

            override fun onResponse(call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>) {
                AppConstants.logD("RESPONSE", response.body().toString())
                relativeProgressMain.visibility = View.GONE
                // Retrofit gives a null body for a non-success response. That case plays the error
                // sound, shows a toast and returns from onResponse.
                val objCanEnter = response.body() ?: run {
                    AppConstants.soundGlobleFuncation(activity,"EX")
                    AppConstants.toastMessage(activity, "Problem executing CANENTERITEM")
                    return
                }
                val status = objCanEnter.status.status
                var errorMessage = ""
                var confirmation = ""
                val tableSize: Int = objCanEnter.table.size
                // The first table row supplies the error message, the optional confirmation and
                // docNum. When the table is empty, the status message is used as the error
                // instead.
                if (tableSize > 0) {
                    errorMessage = objCanEnter.table[0].errorMessage
                    if (objCanEnter.table[0].confirmation != null) {
                        confirmation = objCanEnter.table[0].confirmation
                    }
                    val docNum: String = objCanEnter.table[0].docNum
                    if (docNum != null) {
                        AppConstants.docNum = docNum
                    }
                } else {
                    errorMessage = objCanEnter.status.message
                }
                val rowCount = objCanEnter.status.count
                // An error message takes priority. Without one, a non-empty confirmation asks
                // yes/no first, and an empty one goes straight to enterLocation.
                if (errorMessage.isNotEmpty()) {
                    AppConstants.soundGlobleFuncation(activity,"E")

                    AppConstants.alertDialog(activity, errorMessage, true, false)
                } else {
                    if (confirmation.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(activity,"O")

                        // Confirmation message popup
                        val dialog = Dialog(activity)
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.dialog_comman_layout)
                        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!.setWindowAnimations(R.style.DialogAnimation)
                        val windowParams = activity.window.attributes
                        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
                        activity.window.attributes = windowParams
                        val tTitle = dialog.findViewById<TextView>(R.id.textTitle)
                        val btnNo = dialog.findViewById<Button>(R.id.buttonCancel)
                        btnNo.text = "NO"
                        val btnYes = dialog.findViewById<Button>(R.id.buttonOk)
                        btnYes.text = "YES"
                        tTitle.visibility = View.VISIBLE
                        tTitle.text = confirmation
                        btnNo.setOnClickListener { dialog.dismiss() }
                        // Only YES goes on to the location screen; NO just closes the dialog.
                        btnYes.setOnClickListener {
                            dialog.dismiss()

                            enterLocation(objBeanItemDetail)
                        }

                        dialog.show()
                    } else {
                        AppConstants.soundGlobleFuncation(activity,"O")

                       enterLocation(objBeanItemDetail)
                    }
                }
            }
        })
    }

    /**
     * Passes the item code and scenario through static fields rather than intent extras, so both
     * must be set before startActivity for LocationActivity to read them.
     */
    fun enterLocation(objBeanItemDetail: beanProductsTable) {
        AppConstants.itemCode = objBeanItemDetail.itemCode
        LocationActivity.objScenarios = AppConstants.objScenariosMain
        val intent = Intent(activity, LocationActivity::class.java)
        activity.startActivity(intent)
    }
}
