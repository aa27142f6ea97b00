/*
 * Drives the float ball's two animations with ValueAnimator. moveToBorder animates the window's x
 * in its layout params and pushes each frame to the WindowManager, then reports the chosen side at
 * the end. translate moves the view inside its window by translation and asks the listener once,
 * after a set delay, whether to go on. Whenever a translation ends, the view is left with no
 * translation.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * The float ball's animations: sliding its window to the nearer screen edge, and moving the ball
 * inside its window.
 */
public class FloatAnimator {

    /** Slides the window to the left (side 0) or right (side 1) edge, whichever the ball is nearer. */
    public static void moveToBorder(final View root, final WindowManager windowManager, final WindowManager.LayoutParams params,
                                    float touchRawX, int viewWidth, final FloatAnimManager.OnFloatMoveBorder listener) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The ball's centre is compared with the screen's centre. With width 1080 and view 100,
        // touch x 400 gives 450 < 540, so side 0; touch x 600 gives 650, so side 1.
        final int side = touchRawX + viewWidth / 2f < metrics.widthPixels / 2f ? 0 : 1;
        // On the right side, the window's left edge stops one view width short of the screen edge:
        // 980 in that example.
        int target = side == 0 ? 0 : metrics.widthPixels - viewWidth;
        ValueAnimator animator = ValueAnimator.ofInt(params.x, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (Integer) animation.getAnimatedValue();
                // Only an attached view may be updated. If the ball is removed mid-slide, the
                // frames still change params.x but skip the window.
                if (root.getParent() != null) {
                    windowManager.updateViewLayout(root, params);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onMoveStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onMoveEnd(side);
            }
        });
        animator.start();
    }

    /**
     * Moves the view by translation over duration ms, asks middle() at middle ms, and puts the
     * view back at no translation when done.
     */
    public static void translate(final View root, float fromX, float toX, float fromY, float toY, long duration,
                                 long middle, final FloatAnimManager.OnFloatAnimListener listener) {
        if (root == null || root.getParent() == null) {
            listener.error("the view is not shown");
            return;
        }
        // A single 0-to-1 fraction drives both axes, so x and y move in step.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final float dx = toX - fromX;
        final float dy = toY - fromY;
        final float startX = fromX;
        final float startY = fromY;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Example: fromX 0, toX 200 and fraction 0.5 give translation 100.
                root.setTranslationX(startX + dx * f);
                root.setTranslationY(startY + dy * f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.start(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.cancel(animation);
            }

            // Android also calls this after a cancel, so a vetoed move snaps back too and reports
            // end after cancel.
            @Override
            public void onAnimationEnd(Animator animation) {
                root.setTranslationX(0);
                root.setTranslationY(0);
                listener.end(animation);
            }
        });
        // Runs once after middle ms. If the animation has already finished by then, middle() is
        // not asked.
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animator.isRunning() && !listener.middle(animator)) {
                    animator.cancel();
                }
            }
        }, middle);
        animator.start();
    }
}
