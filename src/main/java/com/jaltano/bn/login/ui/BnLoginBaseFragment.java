package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

/**
 * A page of the login dialog.
 */
public interface BnLoginBaseFragment {

    /** The page's key, e.g. "user_login". */
    String getFragmentTag();

    Fragment getMyFragment();

    /** True when the page handled the key itself. */
    boolean getInterceptKey(int keyCode, KeyEvent event);
}
