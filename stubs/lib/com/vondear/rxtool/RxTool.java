package com.vondear.rxtool;

import android.content.Context;

/**
 * Stand-in for RxTool's RxTool (not served by any registry here): keeps the application context
 * that RxToast shows its toasts with.
 */
public class RxTool {
    private static Context context;

    public static void init(Context context) {
        RxTool.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
