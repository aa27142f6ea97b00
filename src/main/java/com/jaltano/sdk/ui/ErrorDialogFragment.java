/*
 * Unlike the shared notice dialogs, newInstance gives a fresh dialog each time; set the message
 * and listener before showing it. It is not made uncancelable, so back also closes it and still
 * reaches the listener.
 */
package com.jaltano.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A notice the user has to read: the message and one button; closing it tells the listener.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Starts empty, so a dialog shown without setMessage has a blank body instead of a null
     * message.
     */
    private String message = "";
    private InitDismissListener dismissListener;

    public static ErrorDialogFragment newInstance() {
        return new ErrorDialogFragment();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
