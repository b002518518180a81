/*
 * Shows a list of documents in a RecyclerView. The caller draws each row through the cellBuilder
 * lambda and reacts to a first tap through clickListener. The selected row is tracked in the
 * shared AppConstants.selectedIndex and selectedPreviousIndex fields. A tap on a row that is
 * already selected asks the server whether the document may be opened, and only then starts
 * DocumentLinesActivity. A long press stores the document number in AppConstants.docNum and opens
 * the actions bottom sheet. setData must run before any bind, because the activity, the list and
 * both lambdas are lateinit.
 */
package com.example.isapscanner.adapters

import android.annotation.SuppressLint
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
import com.example.isapscanner.activities.DocumentLinesActivity
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanDocuments.beanDocumentTable
import com.example.isapscanner.utils.AppConstants
import com.example.isapscanner.utils.AppPreference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DocumentAdapter : RecyclerView.Adapter<DocumentAdapter.MyViewHolder>() {

    /**
     * Used for resources, preferences, dialogs, toasts and for starting the lines screen.
     */
    private lateinit var activity: Activity
    /**
     * Holds the caller's list reference itself. getItemCount and every bind read it directly, so
     * changes to the list appear only after a notify call.
     */
    private lateinit var arrDocuments: ArrayList<beanDocumentTable>

    /**
     * Fills the emptied row container with this document's views; the adapter adds no child views
     * of its own.
     */
    private lateinit var cellBuilder: (RelativeLayout, beanDocumentTable) -> Unit
    /**
     * Runs on a first tap of a row, and when row 0 is selected automatically on the first bind.
     */
    private lateinit var clickListener: (beanDocumentTable) -> Unit

    /**
     * Must be called before the list is attached; every field here is lateinit.
     */
    fun setData(
        mActivity: Activity,
        marrDocuments: ArrayList<beanDocumentTable>,
        clickListener: (beanDocumentTable) -> Unit,
        cellBuilder: (RelativeLayout, beanDocumentTable) -> Unit
    ) {
        this.activity = mActivity
        this.arrDocuments = marrDocuments
        this.clickListener = clickListener
        this.cellBuilder = cellBuilder
    }

    /**
     * The item layout must contain a RelativeLayout with id relativeItemView; otherwise the
     * non-null property fails when the holder is constructed.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var relativeItemView: RelativeLayout = itemView.findViewById(R.id.relativeItemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_document, parent, false)
        return MyViewHolder(v)
    }

    /**
     * The listeners below capture position as it was at bind time; the lint check against that is
     * silenced here.
     */
    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // position indexes arrDocuments directly, so the list must not shrink between a notify
        // call and the next bind.
        val objDocument = arrDocuments[position]

        // Recycled rows still hold the views of an earlier document
        holder.relativeItemView.removeAllViews()

        cellBuilder(holder.relativeItemView, objDocument)

        // A second click on the already selected row opens the document
        holder.relativeItemView.setOnClickListener {
            // Example: row 2 is selected and row 5 is tapped. selectedIndex becomes 5, which
            // differs from the previous value 2, so previous becomes 5 and clickListener runs.
            // Tapping row 5 again finds both values equal, resets previous to -1 and asks the
            // server. A third tap then counts as a first tap again.
            AppConstants.selectedIndex = position
            if (AppConstants.selectedPreviousIndex == AppConstants.selectedIndex) {
                AppConstants.selectedPreviousIndex = -1
                // Rebinds every row so the grey background moves to the new selection.
                notifyDataSetChanged()
                getCanterDocument(objDocument)
            } else {
                AppConstants.selectedPreviousIndex = position
                notifyDataSetChanged()
                clickListener(objDocument)
            }
        }

        // On the first bind with nothing selected, row 0 becomes the selected row
        if (position == 0 && AppConstants.selectedIndex == -1) {
            // Both indexes are set to 0, so a later plain tap on row 0 counts as the second tap
            // and opens the document. After this, selectedIndex is no longer -1, so the block does
            // not run again.
            AppConstants.selectedIndex = position
            AppConstants.selectedPreviousIndex = position
            clickListener(objDocument)
        }

        // A long press selects the row and opens the actions for this document
        holder.relativeItemView.setOnLongClickListener {
            // Only selectedIndex changes here. A following tap on this row still compares against
            // the earlier selectedPreviousIndex.
            AppConstants.selectedIndex = position
            notifyDataSetChanged()
            AppConstants.docNum = objDocument.docNum
            AppConstants.showDynamicActionBottomSheet(activity, "DOCUMENTS", "DocumentActivity", true, "")
            // Returning true consumes the press, so no click fires for the same touch.
            true
        }

        // Both branches set a color, because a recycled row keeps whatever background it had
        // before.
        if (AppConstants.selectedIndex == position) {
            holder.relativeItemView.setBackgroundColor(activity.getResources().getColor(R.color.light_grey))
        } else {
            holder.relativeItemView.setBackgroundColor(activity.getResources().getColor(R.color.white))
        }
    }

    override fun getItemCount(): Int {
        return arrDocuments.size
    }

    /**
     * Asks the server whether the document may be opened. An error message blocks entry, a
     * confirmation text asks YES/NO first, and otherwise the document lines open directly.
     */
    private fun getCanterDocument(objDocument: beanDocumentTable) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name).toString()
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code).toString()

        // Builds comma-separated named parameters after the getCanenterDoc prefix. Each value is
        // single-quoted and passed through escapeLiteral, and @View is fixed to '1'. For example,
        // docNum 1045 adds @DocNum='1045',.
        var mUrl = AppConstants.getCanenterDoc
        mUrl += "@hostname='" + escapeLiteral(device_name) + "',"
        mUrl += "@ObjType='" + escapeLiteral(AppConstants.objScenariosMain.objType) + "'," +
                " @UserCode='" + escapeLiteral(user_code) + "',"
        mUrl += "@DocNum='" + escapeLiteral(objDocument.docNum) + "',"
        mUrl += "@View='1',"
        mUrl += "@Scenario='" + escapeLiteral(AppConstants.scenario) + "' "

        AppConstants.logD("CANENTERDOC Request", "URL => $mUrl")

        // The call is asynchronous. On Android, Retrofit delivers these callbacks on the main
        // thread, so the views and dialogs below can be touched directly.
        API.getAPI(activity).getCanterScenarios(AppConstants.appDatabase, mUrl)
            .enqueue(object : Callback<beanCenterScenarios> {
                override fun onResponse(call: Call<beanCenterScenarios>, response: Response<beanCenterScenarios>) {
                    AppConstants.logD("CANENTERDOC Response", "${response.body()}")
                    val objCanEnter = response.body()
                    // Retrofit gives a null body for a non-success reply. That case ends with the
                    // error sound and a toast, and nothing opens.
                    if (objCanEnter == null) {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.toastMessage(activity, "Problem executing CANENTERDOC")
                        return
                    }
                    var strMessage = ""
                    var strConfirmation = ""
                    // Only the first table row is read, and null fields become empty. With an
                    // empty table, the status message acts as the error, so an empty status
                    // message lets the document open directly.
                    if (objCanEnter.table.isNotEmpty()) {
                        strMessage = objCanEnter.table[0].errorMessage ?: ""
                        strConfirmation = objCanEnter.table[0].confirmation ?: ""
                    } else {
                        strMessage = objCanEnter.status.message
                    }

                    // An error wins over a confirmation. A row with both an errorMessage and a
                    // confirmation shows only the error alert.
                    if (strMessage.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(activity, "E")
                        AppConstants.alertDialog(activity, strMessage, true, false)
                    } else if (strConfirmation.isNotEmpty()) {
                        AppConstants.soundGlobleFuncation(activity, "O")
                        val dialog = Dialog(activity)
                        dialog.apply {
                            setCancelable(true)
                            setContentView(R.layout.dialog_comman_layout)
                            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            window!!.setWindowAnimations(R.style.DialogAnimation)
                            val layoutParams = activity.window.attributes
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                            activity.window.attributes = layoutParams
                        }
                        val textTitle = dialog.findViewById<TextView>(R.id.textTitle)
                        val buttonCancel = dialog.findViewById<Button>(R.id.buttonCancel)
                        buttonCancel.text = "NO"
                        val buttonOk = dialog.findViewById<Button>(R.id.buttonOk)
                        buttonOk.text = "YES"
                        textTitle.visibility = View.VISIBLE
                        textTitle.text = strConfirmation
                        // NO only closes the dialog. The selection stays reset with previous at
                        // -1, so the next tap on this row counts as a first tap.
                        buttonCancel.setOnClickListener { dialog.dismiss() }
                        buttonOk.setOnClickListener {
                            dialog.dismiss()
                            enterDocumentLines(objDocument)
                        }
                        dialog.show()
                    } else {
                        AppConstants.soundGlobleFuncation(activity, "O")
                        enterDocumentLines(objDocument)
                    }
                }

                override fun onFailure(call: Call<beanCenterScenarios>, t: Throwable) {
                    // A network or parsing failure plays the "EX" sound and shows the throwable's
                    // message.
                    AppConstants.soundGlobleFuncation(activity, "EX")
                    AppConstants.toastMessage(activity, t.localizedMessage)
                }
            })
    }

    /**
     * Doubles each single quote so a value stays inside its quoted literal.
     */
    private fun escapeLiteral(value: Any?): String {
        // For example, O'Brien becomes O''Brien. A null value becomes the text "null" through
        // toString.
        return value.toString().replace("'", "''")
    }

    /**
     * The lines screen reads its scenario and document from static fields, so they are set
     * before startActivity.
     */
    private fun enterDocumentLines(objDocument: beanDocumentTable) {
        // The static fields are written before startActivity, so they are already set when the new
        // screen starts.
        DocumentLinesActivity.objScenarios = AppConstants.objScenariosMain
        DocumentLinesActivity.objDocuments = objDocument
        AppConstants.docNum = objDocument.docNum
        activity.startActivity(Intent(activity, DocumentLinesActivity::class.java))
    }

    /**
     * Opens the selected document without the server check. selectedIndex must be a valid index
     * here, because -1 throws.
     */
    fun enterCurrentDocumentLines() {
        enterDocumentLines(arrDocuments[AppConstants.selectedIndex])
    }
}
