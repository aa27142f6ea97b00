/*
 * Lists the notch detection strategies that NotchUtils picks among.
 */
package com.welvavio.notch;

public enum NotchType
{
    NONE,
    AndroidP,
    HuaWei,
    XiaoMi,
    OPPO,
    VIVO,
}
