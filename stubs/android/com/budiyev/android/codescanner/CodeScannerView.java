// Stand-in for com.budiyev.android.codescanner (yuriy-budiyev/code-scanner): not served, and it drives the camera,
// a device. A plain view: the place in the layout where the camera preview would be shown.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
