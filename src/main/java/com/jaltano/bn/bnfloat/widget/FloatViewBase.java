package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public abstract class FloatViewBase {

    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;

    public FloatViewBase(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract View createView();

    protected abstract WindowManager.LayoutParams createWindowParams();

    public void onAdded() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onRemoved() {
    }
}
