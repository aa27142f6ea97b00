package com.jaltano.sdk.ui;

import android.app.DialogFragment;

import com.jaltano.sdk.entity.InitEntity;

public class UpdateDialog extends DialogFragment {

    private static final UpdateDialog instance = new UpdateDialog();

    public static UpdateDialog getInstance() {
        return instance;
    }

    public void setUpdateInfo(InitEntity.Update update) {
        throw new UnsupportedOperationException("pending: start");
    }

    public void setDismissListener(InitDismissListener listener) {
        throw new UnsupportedOperationException("pending: start");
    }
}
