// Stand-in for com.budiyev.android.codescanner (yuriy-budiyev/code-scanner): not served, and it drives the camera,
// a device. Called with each decoded code (on a background thread, like the library).
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
