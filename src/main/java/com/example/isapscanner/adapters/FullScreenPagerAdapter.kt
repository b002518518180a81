/*
 * Pages through a list of image files at full screen, one ImageView per page. Glide loads each
 * file when its page is bound.
 */
package com.example.isapscanner.adapters

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.io.File

class FullScreenPagerAdapter(
    private val items: List<File>
) : RecyclerView.Adapter<FullScreenPagerAdapter.ViewHolder>() {

    class ViewHolder(val imageView: ImageView)
        : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val img = ImageView(parent.context).apply {
            // ViewPager2 requires pages that fill it. FIT_CENTER then shows the whole image,
            // letterboxed when its aspect ratio differs from the view's.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ViewHolder(img)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide cancels any earlier load aimed at the same view, so a recycled page does not show
        // a stale image.
        Glide.with(holder.imageView.context)
            .load(items[position])
            .into(holder.imageView)
    }
}
