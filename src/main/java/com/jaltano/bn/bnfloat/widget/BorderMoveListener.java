/*
 * Tracks when the floating ball's animated move to a screen border starts and ends. While the move
 * runs it sets the owner's animating flag to block touches. At the end it moves the red dot to the
 * inner top corner and, unless envelope mode is on, starts the owner's edge-shrink animation.
 */
package com.jaltano.bn.bnfloat.widget;

import android.widget.RelativeLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;

/**
 * 边界移动监听是否动画执行结束
 */

final class BorderMoveListener implements FloatAnimManager.OnFloatMoveBorder {

    private FloatWindowSmallView owner;

    BorderMoveListener(FloatWindowSmallView owner) {
        this.owner = owner;
    }

    @Override
    public void onMoveStart() {
        owner.animating = true;
    }

    /**
     * dockSide here is 0 for the left border and 1 for the right, unlike the owner's own dockSide
     * field, which uses 1 and 2.
     */
    @Override
    public void onMoveEnd(int dockSide) {//0:左边界 1:右边界
        owner.animating = false;
        // The badge goes to the corner facing the screen centre: top-right when docked on the
        // left, top-left on the right. Any other side gets 32×32 px params with no rules.
        RelativeLayout.LayoutParams redDotLayout = new RelativeLayout.LayoutParams(32, 32);
        if (dockSide == 0) {
            redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (dockSide == 1) {
            redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            redDotLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if (null != owner.redDot) {
            owner.redDot.setLayoutParams(redDotLayout);
        }
        //开启红包悬浮球功能不做边界缩小
        if (!EnvelopeManager.getInstance().isEnabled()) {
            if (dockSide == 0) {
                owner.animateToLeftEdge();
            } else if (dockSide == 1) {
                owner.animateToRightEdge();
            }
        }
    }
}
