// Stand-in for com.google.android.material.bottomsheet.BottomSheetDialog: Material's dependency graph
// (constraintlayout, appcompat) has resources that Debian's aapt cannot compile. A framework Dialog that
// shows its content at the bottom of the screen, full width, sliding up like a bottom sheet.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Cannot be dragged or swiped down, unlike Material's, and has no getBehavior().
 */
public class BottomSheetDialog extends android.app.Dialog {

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
    }
}
