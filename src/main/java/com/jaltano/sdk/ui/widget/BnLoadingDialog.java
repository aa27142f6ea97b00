package com.jaltano.sdk.ui.widget;

import android.content.Context;

public class BnLoadingDialog {

    private static final BnLoadingDialog instance = new BnLoadingDialog();

    public static BnLoadingDialog getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void hide() {
        throw new UnsupportedOperationException("pending: login");
    }

    public void dismiss() {
        throw new UnsupportedOperationException("pending: login");
    }
}
