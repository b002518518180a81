/*
 * Shows a row of footer tabs and sets each tab's title, accent color and underline when the row is
 * bound. The host must call setData first, passing the activity, a screen name that picks the
 * accent color, the tab list and a callback. Until then the lateinit fields are unset, so any bind
 * or count call throws. A tap stores the tapped position in AppConstants.selectedViewIndex, asks
 * for every row to be rebound, then passes the tab to the callback. On each bind,
 * AppConstants.selecatedFotterView decides which row shows the underline.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.example.isapscanner.R
import com.example.isapscanner.models.beenFooterTabs.beanFooterTabs
import com.example.isapscanner.utils.AppConstants

class FooterTabsAdapter : RecyclerView.Adapter<FooterTabsAdapter.MyViewHolder> {

    /**
     * The caller's list is stored by reference, so later edits to it reach the adapter only when a
     * rebind is requested.
     */
    private lateinit var arrFooterTabs: ArrayList<beanFooterTabs>
    private lateinit var activity: Activity
    private lateinit var activityName: String
    private lateinit var clickListener: (beanFooterTabs) -> Unit

    constructor() {
    }

    fun setData(
        mActivity: Activity,
        mActivityName: String,
        arrFooterTabs: ArrayList<beanFooterTabs>,
        clickListener: (beanFooterTabs) -> Unit
    ) {
        this.activity = mActivity
        this.activityName = mActivityName
        this.arrFooterTabs = arrFooterTabs
        this.clickListener = clickListener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tabs, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val tabs = arrFooterTabs[position]

        holder.txtTabTitle.setText(tabs.name)

        // The position is captured at bind time. selectedViewIndex is written before
        // notifyDataSetChanged requests a rebind of all rows, and the callback runs after both.
        holder.relativeItemView.setOnClickListener {

            AppConstants.selectedViewIndex = position
            notifyDataSetChanged()
            clickListener(tabs)

        }

        // Tab color follows the screen hosting the footer
        if (activityName.equals("ProductListActivity")) {

            // Matching is exact and case-sensitive. For example, "LocationActivity" gives a brown
            // line and title. Every branch sets both the line and the text color, so a recycled
            // holder never keeps another screen's color.
            holder.viewLine.setBackgroundResource(R.color.colorOrange)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorOrange))

        } else if (activityName.equals("BusinessPartnerstListActivity")) {

            holder.viewLine.setBackgroundResource(R.color.colorMagenta)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorMagenta))

        } else if (activityName.equals("LocationActivity")) {

            holder.viewLine.setBackgroundResource(R.color.brown)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.brown))

        } else if (activityName.equals("DocumentActivity")) {

            holder.viewLine.setBackgroundResource(R.color.blue)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.blue))

        } else if (activityName.equals("DocumentLinesActivity")) {

            holder.viewLine.setBackgroundResource(R.color.colorRed)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.colorRed))

        } else if (activityName.equals("BoxActivityProduct")) {

            holder.viewLine.setBackgroundResource(R.color.green)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.green))

        } else {

            // This is the fallback for any screen name not matched above.
            holder.viewLine.setBackgroundResource(R.color.black)
            holder.txtTabTitle.setTextColor(ContextCompat.getColor(activity, R.color.black))

        }

        // Underline only the currently selected tab
        if (AppConstants.selecatedFotterView.equals(tabs.name)) {

            // The underline is chosen by comparing the tab name with
            // AppConstants.selecatedFotterView, not by position, and the click handler above does
            // not write that field. Both branches set visibility, so a recycled holder drops an
            // earlier underline, and GONE also removes the line's space from the layout.
            holder.viewLine.visibility = View.VISIBLE

        } else {

            holder.viewLine.visibility = View.GONE

        }

    }

    override fun getItemCount(): Int {

        return arrFooterTabs.size

    }

    /**
     * The title, underline and tap target of item_tabs are looked up once per holder, so binds do
     * not repeat findViewById.
     */
    class MyViewHolder(itemview: View) :
        RecyclerView.ViewHolder(itemview) {

        var txtTabTitle: TextView = itemview.findViewById(R.id.txtTabTitle)
        var viewLine: View = itemview.findViewById(R.id.viewLine)
        var relativeItemView: RelativeLayout = itemview.findViewById(R.id.relativeItemView)

    }

}
