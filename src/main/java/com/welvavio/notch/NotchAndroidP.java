/*
 * Fills the base class's notch fields from the window insets of the activity's decor view. It
 * marks itself initialised in every case.
 */
package com.welvavio.notch;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * API 28 display cutout of the activity's window; the height is the cutout's top safe inset.
 */
public class NotchAndroidP extends NotchBase
{
    public NotchAndroidP(Context context)
    {
        super(context);
    }

    @Override
    protected void Init()
    {
        // Only an Activity has a window to read. For other contexts the notch fields keep their
        // earlier values.
        if (m_Context instanceof Activity)
        {
            // getRootWindowInsets is null until the view is attached, and that case reads as no
            // notch.
            WindowInsets insets = ((Activity) m_Context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty())
            {
                m_HasNotch = true;
                m_NotchHeight = cutout.getSafeInsetTop();
            }
        }
        m_IsInit = true;
    }
}
