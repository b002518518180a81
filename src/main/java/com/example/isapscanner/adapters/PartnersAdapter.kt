/*
 * Shows a list of business partners in a RecyclerView, leaves each row's content to a builder
 * supplied by the caller, and tracks selection through the shared AppConstants indices. A first
 * tap selects a row and passes it to the click listener. A second tap on the same row sends a
 * server request for that partner. Depending on the reply, the adapter shows an error, asks for
 * confirmation, or opens LocationActivity directly. A long press records the partner's cardCode
 * and opens the shared action bottom sheet.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Intent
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
import com.example.isapscanner.models.beanPartners.beanPartnersTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnersAdapter : RecyclerView.Adapter<PartnersAdapter.MyViewHolder>() {

    private lateinit var activity: Activity
    private lateinit var arrPartners: ArrayList<beanPartnersTable>
    private lateinit var clickListener: ((obj: beanPartnersTable) -> Unit)
    private lateinit var cellBuilder: ((relativeView: RelativeLayout, obj: beanPartnersTable) -> Unit)
    /**
     * Progress overlay that is shown while the details request is running and hidden again in both
     * network callbacks.
     */
    private lateinit var relativeProgressMain: RelativeLayout


    /**
     * Holds only the container row, because its child views are rebuilt on every bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)

    }

    /**
     * Must be called before the adapter is attached, since all fields are lateinit and
     * getItemCount reads arrPartners.
     */
    fun setData(mActivity: Activity, marrPartners: ArrayList<beanPartnersTable>, relativeProgressMain: RelativeLayout,
                clickListener: (obj: beanPartnersTable) -> Unit,cellBuilder: ((relativeView: RelativeLayout, obj: beanPartnersTable) -> Unit)) {
        this.activity = mActivity
        this.arrPartners = marrPartners
        this.relativeProgressMain = relativeProgressMain
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_partners, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PartnersAdapter.MyViewHolder, position: Int) {

        val objPartner = arrPartners[position]
        // Child views are cleared before cellBuilder fills the row, because recycled holders
        // still carry the views of an earlier item.
        holder.relativeItemView.removeAllViews()

            // cellBuilder fills in the row's content, while the adapter handles only the
            // container's background, click and long-click behaviour.
            cellBuilder(holder.relativeItemView, objPartner)


        holder.relativeItemView.setOnClickListener {
            // A second tap on the already selected row loads its details
            AppConstants.selectedIndex = position
            // The two indices are equal only when the tapped row was already selected. Resetting
            // the previous index to -1 means the next tap on that row counts as a first tap again.
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                AppConstants.selectedPreviousIndex = -1
                getCanterPartnerDetails(objPartner)
            } else {
                AppConstants.selectedPreviousIndex = position
                // Rebinds every row so that the highlight set at the end of onBindViewHolder moves
                // to the new selection.
                notifyDataSetChanged()
                clickListener.invoke(objPartner)
            }
        }
        // When nothing is selected yet (selectedIndex is -1), binding row 0 selects it and reports
        // it to the listener, so a new list opens with its first partner active. Because this sets
        // selectedIndex, it runs only once until the index is reset.
        if (position == 0 && AppConstants.selectedIndex == -1) {
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener.invoke(objPartner)

            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        }
        // Returning true consumes the long press, so the ordinary click listener does not fire as
        // well.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            notifyDataSetChanged()
            AppConstants.cardCode = objPartner.cardCode
                AppConstants.showDynamicActionBottomSheet(activity, "PARTNERS", "BusinessPartnerstListActivity", true, "")

            true
        }
        // The background is set on every bind because a recycled holder keeps the colour of the
        // row it showed before.
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))
        }
    }

    override fun getItemCount() = arrPartners.size


    /**
     * Asks the server about the partner for the current scenario, then acts on the answer inside
     * the Retrofit callback.
     */
    private fun getCanterPartnerDetails(objPartner: beanPartnersTable) {
        relativeProgressMain.visibility = View.VISIBLE
        val hostName = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val userCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        // Appends a list of @name='value' pairs to AppConstants.getCanterPartner. Each value goes
        // through sqlStringValue so that an embedded quote cannot end its literal early; for
        // example, cardCode C'01 is sent as @CardCode='C''01'.
        val URL = AppConstants.getCanterPartner + "@hostname='" + sqlStringValue(hostName) + "',@ObjType='" +
                sqlStringValue(AppConstants.objScenariosMain.objType) + "', @UserCode='" + sqlStringValue(userCode) + "',@CardCode='" +
                sqlStringValue(objPartner.cardCode) + "',@View='1'"

        AppConstants.logD("CANENTERITEM Request", "URL => $URL")
        // AppConstants.appDatabase is passed along with the built string, and the progress overlay
        // shown above is hidden in both onResponse and onFailure.
        API.getAPI(activity).getCanterScenarios(AppConstants.appDatabase,URL).enqueue(
                object : Callback<beanCenterScenarios> {
                    override fun onResponse(call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>) {
                        AppConstants.logD("CANENTERITEM Response", "" + response.body())
                        relativeProgressMain.visibility = View.GONE
                        // A response without a body takes the failure path; the progress overlay is
                        // already hidden above.
                        val objCanEnter = response.body() ?: run {
                            AppConstants.soundGlobleFuncation(activity, "EX")
                            AppConstants.toastMessage(activity, "Problem executing CANENTERITEM")
                            return
                        }
                        objCanEnter.status.status
                        var errorMessage = ""
                        var confirmation = ""
                        // When the table is not empty, its first row supplies the error, the
                        // optional confirmation text and the docNum. When the table is empty, the
                        // status message is used as the error instead.
                        if (objCanEnter.table.size > 0) {
                            errorMessage = objCanEnter.table[0].errorMessage
                            if (objCanEnter.table[0].confirmation != null) {
                                confirmation = objCanEnter.table[0].confirmation
                            }
                            if (objCanEnter.table[0].docNum != null) {
                                AppConstants.docNum = objCanEnter.table[0].docNum
                            }

                        } else {
                            errorMessage = objCanEnter.status.message
                        }
                        objCanEnter.status.count
                        // An error takes priority over a confirmation. A non-empty errorMessage
                        // shows an alert and stops; a confirmation asks YES/NO before entering;
                        // with neither, the partner is entered directly.
                        if (errorMessage.isNotEmpty()) {
                            AppConstants.soundGlobleFuncation(activity, "E")
                            AppConstants.alertDialog(activity, errorMessage, true, false)
                        } else if (confirmation.isNotEmpty()) {
                            AppConstants.soundGlobleFuncation(activity, "O")
                            val dialog = Dialog(activity).apply {
                                setCancelable(true)
                                setContentView(R.layout.dialog_comman_layout)
                                window!!.setBackgroundDrawable(ColorDrawable(0))
                                window!!.setWindowAnimations(R.style.DialogAnimation)

                                val lp = activity.window.attributes
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                                activity.window.attributes = lp
                                val textTitle = findViewById<TextView>(R.id.textTitle)
                                val buttonCancel = findViewById<Button>(R.id.buttonCancel)
                                buttonCancel.text = "NO"
                                val buttonOk = findViewById<Button>(R.id.buttonOk)
                                buttonOk.text = "YES"
                                textTitle.visibility = View.VISIBLE

                                textTitle.text = confirmation
                                buttonCancel.setOnClickListener { dismiss() }
                                // Only YES continues to enterLocation; NO or cancelling just
                                // closes the dialog.
                                buttonOk.setOnClickListener {
                                    dismiss()
                                    enterLocation(objPartner)
                                }


                            }
                            dialog.show()

                        }
                        else{
                            AppConstants.soundGlobleFuncation(activity, "O")
                            enterLocation(objPartner)
                        }

                    }

                    // Retrofit calls this for transport or conversion failures rather than HTTP
                    // error codes, and the throwable's message is shown as a toast.
                    override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {  AppConstants.soundGlobleFuncation(activity,"EX")
                        relativeProgressMain.visibility = View.GONE
                        AppConstants.toastMessage(activity, t.localizedMessage)
                    }
                })
    }

    /**
     * Doubles every single quote so the value stays inside its quoted literal, so O'Neil becomes
     * O''Neil. A null value becomes the text null through toString.
     */
    private fun sqlStringValue(value: Any?): String {
        return value.toString().replace("'", "''")
    }

    /**
     * The Intent carries no extras, so the partner and scenario are passed through these static
     * fields, which is why they are assigned before startActivity.
     */
    fun enterLocation(objPartner: beanPartnersTable) {
        AppConstants.cardCode = objPartner.cardCode
            LocationActivity.objScenarios = AppConstants.objScenariosMain
            activity.startActivity(Intent(activity, LocationActivity::class.java))
    }
}
