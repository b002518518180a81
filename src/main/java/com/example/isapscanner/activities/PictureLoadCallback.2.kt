package com.example.isapscanner.activities

import android.widget.ImageView
import com.example.isapscanner.R
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class PictureLoadCallback(private val imageView: ImageView) : Callback {

    override fun onSuccess() {
    }

    override fun onError(ex: Exception) {
        // On a failed load the view shows the bundled placeholder instead of staying empty or
        // keeping a stale image.
        Picasso.get().load(R.drawable.no_picture).into(imageView)
    }

}
