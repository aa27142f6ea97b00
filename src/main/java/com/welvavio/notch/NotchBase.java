/*
 * Holds a device's notch presence and height; the constructor sets no-notch defaults and then
 * calls the overridable Init hook, which subclasses fill in.
 */
package com.welvavio.notch;

import android.content.Context;

public class NotchBase
{
    protected boolean m_IsInit;
    protected boolean m_HasNotch;
    protected float m_NotchHeight;
    protected Context m_Context;

    public NotchBase(Context context)
    {
        m_IsInit = false;
        m_HasNotch = false;
        m_NotchHeight = 0.0f;
        m_Context = context;

        Init();
    }

    /**
     * Empty here, so a plain base object always reports no notch and zero height.
     */
    protected void Init()
    {

    }

    public boolean hasNotch()
    {
        return m_HasNotch;
    }

    public float notchHeight()
    {
        return m_NotchHeight;
    }
}
