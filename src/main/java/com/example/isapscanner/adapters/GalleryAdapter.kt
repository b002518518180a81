/*
 * Shows image files as rounded thumbnails and opens a full-screen pager when one is tapped. Each
 * bind loads the file through Glide. Each tap passes the whole list and the tapped position to
 * GalleryDialog, so paging starts on that image and can move to its neighbours.
 */
package com.example.isapscanner.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.isapscanner.R

import java.io.File

class GalleryAdapter(
    private val activity: Activity,
    private val arrPhotosList: List<File> //  images store
) : RecyclerView.Adapter<GalleryAdapter.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.imagePicutre)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {

        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_picture_gellary, parent, false)

        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {

        // CenterCrop runs before RoundedCorners, so the cropped bitmap gets corners with a
        // 15-pixel radius.
        Glide.with(holder.itemView.context)
            .load(arrPhotosList[position])
            .transform(CenterCrop(), RoundedCorners(15))
            .into(holder.ivImage)

        // The stored Activity, not the item view's context, hosts the dialog.
        holder.itemView.setOnClickListener {
            GalleryDialog(activity, arrPhotosList, position).show()
        }
    }

    override fun getItemCount(): Int = arrPhotosList.size
}
