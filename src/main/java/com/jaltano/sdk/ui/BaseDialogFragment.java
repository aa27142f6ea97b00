package com.jaltano.sdk.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnDialogFragmentManager;

/**
 * Base of the SDK's dialogs: a dialog without title on a transparent window. The layout
 * getLayoutId() is inflated once into contentView, then init() runs. Open dialogs are known to
 * BnDialogFragmentManager so logout and exit can close them.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            BnDialogFragmentManager.getInstance().add(this);
            init();
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    /** Closes the dialog. */
    public void onClose() {
        try {
            dismissAllowingStateLoss();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        BnDialogFragmentManager.getInstance().remove(this);
    }
}
