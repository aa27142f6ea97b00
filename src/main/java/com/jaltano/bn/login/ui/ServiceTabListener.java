package com.jaltano.bn.login.ui;

import android.view.View;

final class ServiceTabListener implements View.OnClickListener {

    private PolicyDialogFragment fragment;

    ServiceTabListener(PolicyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Reselecting the current tab is ignored, so the scroll position and text stay as they
        // are.
        if (fragment.selectedTab != 0) {
            fragment.selectedTab = 0;
            fragment.showSelectedTab();
        }
    }
}
