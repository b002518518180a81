/*
 * Picasso callback that does nothing when a load succeeds and, on failure, loads the no_picture
 * drawable into the same ImageView.
 */
package com.example.isapscanner.activities

import android.widget.ImageView
import com.example.isapscanner.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class BoxActivityProductPicassoCallback(private val imageView: ImageView) : Callback {
    override fun onSuccess() {
    }
    override fun onError(ex: Exception) {
        Picasso.get().load(R.drawable.no_picture).into(imageView)
    }
}
