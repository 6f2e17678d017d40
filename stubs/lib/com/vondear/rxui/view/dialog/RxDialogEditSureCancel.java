package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for RxTool's RxDialogEditSureCancel: a dialog with a text field and sure / cancel
 * buttons.
 */
public class RxDialogEditSureCancel extends Dialog {
    private final EditText editText;
    private final Button sure;
    private final Button cancel;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        editText = new EditText(context);
        layout.addView(editText);
        LinearLayout buttons = new LinearLayout(context);
        sure = new Button(context);
        sure.setText("确定");
        cancel = new Button(context);
        cancel.setText("取消");
        buttons.addView(sure);
        buttons.addView(cancel);
        layout.addView(buttons);
        setContentView(layout);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSureView() {
        return sure;
    }

    public TextView getCancelView() {
        return cancel;
    }
}
