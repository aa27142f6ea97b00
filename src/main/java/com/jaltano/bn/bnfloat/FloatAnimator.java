package com.jaltano.bn.bnfloat;

import android.view.View;
import android.view.WindowManager;

public class FloatAnimator {

    public static void moveToBorder(View root, WindowManager windowManager, WindowManager.LayoutParams params,
                                    float touchRawX, int viewWidth, FloatAnimManager.OnFloatMoveBorder listener) {
        throw new UnsupportedOperationException("pending: float");
    }

    public static void translate(View root, float fromX, float toX, float fromY, float toY, long duration,
                                 long middle, FloatAnimManager.OnFloatAnimListener listener) {
        throw new UnsupportedOperationException("pending: float");
    }
}
