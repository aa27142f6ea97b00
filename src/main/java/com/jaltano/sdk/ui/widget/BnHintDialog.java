/*
 * Build it with a context, call setData and setOnClickListener, then show. Each show creates a new
 * AlertDialog and keeps it for dissmiss. The one button reports clickRight; cancelling, for
 * example with back, reports clickLeft.
 */
package com.jaltano.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A hint with one button: the button is the right click, backing out the left one.
 */
public class BnHintDialog {

    public interface OnClickListener {
        void clickLeft();

        void clickRight();
    }

    private final Context context;
    private CharSequence message;
    private String button;
    private OnClickListener listener;
    private AlertDialog dialog;

    public BnHintDialog(Context context) {
        this.context = context;
    }

    public void setData(CharSequence message, String button) {
        this.message = message;
        this.button = button;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The button dismisses the dialog without cancelling it, so clickLeft
                            // is not also called.
                            listener.clickRight();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.clickLeft();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void dissmiss() {
        // Guards against calls before show and after the dialog has already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
