/*
 * Binds survey picture questions into a RecyclerView, each row showing the answer text and, for
 * PICTURES answers, a horizontal gallery of photo files found on disk through FileUtils. The
 * answer string is read as a saved-photo count: getUploadedPhotoList turns it into file names, and
 * openCameraORGallery uses it to stop at five. Tapping a row's action area or gallery button hands
 * the item to the onAnswerChanged callback, which does the actual capture or picking.
 */
package com.example.isapscanner.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.camwin.desk.constent_classes.FileUtils
import com.example.isapscanner.R
import com.example.isapscanner.activities.SurveysDetailsActivity
import com.example.isapscanner.models.beanSurveys.beanSurveysDetailsTable
import com.example.isapscanner.utils.AppConstants
import java.io.File

/**
 * The adapter only reads list by position and size and never changes it, so the caller must notify
 * it after updating answers.
 */
class SurveyPictureAdapter(
    private val activity: SurveysDetailsActivity,
    private val list: List<beanSurveysDetailsTable>,
    private val onAnswerChanged: (beanSurveysDetailsTable) -> Unit
) : RecyclerView.Adapter<SurveyPictureAdapter.SurveyViewHolder>() {

    inner class SurveyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val buttonPhotoGallery: Button = view.findViewById(R.id.buttonPhotoGallery)
        val relativeActionPhoto: RelativeLayout = view.findViewById(R.id.relativeActionPhoto)
        val txtPhotoName: TextView = view.findViewById(R.id.txtPhotoName)
        val rvGallery: RecyclerView = view.findViewById(R.id.rvGallery)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SurveyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return SurveyViewHolder( LayoutInflater.from(parent.context).inflate(R.layout.item_picture, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SurveyViewHolder, position: Int) {
        val item = list[position]
        // A recycled holder may still show the gallery of the row it showed before.
        holder.rvGallery.adapter = null
        // An empty answer means no photos, so it skips the gallery and just shows empty text.
        if(item.answer.isNotEmpty()) {
            // The label is the last comma-separated, trimmed part of the answer; an answer of "3"
            // shows "3".
            holder.txtPhotoName.text = item.answer.split(",").map {
                it.trim()
            }.last()

            // Only PICTURES rows get a gallery; other rows keep the adapter cleared above.
            if (item.answerType == "PICTURES") {
                val uploadedPhotoList = getUploadedPhotoList(item.answer, item)

                // When no files are found, no layout manager or adapter is set, so the gallery
                // stays empty.
                if (uploadedPhotoList.isNotEmpty()) {
                    val manager = LinearLayoutManager(
                        holder.itemView.context,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    ).apply {
                        // reverseLayout lays the photos out right to left, so photo 001 sits at
                        // the right-hand end.
                        reverseLayout = true
                        stackFromEnd = true
                    }
                    holder.rvGallery.layoutManager = manager
                    holder.rvGallery.adapter = GalleryAdapter(activity,uploadedPhotoList)
                }
            }
        }else {
            // Setting the empty text clears a name left by the row this holder showed before.
            holder.txtPhotoName.text = item.answer
        }

        holder.relativeActionPhoto.setOnClickListener {
            openCameraORGallery(item)
        }
        holder.buttonPhotoGallery.setOnClickListener {
            openCameraORGallery(item)
        }
    }

    fun openCameraORGallery(
        surveyItem: beanSurveysDetailsTable
    ) {
        // The answer holds the number of saved photos (empty: none), so with 5 saved no more are
        // taken.
        val count = if (surveyItem.answer.isNotEmpty()) surveyItem.answer.toInt() else 0
        // Counts of 5 or more only show a toast; smaller counts pass the item on.
        if(count >= 5) {
            AppConstants.toastMessage(activity, "You can upload maximum 5 pictures.")
        }else {
            onAnswerChanged(surveyItem)
        }
    }

    fun getUploadedPhotoList(answer: String?, surveyItem: beanSurveysDetailsTable?): List<File> {
        val photoList = ArrayList<File>()

        // The answer holds the number of saved photos; files are named P-<scenario>-<docNum>-<sequence>-NNN
        val count = if (answer!!.isNotEmpty()) answer.toInt() else 0
        var index = 0
        while (index < count) {
            // The index is increased before formatting, so serials run 001 to the count, e.g. 001,
            // 002, 003 for "3".
            index++
            val serialNumber = String.format("%03d", index)
            val fileName =
                "P-" + surveyItem?.scenario + "-" + surveyItem?.docNum + "-" + surveyItem?.sequence+"-"+serialNumber
            val file = FileUtils.getSavedFile(activity, fileName)
            // Missing files are skipped, so the list can be shorter than the count; with "3" and
            // 002 deleted it holds two files.
            if (file != null && file.exists()) {
                photoList.add(file)
            }
        }
        return photoList
    }
}
