/*
 * Detects a notch from a vendor system feature flag and, when it is present, uses a fixed height
 * of 80.
 */
package com.welvavio.notch;

import android.content.Context;

public class NotchOppo extends NotchBase
{
    public NotchOppo(Context context)
    {
        super(context);
    }

    @Override
    protected void Init()
    {
        m_HasNotch = m_Context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (m_HasNotch) m_NotchHeight = 80;
        m_IsInit = true;
    }
}
