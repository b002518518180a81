/*
 * A Picasso callback that only logs when an image loads. When loading fails, it logs the error
 * message and loads the bundled no_picture drawable into the same ImageView, so a failed download
 * still shows a placeholder.
 */
package com.example.isapscanner.activities

import android.widget.ImageView
import com.example.isapscanner.R
import com.example.isapscanner.utils.AppConstants
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
     * Picture Load Callback
     */
    internal class PictureLoadCallback(
        val imageView: ImageView
    ) : Callback {

        /**
         * On Success callback
         */
        override fun onSuccess() {
            AppConstants.logD("PICTURE DOWNLOAD:", "")
        }

        /**
         * On Error callback
         */
        override fun onError(ex: Exception) {
            AppConstants.logE("PICTURE ERROR:", ex.message.toString())
            Picasso.get().load(R.drawable.no_picture).into(imageView)
        }
    }
