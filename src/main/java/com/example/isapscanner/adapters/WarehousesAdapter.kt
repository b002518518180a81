/*
 * Shows warehouses in a bottom sheet and, when one is tapped, closes the sheet and opens the
 * screen for the current scenario's process. The caller passes the activity, the warehouse list,
 * the dialog, the scenario and a progress layout through setData. That call must come before the
 * RecyclerView counts or binds items, because every field is lateinit. Picking a warehouse stores
 * its code in shared preferences and sets the static scenario field on the target activity class
 * before starting it, so the next screen gets both without intent extras.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.activities.DocumentActivity
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.activities.LocationActivity
import com.example.isapscanner.activities.ProductListActivity
import com.example.isapscanner.activities.SurveysActivity
import com.example.isapscanner.models.scenariosModels.beanScenarios
import com.example.isapscanner.models.warehouseModels.beanWarehouseTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

class WarehousesAdapter : RecyclerView.Adapter<WarehousesAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    private lateinit var arrWareHouseList: ArrayList<beanWarehouseTable>
    private lateinit var bottomSheetDialog: BottomSheetDialog

    private lateinit var objScenarios: beanScenarios;
    private lateinit var relativeProgress: RelativeLayout

    /**
     * Holds the list as passed, without copying it. Reading any field before this call throws
     * UninitializedPropertyAccessException, including from getItemCount.
     */
    fun setData(
        mActivity: Activity,
        marrWareHouseList: ArrayList<beanWarehouseTable>,
        mDialog: BottomSheetDialog,
        objScenarios: beanScenarios,
        relativeProgress: RelativeLayout
    ) {
        this.activity = mActivity
        this.arrWareHouseList = marrWareHouseList
        this.bottomSheetDialog = mDialog
        this.objScenarios = objScenarios
        this.relativeProgress = relativeProgress
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_warehouse_bottomsheet, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj: beanWarehouseTable = arrWareHouseList.get(position)
        holder.txtWhsName.text = obj.whsName
        // Each row's lambda captures its own obj, so a click always routes the warehouse shown in
        // that row. The sheet is dismissed before navigation starts.
        holder.relativeWarehouse.setOnClickListener {
            bottomSheetDialog.dismiss()
            enterScenario(objScenarios, obj)
        }


    }

    override fun getItemCount(): Int {
        return arrWareHouseList.size
    }


    /**
     * Looks up the name text and the clickable container once per inflated row, so rebinding a
     * recycled row does no further view searches.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtWhsName: TextView
        var relativeWarehouse: RelativeLayout

        init {
            txtWhsName = itemView.findViewById(R.id.txtWhsNameWareHouse)
            relativeWarehouse = itemView.findViewById(R.id.relativeWarehouse)
        }
    }

    /**
     * Compares process with each branch's constant in order, and the first match wins. Every
     * matching branch writes whsCode under whs_code_warehouse and assigns the scenario to the
     * target activity's static field before startActivity, so both are set before that activity is
     * created.
     */
    private fun enterScenario(objScenarios: beanScenarios, objBeanWareHouseTable: beanWarehouseTable) {
        if (objScenarios.process == "") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objBeanWareHouseTable.whsCode
            )
            LocationActivity.objScenarios = objScenarios
            this.activity.startActivity(Intent(activity, LocationActivity::class.java))
        } else if (objScenarios.process == "") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objBeanWareHouseTable.whsCode
            )
            DocumentActivity.objScenarios = objScenarios
            this.activity.startActivity(Intent(activity, DocumentActivity::class.java))
        } else if (objScenarios.process == "") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objBeanWareHouseTable.whsCode
            )
            DocumentLinesActivity.objScenarios = objScenarios
            this.activity.startActivity(Intent(activity, DocumentLinesActivity::class.java))
        } else if (objScenarios.process == "") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objBeanWareHouseTable.whsCode
            )
            ProductListActivity.objScenarios = objScenarios
            this.activity.startActivity(Intent(activity, ProductListActivity::class.java))
        } else if (objScenarios.process == "") {
            AppPreference.setStringPreference(
                activity,
                AppPreference.whs_code_warehouse,
                objBeanWareHouseTable.whsCode
            )
            SurveysActivity.objScenarios = objScenarios
            this.activity.startActivity(Intent(activity, SurveysActivity::class.java))
        } else {
            // A process that no branch matches leaves the preferences unchanged and only shows a
            // toast.
            AppConstants.toastMessage(activity, "This scenario is not supported yet")
        }
    }

}
