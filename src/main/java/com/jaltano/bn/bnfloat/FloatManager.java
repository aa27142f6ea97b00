package com.jaltano.bn.bnfloat;

import android.app.Activity;
import android.app.DialogFragment;

import com.jaltano.bn.bnfloat.ui.FloatPanelDialog;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.sdk.statistics.BnLog;

/**
 * The float ball of a logged-in account on the game's activity: shows it, lights its red dot when
 * the server has news, turns a tap into the panel, and removes ball and panel.
 */
public class FloatManager {

    private static final FloatManager instance = new FloatManager();

    private Activity activity;
    private FloatWindowSmallView ball;
    private FloatMsgHelper msgHelper;

    public static FloatManager getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        if (ball != null && this.activity == activity) {
            ball.show();
            return;
        }
        removeBall();
        this.activity = activity;
        ball = new FloatWindowSmallView(activity);
        ball.setListener(new FloatEventListener() {
            private boolean moved;

            @Override
            public void floatDown(float x, float y) {
                moved = false;
            }

            @Override
            public void floatMove(float x, float y) {
                moved = true;
            }

            @Override
            public void floatUp(float x, float y) {
                if (!moved) {
                    openPanel();
                }
            }
        });
        ball.add();
        if (msgHelper == null) {
            msgHelper = new FloatMsgHelper();
            msgHelper.setListener(new FloatMsgHelper.RedDotListener() {
                @Override
                public void onRedDotChanged() {
                    if (ball != null) {
                        ball.showRedDot();
                    }
                }
            });
            msgHelper.requestAfterLogin();
        }
    }

    /** The game entered with a role: news is asked now and every 5 minutes. */
    public void requestAfterEnterGame() {
        if (msgHelper != null) {
            msgHelper.requestAfterEnterGame();
        }
    }

    /** The ball's tap: the news counts as seen and the panel opens in the ball's place. */
    public void openPanel() {
        if (activity == null || ball == null) {
            return;
        }
        msgHelper.removeRedDot();
        ball.hideRedDot();
        ball.hide();
        FloatPanelDialog.newInstance().show(activity.getFragmentManager(), FloatPanelDialog.TAG);
    }

    /** The panel closed: the ball comes back. */
    public void onPanelClosed() {
        if (ball != null) {
            ball.show();
        }
    }

    private void removeBall() {
        if (ball != null) {
            try {
                ball.remove();
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        ball = null;
    }

    /** Takes ball and panel off the window and stops asking for news. */
    public void removeCompletely() {
        if (activity != null) {
            DialogFragment panel = (DialogFragment) activity.getFragmentManager().findFragmentByTag(FloatPanelDialog.TAG);
            if (panel != null) {
                panel.dismissAllowingStateLoss();
            }
        }
        removeBall();
        if (msgHelper != null) {
            msgHelper.stopCountDown();
            msgHelper = null;
        }
    }
}
