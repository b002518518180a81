/*
 * Shows a list of beanBoxTable rows in a RecyclerView, and a caller-supplied cellBuilder draws
 * each row's content into an item_boxs layout. The selection state is kept in the shared
 * AppConstants fields selectedIndex and selectedPreviousIndex, not in the adapter. Because all
 * four fields are lateinit, setData must run before the RecyclerView binds rows or counts items.
 * Taps and the first bind report a row through clickListener, and long presses open an action
 * bottom sheet. notifyDataSetChanged then repaints the highlight on every row.
 */
package com.example.isapscanner.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.R
import com.example.isapscanner.models.beanBox.beanBoxTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppConstants.itemCode
import com.example.isapscanner.utils.AppConstants.selectedIndex
import com.example.isapscanner.utils.AppConstants.selectedPreviousIndex

class BoxAdapter : RecyclerView.Adapter<BoxAdapter.MyViewHolder>() {

    private lateinit var arrBoxList: ArrayList<beanBoxTable>

    private lateinit var clickListener: (beanBoxTable) -> Unit

    private lateinit var cellBuilder: (RelativeLayout, beanBoxTable) -> Unit

    private lateinit var activity: Activity

    /**
     * The list is kept by reference, so changes made to it later show only after a notify call.
     */
    fun setData(mActivity: Activity, marrBoxList: ArrayList<beanBoxTable>, clickListener: (beanBoxTable) -> Unit, cellBuilder: (RelativeLayout, beanBoxTable) -> Unit) {
        this.activity = mActivity
        this.arrBoxList = marrBoxList
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_boxs, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("ResourceAsColor", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val tableModel = arrBoxList[position]
        // Holders are recycled, so old child views must be cleared before cellBuilder adds
        // views for this row.
        holder.relativeItemView.removeAllViews()
        cellBuilder.invoke(holder.relativeItemView, tableModel)
        holder.relativeItemView.setOnClickListener {
            // Tapping the selected row again only clears selectedPreviousIndex, with no repaint
            // and no callback. For example, with row 2 selected, one tap on row 2 sets it to -1,
            // and another tap on row 2 takes the else branch and fires clickListener again.
            selectedIndex = position
            if (selectedPreviousIndex == AppConstants.selectedIndex) {
                selectedPreviousIndex = -1
            } else {
                selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener.invoke(tableModel)
            }
        }

        // Select the first item by default when nothing is selected yet
        if (position == 0 && AppConstants.selectedIndex == -1) {
            // Both indices become 0, so a later tap on row 0 counts as a repeat tap and fires no
            // callback.
            selectedIndex = position
            selectedPreviousIndex = position
            clickListener.invoke(tableModel)
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }

        holder.relativeItemView.setOnLongClickListener {
            selectedIndex = position
            notifyDataSetChanged()
            itemCode = tableModel.itemCode.toString()
            AppConstants.showDynamicActionBottomSheet(
                activity,
                "BOX",
                "BoxActivity",
                true,"")
            // Returning true consumes the long press, so the click listener does not also run.
            true
        }
        // This runs on every bind, so after notifyDataSetChanged only the row equal to
        // selectedIndex stays light grey.
        if (selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }


    override fun getItemCount(): Int {
        return arrBoxList.size
    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView = itemView.findViewById<RelativeLayout>(R.id.relativeItemView)
    }

}
