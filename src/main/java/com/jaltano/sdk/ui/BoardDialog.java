package com.jaltano.sdk.ui;

import android.app.DialogFragment;

import com.jaltano.sdk.entity.InitEntity;

public class BoardDialog extends DialogFragment {

    private static final BoardDialog instance = new BoardDialog();

    public static BoardDialog getInstance() {
        return instance;
    }

    public void setBoardInfo(InitEntity.Board board) {
        throw new UnsupportedOperationException("pending: start");
    }

    public void setDismissListener(InitDismissListener listener) {
        throw new UnsupportedOperationException("pending: start");
    }
}
