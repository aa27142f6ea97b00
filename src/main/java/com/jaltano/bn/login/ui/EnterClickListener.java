/*
 * Handles a tap on the enter button by marking the page clicked, cancelling the pending countdown
 * tick and entering the game.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

final class EnterClickListener implements View.OnClickListener {

    private RegisterFinishFragment fragment;

    EnterClickListener(RegisterFinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // This is set first so that a tick already running sees it and stops. If cancelling fails,
        // the failure is logged and the game is still entered.
        fragment.clicked = true;
        //去掉倒计时任务
        try {
            if (fragment.handler != null && fragment.countdownTask != null) fragment.handler.removeCallbacks(fragment.countdownTask);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        //进入游戏
        fragment.enterGame();
    }
}
