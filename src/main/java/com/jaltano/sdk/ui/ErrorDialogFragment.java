package com.jaltano.sdk.ui;

import android.app.FragmentManager;

public class ErrorDialogFragment {

    public static ErrorDialogFragment newInstance() {
        throw new UnsupportedOperationException("pending: login");
    }

    public void setMessage(String msg) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void setDismissListener(InitDismissListener listener) {
        throw new UnsupportedOperationException("pending: login");
    }

    public boolean isAdded() {
        throw new UnsupportedOperationException("pending: login");
    }

    public void show(FragmentManager manager, String tag) {
        throw new UnsupportedOperationException("pending: login");
    }
}
