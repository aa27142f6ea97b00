/*
 * Asks a vendor utility class, loaded by reflection, whether the screen has a notch and how tall
 * it is. Any reflection failure is logged and leaves the defaults of no notch and zero height.
 */
package com.welvavio.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class NotchHuaWei extends NotchBase
{
    public NotchHuaWei(Context context)
    {
        super(context);
    }

    @Override
    protected void Init()
    {
        try
        {
            ClassLoader classLoader = m_Context.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the class object passed as receiver is ignored by invoke.
            m_HasNotch = (boolean) get.invoke(hwNotchSizeUtil);
            if (m_HasNotch)
            {
                get = hwNotchSizeUtil.getMethod("getNotchSize");
                int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
                // Index 1 is read as the height; a null array or one of another length leaves the
                // height at zero.
                if (ret != null && ret.length == 2)
                {
                    m_NotchHeight = ret[1];
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Notch", e.toString());
        }

        // Marked initialised even after a caught failure, so the flag does not mean detection
        // succeeded.
        m_IsInit = true;
    }
}
