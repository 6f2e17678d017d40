package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for RxTool's RxDialogLoading: a dialog with a spinner and a line of text.
 */
public class RxDialogLoading extends Dialog {
    private final TextView loadingText;

    public RxDialogLoading(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setPadding(32, 0, 0, 0);
        layout.addView(loadingText);
        setContentView(layout);
        setCancelable(false);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
