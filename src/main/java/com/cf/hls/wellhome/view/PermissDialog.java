/*
 * Wraps an AlertDialog that shows a view supplied by the caller and can't be cancelled with Back
 * or an outside touch, leaving key handling to the listener. Each viewTitle call shows a new
 * dialog and keeps only the newest one; isShow and dismiss also work before the first call.
 */
package com.cf.hls.wellhome.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 权限提示框
 */
public class PermissDialog {
    private AlertDialog dialog;

    public void viewTitle(Context context, View view, DialogInterface.OnKeyListener keyListener) {
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setOnKeyListener(keyListener)
                .show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
