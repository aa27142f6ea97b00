package com.jaltano.sdk.ui.widget;

import android.content.Context;

public class BnHintDialog {

    public interface OnClickListener {
        void clickLeft();

        void clickRight();
    }

    public BnHintDialog(Context context) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void setData(CharSequence msg, String button) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void setOnClickListener(OnClickListener listener) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void show() {
        throw new UnsupportedOperationException("pending: login");
    }

    public void dissmiss() {
        throw new UnsupportedOperationException("pending: login");
    }
}
