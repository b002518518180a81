/*
 * Picasso callback that, when loading into the ImageView fails, loads the bundled no_picture
 * drawable into the same view; success needs nothing.
 */
package com.example.isapscanner.activities

import android.widget.ImageView
import com.example.isapscanner.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class LocationActivityPicassoCallback(private val imageView: ImageView) : Callback {
        override fun onSuccess() {
        }

        override fun onError(ex: java.lang.Exception) {
            Picasso.get().load(R.drawable.no_picture).into(imageView)
        }
    }
