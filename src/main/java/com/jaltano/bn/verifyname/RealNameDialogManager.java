package com.jaltano.bn.verifyname;

import android.app.Activity;

import com.jaltano.sdk.callback.ShowRealNameCallBack;

public class RealNameDialogManager {

    private static final RealNameDialogManager instance = new RealNameDialogManager();

    public static RealNameDialogManager getInstance() {
        return instance;
    }

    public void showDialog(Activity activity, ShowRealNameCallBack callBack) {
        throw new UnsupportedOperationException("pending: pay");
    }
}
