// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// A change applied to a decoded resource before it is shown (CenterCrop, RoundedCorners).
package com.bumptech.glide.load;

import android.content.Context;

/**
 * Glide passes and returns Resource<T>; this stub passes the value itself.
 */
public interface Transformation<T> {
    /** outWidth/outHeight are the target's size, or Target.SIZE_ORIGINAL. */
    T transform(Context context, T resource, int outWidth, int outHeight);
}
