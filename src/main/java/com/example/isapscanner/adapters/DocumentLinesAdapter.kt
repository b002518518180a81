/*
 * RecyclerView adapter for a document's lines. A caller-supplied builder draws each cell, and a
 * click callback is told when a line is selected. Selection lives in the shared
 * AppConstants.selectedIndex and selectedPreviousIndex, so it outlives any one adapter instance.
 * The first tap on a line selects it and runs the click callback. A second tap on the same line
 * asks the server, through CANENTERLINE, whether the line may be entered, and then opens
 * BoxActivityProduct, with a YES/NO prompt first if the server asks for confirmation. A long press
 * opens an item action sheet, and enterCurrentDocumentLineBox opens the selected line with no
 * server check.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.activities.BoxActivityProduct
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLineTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocumentLinesAdapter : RecyclerView.Adapter<DocumentLinesAdapter.MyViewHolder>() {
    private lateinit var activity: Activity
    private lateinit var arrDocumentsLine: ArrayList<beanDocumentsLineTable>
    private lateinit var clickListener: (beanDocumentsLineTable) -> Unit
    private lateinit var cellBuilder: (c: RelativeLayout, data: beanDocumentsLineTable) -> Unit

    /**
     * Must run before the RecyclerView asks for a count or a binding, because every field is
     * lateinit and reading one unset throws UninitializedPropertyAccessException. The list is kept
     * by reference, not copied.
     */
    fun setData(
        mActivity: Activity,
        marrDocumentsLine: ArrayList<beanDocumentsLineTable>,
        clickListener: (beanDocumentsLineTable) -> Unit,
        cellBuilder: (c: RelativeLayout, data: beanDocumentsLineTable) -> Unit
    ) {
        this.activity = mActivity
        this.arrDocumentsLine = marrDocumentsLine
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }


    /**
     * Only the container is held; its children are rebuilt by cellBuilder on every bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_document_lines, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val objDocumentsLine: beanDocumentsLineTable = arrDocumentsLine[position]

        // Recycled holders still carry the previous row's children, so they are cleared before the
        // builder adds new ones; without this, cells would stack content.
        holder.relativeItemView.removeAllViews()
        cellBuilder(holder.relativeItemView, objDocumentsLine)
        holder.relativeItemView.setOnClickListener {
            // The position captured at bind time is the one recorded as selected.
            AppConstants.selectedIndex = position
            // A second tap on the already selected line checks whether the line can be entered
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                // Resetting to -1 makes a third tap act as a first tap again. For example, tapping
                // row 3 sets previous to 3 and runs clickListener. Tapping row 3 again sets it to
                // -1 and runs the check. A further tap finds -1 != 3 and selects again.
                AppConstants.selectedPreviousIndex = -1
                // Rebinding every row lets the highlight logic at the end of onBindViewHolder move
                // the grey background to the new selection.
                notifyDataSetChanged()
                getCanterLineDetails(objDocumentsLine)
            } else {
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener(objDocumentsLine)
            }
        }

        // With nothing selected (-1), binding row 0 auto-selects it and fires clickListener once.
        // After that selectedIndex is 0, so later binds of row 0 do not repeat this.
        if (position == 0 && AppConstants.selectedIndex == -1) {
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener(objDocumentsLine)
            holder.relativeItemView.setBackgroundColor(
                activity.resources.getColor(
                    R.color.light_grey
                )
            )
        }

        // A long press also marks the row selected, but it leaves selectedPreviousIndex untouched.
        // Returning true consumes the event, so the click listener does not also fire.
        holder.relativeItemView.setOnLongClickListener {
            AppConstants.selectedIndex = position
            notifyDataSetChanged()

            // The item code goes into a shared global for the "ITEMS" action sheet opened next.
            AppConstants.itemCode = objDocumentsLine.itemCode.toString()
            AppConstants.showDynamicActionBottomSheet(
                activity,
                "ITEMS",
                "DocumentLinesActivity", true, ""
            )
            true
        }

        // Both branches set a colour because a recycled view otherwise keeps the highlight of
        // whatever row it showed before.
        if ((AppConstants.selectedIndex) == position)
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.light_grey))
        else
            holder.relativeItemView.setBackgroundColor(activity.resources.getColor(R.color.white))

    }

    override fun getItemCount(): Int {
        return arrDocumentsLine.size

    }

    /**
     * There are three outcomes. A non-empty errorMessage shows an error alert. A non-empty
     * confirmation shows a YES/NO dialog. Otherwise the line box opens directly.
     */
    private fun getCanterLineDetails(objDocumentsLine: beanDocumentsLineTable) {
        val strDeviceId = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val strUserCode = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val strWarehouseCode =
            AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        var url = ""
        // Parameters are written as @name='value' pairs separated by commas. @DocNum alone is not
        // quoted, and @View is fixed at '1'.
        url =
            AppConstants.getCanenterLine + "@hostname='" + strDeviceId + "'" +
                    ",@ObjType='" + AppConstants.objScenariosMain!!.objType + "'" +
                    ", @UserCode='" + strUserCode + "'" +
                    ",@Scenario='" + AppConstants.scenario + "'" +
                    ",@DocNum=" + AppConstants.docNum +
                    ",@LineNum='" + objDocumentsLine.lineNum + "'" +
                    ",@View='1'"
        AppConstants.logD("CANENTERLINE Request", "URL => $url")

        API.getAPI(activity)
            .getCanterScenarios(
                AppConstants.appDatabase,
                url
            )
            .enqueue(object : Callback<beanCenterScenarios> {
                override fun onResponse(
                    call: Call<beanCenterScenarios>,
                    response: Response<beanCenterScenarios>
                ) {
                    AppConstants.logD(
                        "CANENTERLINE Response", "" + response.body()
                    )
                    // Retrofit gives a null body for unsuccessful HTTP responses. That case plays
                    // the "EX" sound, shows a toast and stops here.
                    val objWebService: beanCenterScenarios = response.body() ?: run {
                        AppConstants.soundGlobleFuncation(activity, "EX")
                        AppConstants.toastMessage(activity, "Problem executing CANENTERLINE")
                        return
                    }
                    var errorMessage = ""
                    var strMessage = ""
                    val status = objWebService.status.status
                    // Only the first table row is read. When the table is empty, the status
                    // message is treated as the error text, so any non-empty status message blocks
                    // entry.
                    if (objWebService.table.size > 0) {
                        errorMessage =
                            objWebService.table[0].errorMessage
                        // The null check leaves strMessage empty when the first row has no
                        // confirmation, so control falls to the direct-entry branch.
                        if (objWebService.table[0].confirmation != null)
                            strMessage =
                                objWebService.table[0].confirmation
                    } else {
                        errorMessage = objWebService.status.message
                    }

                    // An error takes precedence over a confirmation when a row carries both.
                    if (errorMessage.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, errorMessage, true, false)
                    } else if (strMessage.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(
                            activity,
                            "O"
                        )
                        val dialog = Dialog(activity)
                        dialog.setCancelable(true)
                        dialog.setContentView(R.layout.dialog_comman_layout)
                        dialog.window!!
                            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialog.window!!
                            .setWindowAnimations(R.style.DialogAnimation)
                        val window: Window? = activity.window
                        val wlp: WindowManager.LayoutParams? = window!!.attributes
                        wlp!!.width = WindowManager.LayoutParams.MATCH_PARENT
                        window.attributes = wlp
                        val textTitle: TextView = dialog.findViewById(R.id.textTitle)
                        val buttonCancel: Button = dialog.findViewById(R.id.buttonCancel)
                        // The shared dialog layout is reused, with its buttons relabelled as a
                        // yes/no question.
                        buttonCancel.setText("NO")
                        val buttonOk: Button = dialog.findViewById(R.id.buttonOk)
                        buttonOk.setText("YES")

                        textTitle.visibility = View.VISIBLE
                        textTitle.text = strMessage

                        buttonCancel.setOnClickListener {
                            dialog.dismiss()
                        }
                        // Only YES continues to the line box; NO just dismisses and leaves the
                        // selection as it is.
                        buttonOk.setOnClickListener {
                            dialog.dismiss()
                            enterDocumentLineBox(objDocumentsLine)

                        }
                        dialog.show()
                    } else {
                        AppConstants.soundGlobleFuncation(
                            activity,
                            "O"
                        )
                        enterDocumentLineBox(objDocumentsLine)
                    }

                }

                // Network or parsing failures play the "EX" sound and toast the throwable's
                // localized message.
                override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    AppConstants.toastMessage(activity, t.localizedMessage)
                }
            }
            )

    }

    /**
     * Opens nothing when isNextControlerDisable is true. The scenario, document and line are
     * handed over through static fields on BoxActivityProduct and the globals lineNum and
     * itemCodeLine, which must be set before startActivity because the intent carries no extras.
     */
    private fun enterDocumentLineBox(objDocumentsLine: beanDocumentsLineTable) {
        if (!AppConstants.isNextControlerDisable) {
            BoxActivityProduct.objScenarios = AppConstants.objScenariosMain!!
            BoxActivityProduct.objDocuments = DocumentLinesActivity.objDocuments
            BoxActivityProduct.objDocumentsLine = objDocumentsLine
            AppConstants.lineNum = objDocumentsLine.lineNum
            AppConstants.itemCodeLine = objDocumentsLine.itemCode
            activity.startActivity(Intent(activity, BoxActivityProduct::class.java))
        }
    }

    /**
     * This skips both the CANENTERLINE check and the isNextControlerDisable gate. selectedIndex
     * must be a valid index into the list; -1 throws IndexOutOfBoundsException.
     */
    fun enterCurrentDocumentLineBox() {
        val objDocumentsLine: beanDocumentsLineTable =
            arrDocumentsLine[AppConstants.selectedIndex]
        BoxActivityProduct.objScenarios = AppConstants.objScenariosMain!!
        BoxActivityProduct.objDocuments = DocumentLinesActivity.objDocuments
        BoxActivityProduct.objDocumentsLine = objDocumentsLine
        AppConstants.lineNum = objDocumentsLine.lineNum
        AppConstants.itemCodeLine = objDocumentsLine.itemCode
        activity.startActivity(Intent(activity, BoxActivityProduct::class.java))
    }
}
