// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// Starts requests for a context; the models the app loads are URL strings and files.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String string) {
        return new RequestBuilder<Drawable>(context).loadModel(string);
    }

    public RequestBuilder<Drawable> load(File file) {
        return new RequestBuilder<Drawable>(context).loadModel(file);
    }
}
