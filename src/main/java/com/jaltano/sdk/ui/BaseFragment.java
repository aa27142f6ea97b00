/*
 * Keeps the inflated view when the fragment's view is re-created. The first onCreateView inflates
 * the layout and runs init; later calls detach the cached view from its old parent and return it
 * again.
 */
package com.jaltano.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's pages: inflates getLayoutId() once into mContentView and runs init() on it.
 */
public abstract class BaseFragment extends Fragment {

    protected View mContentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(getLayoutId(), container, false);
            // Runs only on the first inflation, so setup in init happens once per fragment
            // instance even when the view is rebuilt.
            init();
        } else if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }
}
