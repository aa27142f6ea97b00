/*
 * Callbacks the float ball's animations report to: a translation's lifecycle with a midpoint
 * check, and a slide to a screen edge.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;

/**
 * Listeners of the float ball's animations.
 */
public class FloatAnimManager {

    public interface OnFloatAnimListener {
        void start(Animator animator);

        void cancel(Animator animator);

        /**
         * Returning false cancels a translation that is still running.
         */
        boolean middle(Animator animator);

        void end(Animator animator);

        void error(String msg);
    }

    /** side: 0 left, 1 right. */
    public interface OnFloatMoveBorder {
        void onMoveStart();

        void onMoveEnd(int side);
    }
}
