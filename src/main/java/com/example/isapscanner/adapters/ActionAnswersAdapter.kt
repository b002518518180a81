/*
 * Lists the answer choices for one action as tappable rows, meant for a bottom sheet. setData must
 * run before the RecyclerView first binds, because every field it sets is lateinit and reading one
 * earlier throws UninitializedPropertyAccessException. A tap on a row saves that answer's Code in
 * preferences under user_answer_value. It then passes the action, the chosen answer and
 * dialogBottomSheetDialog to AppConstants.actionHubPerform.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.models.actionAnswers.actionsAnswersTable
import com.example.isapscanner.models.actionModels.beanActionTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

class ActionAnswersAdapter : RecyclerView.Adapter<ActionAnswersAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    private lateinit var arrActionAnswers: ArrayList<actionsAnswersTable>
    private lateinit var dialogBottomSheet: BottomSheetDialog
    private lateinit var relativeProgress: RelativeLayout
    private lateinit var objActionTable: beanActionTable
    private lateinit var dialogBottomSheetDialog: BottomSheetDialog

    class MyViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        var txtActionName: TextView = itemView.findViewById(R.id.txtActionName)
        var relativeAction: RelativeLayout = itemView.findViewById(R.id.relativeAction)
    }

    /**
     * This keeps the caller's list by reference, so any later change to that list shows up only
     * after the caller notifies the adapter.
     */
    fun setData(
        mActivity: Activity,
        arrActionAnswers: ArrayList<actionsAnswersTable>,
        dialogBottomSheet: BottomSheetDialog,
        relativeProgress: RelativeLayout,
        objActionTable: beanActionTable,
        dialogBottomSheetDialog: BottomSheetDialog,
    ) {
        this.activity = mActivity
        this.arrActionAnswers = arrActionAnswers
        this.dialogBottomSheet = dialogBottomSheet
        this.relativeProgress = relativeProgress
        this.objActionTable = objActionTable
        this.dialogBottomSheetDialog = dialogBottomSheetDialog
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_action_answers_bottomsheet, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val obj = arrActionAnswers[position]
        holder.txtActionName.text = obj.Name

        // The preference write runs before actionHubPerform, so the chosen Code is already stored
        // while that call runs. Each tap overwrites the stored value.
        holder.relativeAction.setOnClickListener {
            AppPreference.setStringPreference(
                activity,
                AppPreference.user_answer_value,
                obj.Code
            )
            AppConstants.actionHubPerform(
                activity,
                relativeProgress,
                objActionTable,
                obj,
                dialogBottomSheetDialog
            )
        }
    }

    /**
     * The count follows whatever list was last passed to setData; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return arrActionAnswers.size
    }

}
