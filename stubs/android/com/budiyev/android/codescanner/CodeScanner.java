// Stand-in for com.budiyev.android.codescanner (yuriy-budiyev/code-scanner): not served, and it drives the camera,
// a device. Keeps the preview state and the decode callback;
// decode(Result) hands a code to the callback as the camera decoder would (only while the preview runs).
package com.budiyev.android.codescanner;

import android.content.Context;

import com.google.zxing.Result;

public final class CodeScanner {
    private volatile DecodeCallback mDecodeCallback;
    private volatile boolean mPreviewActive;

    /**
     * Both arguments are ignored, whereas the library binds the scanner to this view here.
     */
    public CodeScanner(Context context, CodeScannerView view) {
    }

    public DecodeCallback getDecodeCallback() {
        return mDecodeCallback;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        mDecodeCallback = decodeCallback;
    }

    /** Opens the camera and starts decoding. */
    public void startPreview() {
        mPreviewActive = true;
    }

    /** Stops the preview and closes the camera. */
    public void releaseResources() {
        mPreviewActive = false;
    }

    /**
     * What the camera decoder does when it recognises a code: hands the result to the decode callback
     * (on a worker thread, as the library does). Returns false when no preview is running or no callback is set.
     * In the library's default scan mode (SINGLE) the preview stops after the first decoded code.
     */
    public boolean decode(final Result result) {
        final DecodeCallback callback = mDecodeCallback;
        if (!mPreviewActive || callback == null) {
            return false;
        }
        mPreviewActive = false;
        Thread decoder = new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onDecoded(result);
            }
        }, "cs-decoder");
        decoder.start();
        try {
            decoder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
}
