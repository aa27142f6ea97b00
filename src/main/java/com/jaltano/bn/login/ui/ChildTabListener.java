/*
 * Selects tab 2 of the policy dialog and redraws it; tapping the tab already selected changes
 * nothing, so its text keeps its scroll position.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ChildTabListener implements View.OnClickListener {

    private PolicyDialogFragment fragment;

    ChildTabListener(PolicyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.selectedTab != 2) {
            fragment.selectedTab = 2;
            fragment.showSelectedTab();
        }
    }
}
