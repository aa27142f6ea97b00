/*
 * Calls the register-finish page's showResult on the first global layout pass only. layoutDone is
 * set before the call, so every later pass skips it.
 */
package com.jaltano.bn.login.ui;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private RegisterFinishFragment fragment;

    GlobalLayoutListener(RegisterFinishFragment fragment) {
        this.fragment = fragment;

    }


    @Override
    public final void onGlobalLayout() {
        if (!fragment.layoutDone) {
            fragment.layoutDone = true;

            fragment.showResult();
        }
    }
}
