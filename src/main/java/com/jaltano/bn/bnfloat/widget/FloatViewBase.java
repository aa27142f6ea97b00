/*
 * Keeps one view in its own window. add makes the view and params once and adds them when
 * detached; show re-adds a detached view or makes it visible. hide only sets the view gone, and
 * remove takes it out of the window but keeps it for a later add.
 */
package com.jaltano.bn.bnfloat.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * A view in its own window of the activity: made by createView and createWindowParams when first
 * added, then shown, hidden and removed, each telling its hook.
 */
public abstract class FloatViewBase {

    protected Context context;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;
    private View view;

    public FloatViewBase(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract View createView();

    protected abstract WindowManager.LayoutParams createWindowParams();

    public void add() {
        // The view and params are made only once; later adds reuse them.
        if (view == null) {
            view = createView();
            windowParams = createWindowParams();
        }
        if (view.getParent() == null) {
            windowManager.addView(view, windowParams);
            onAdded();
        }
    }

    public void show() {
        // A view that was never added, or was removed, is added instead, so onAdded runs, not
        // onShown.
        if (view == null || view.getParent() == null) {
            add();
            return;
        }
        view.setVisibility(View.VISIBLE);
        onShown();
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
            onHidden();
        }
    }

    public void remove() {
        if (view != null && view.getParent() != null) {
            // removeViewImmediate takes the view out before returning.
            windowManager.removeViewImmediate(view);
            onRemoved();
        }
    }

    public void onAdded() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onRemoved() {
    }
}
