/*
 * Forwards a tap on the policy dialog's close image to the fragment's onClose.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private PolicyDialogFragment fragment;

    CloseClickListener(PolicyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onClose();
    }
}
