/*
 * Callback pair that reports single and double clicks separately, each passing the clicked view.
 */
package com.example.isapscanner.helper.DoubleClick;

import android.view.View;

public interface DoubleClickListener {

    void onSingleClickEvent(View view);

    void onDoubleClickEvent(View view);
}
