/*
 * Asks the vendor class by reflection whether the notch feature is present and, if it is, sets the
 * height in pixels. Initialisation is marked done either way.
 */
package com.welvavio.notch;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Vivo's notch, reported by the vendor class android.util.FtFeature (feature 0x20); the height is
 * the vendor's fixed 27 dp.
 */
public class NotchVivo extends NotchBase
{
    private static final int VIVO_NOTCH = 0x00000020;

    public NotchVivo(Context context)
    {
        super(context);
    }

    @Override
    protected void Init()
    {
        try
        {
            Class<?> ftFeature = m_Context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Any reflection failure, such as the class not existing on the device, counts as no
            // notch.
            m_HasNotch = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
        }
        catch (Exception e)
        {
            m_HasNotch = false;
        }
        // At density 3.0, 27 dp come to 81 pixels.
        if (m_HasNotch) m_NotchHeight = 27 * m_Context.getResources().getDisplayMetrics().density;
        m_IsInit = true;
    }
}
