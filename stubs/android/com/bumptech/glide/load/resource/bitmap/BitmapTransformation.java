// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// Base of the bitmap transformations: resolves Target.SIZE_ORIGINAL to the bitmap's own size.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.target.Target;

/**
 * Unlike Glide, whose transform gets a Resource and a BitmapPool to reuse bitmaps from, subclasses
 * here get a bare Bitmap and no pool.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    @Override
    public final Bitmap transform(Context context, Bitmap resource, int outWidth, int outHeight) {
        int targetWidth = outWidth == Target.SIZE_ORIGINAL ? resource.getWidth() : outWidth;
        int targetHeight = outHeight == Target.SIZE_ORIGINAL ? resource.getHeight() : outHeight;
        if (targetWidth <= 0 || targetHeight <= 0) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        return transform(resource, targetWidth, targetHeight);
    }

    protected abstract Bitmap transform(Bitmap toTransform, int outWidth, int outHeight);

    static Bitmap.Config configOf(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        return (config == null || config == Bitmap.Config.HARDWARE) ? Bitmap.Config.ARGB_8888 : config;
    }
}
