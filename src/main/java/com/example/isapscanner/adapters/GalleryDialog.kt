/*
 * Opens a full-screen dialog holding a ViewPager2 over the given image files. The pager starts on
 * startPosition, and a close button dismisses the dialog.
 */
package com.example.isapscanner.adapters

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.example.isapscanner.R

import java.io.File

class GalleryDialog(
    private val context: Context,
    private val arrImages: List<File>,
    private val startPosition: Int
) {

    fun show() {

        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Window features must be requested before setContentView, which otherwise throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_fullscreen_gallery)

        val viewPager = dialog.findViewById<ViewPager2>(R.id.viewPager)
        val adapter = FullScreenPagerAdapter(arrImages)

        val btnClose = dialog.findViewById<ImageView>(R.id.btnClose)

        viewPager.adapter = adapter
        // This is called after the adapter is attached so the page exists. Passing false jumps
        // straight to the page instead of scrolling through the earlier ones.
        viewPager.setCurrentItem(startPosition, false)

        btnClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
