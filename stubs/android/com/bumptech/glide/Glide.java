// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// Entry point: Glide.with(context).load(url or file)[.listener(..)][.transform(..)].into(imageView).
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context == null) {
            throw new NullPointerException("You cannot start a load on a null Context");
        }
        // Unlike Glide, a destroyed activity is accepted here and not rejected.
        return new RequestManager(context);
    }
}
