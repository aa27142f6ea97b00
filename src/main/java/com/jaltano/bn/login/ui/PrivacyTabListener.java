package com.jaltano.bn.login.ui;

import android.view.View;

final class PrivacyTabListener implements View.OnClickListener {

    private PolicyDialogFragment fragment;

    PrivacyTabListener(PolicyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only a change of tab reloads the content and scrolls it back to the top.
        if (fragment.selectedTab != 1) {
            fragment.selectedTab = 1;
            fragment.showSelectedTab();
        }
    }
}
