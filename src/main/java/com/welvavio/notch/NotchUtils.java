/*
 * Picks a notch detector for the current device. API level P or above always wins; below that the
 * manufacturer name chooses a vendor class. Unknown vendors and XiaoMi get the base class, which
 * reports no notch. The detector runs its check in its constructor, so the returned object is
 * ready to query.
 */
package com.welvavio.notch;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class NotchUtils
{
    public static NotchBase getNotch(Context context)
    {
        try
        {
            NotchType type = NotchUtils.getNotchType();
            switch (type)
            {
                case AndroidP:
                    return new NotchAndroidP(context);
                case HuaWei:
                    return new NotchHuaWei(context);
                case OPPO:
                    return new NotchOppo(context);
                case VIVO:
                    return new NotchVivo(context);

                // XiaoMi has no dedicated detector here, so it shares the no-notch fallback.
                case NONE:
                case XiaoMi:
                default:
                    return new NotchBase(context);
            }
        }
        catch (Exception e)
        {

        }
        // Reached only when a detector constructor throws; the exception is dropped and the caller
        // gets the no-notch base instead.
        return new NotchBase(context);
    }

    private static NotchType getNotchType()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return NotchType.AndroidP;
        }

        String model = Build.MANUFACTURER;
        // Uppercased so the match ignores case, e.g. "Huawei" becomes "HUAWEI"; substring checks
        // run in order, so the first vendor name found decides.
        String phoneUpperModel = model.toUpperCase();

        Log.i("Notch", "phoneUpperModel:" + phoneUpperModel);

        if (phoneUpperModel.contains("HUAWEI"))
        {
            return NotchType.HuaWei;
        }
        else if (phoneUpperModel.contains("XIAOMI"))
        {
            return NotchType.XiaoMi;
        }
        else if (phoneUpperModel.contains("OPPO"))
        {
            return NotchType.OPPO;
        }
        else if (phoneUpperModel.contains("VIVO"))
        {
            return NotchType.VIVO;
        }

        return NotchType.NONE;
    }
}
