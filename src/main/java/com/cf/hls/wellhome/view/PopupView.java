/*
 * Prepares a PopupWindow supplied by the caller: focusable, closed by outside touches, with a
 * white background. The caller then inflates a layout into it, sizes it and shows it centred in an
 * anchor's window. getmPopupView returns the inflated root for finding child views and is null
 * until setView runs.
 */
package com.cf.hls.wellhome.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 设备悬浮窗
 */
public class PopupView {
    private final Context context;
    private final PopupWindow popupWindow;
    private View mPopupView;

    public PopupView(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setView(int layout) {
        // Inflated with no parent, so the root's layout_width and layout_height are ignored;
        // setWidthAndHeight has to supply the size.
        mPopupView = LayoutInflater.from(context).inflate(layout, null);
        popupWindow.setContentView(mPopupView);
    }

    public void setWidthAndHeight(int width, int height) {
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
    }

    public View getmPopupView() {
        return mPopupView;
    }

    public void show(View anchor) {
        // Gravity.CENTER with zero offsets centres the popup in the anchor's window; the anchor
        // only supplies that window.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void dims() {
        popupWindow.dismiss();
    }
}
