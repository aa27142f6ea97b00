/*
 * Keeps at most one ProgressDialog. If one is visible, show only changes its text; otherwise show
 * builds a new uncancelable dialog on the given context. hide and dismiss close it and drop the
 * reference.
 */
package com.jaltano.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

/**
 * The one waiting dialog of the SDK, with its message.
 */
public class BnLoadingDialog {

    private static final BnLoadingDialog instance = new BnLoadingDialog();

    private ProgressDialog dialog;

    public static BnLoadingDialog getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        try {
            // Reusing the visible dialog keeps overlapping requests from stacking several
            // spinners.
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(msg);
                return;
            }
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setMessage(msg);
            dialog.show();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Cleared even when dismiss threw, so the next show builds a fresh dialog.
        dialog = null;
    }
}
