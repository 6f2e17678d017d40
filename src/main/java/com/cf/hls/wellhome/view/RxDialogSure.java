/*
 * Dialog built from dialog_sure, whose title, content and button views are looked up once in the
 * constructor. The setters only forward text and the click listener, so the button closes nothing
 * unless that listener dismisses the dialog. setTitle(String) overloads Dialog's CharSequence
 * version, so a String argument fills tv_title rather than the window title.
 */
package com.cf.hls.wellhome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cf.hls.wellhome.R;

/**
 * 提示框:标题、内容和确定按钮(tv_sure)
 */
public class RxDialogSure extends Dialog {
    private final TextView title;
    private final TextView content;
    private final TextView sure;

    public RxDialogSure(Context context) {
        super(context);
        setContentView(R.layout.dialog_sure);
        title = findViewById(R.id.tv_title);
        content = findViewById(R.id.tv_content);
        sure = findViewById(R.id.tv_sure);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }
}
