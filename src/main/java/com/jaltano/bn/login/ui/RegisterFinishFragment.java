/*
 * Shows the account and password just created by fast registration, tries to save a screenshot of
 * them, and runs a five-second countdown on the enter button that ends in enterGame. init checks
 * the registration entity, creates a main-thread Handler, binds the views and posts the first
 * tick. The first global layout pass then calls showResult once. The ticks, the enter button and
 * onDestroy all share the handler and countdownTask, and the clicked flag stops a tick that is
 * already running from entering a second time.
 */
package com.jaltano.bn.login.ui;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.ImageUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

public final class RegisterFinishFragment extends BaseFragment implements BnLoginBaseFragment {

    //账号TV
    TextView accountText;

    //密码TV
    TextView passwordText;

    //进入游戏button
    Button enterButton;

    //提示文案上面的
    TextView hintOneText;

    //提示文案下面的
    TextView hintTwoText;

    private RelativeLayout rootLayout;

    //倒计时
    private int countdown = 5;

    /**
     * Must be set through setLoginController before init runs, because init and showResult
     * dereference it without a null check.
     */
    LoginControlle loginController;

    /**
     * Created in init only after the entity checks pass, so it stays null when init returns early.
     * The enter listener and onDestroy both check it for null.
     */
    Handler handler;

    //是否点击了进入游戏按钮
    boolean clicked = false;

    //布局是否layout完成(目的是处理各种显示情况)
    boolean layoutDone = false;


    public static RegisterFinishFragment newInstance() {
        Bundle args = new Bundle();

        RegisterFinishFragment fragment = new RegisterFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.e.p);
    }

    @Override
    protected void init() {
        super.init();

        // Without a registered account entity there is nothing to show. The result is reported at
        // once with code 1 and a message, and no views, handler or countdown are set up.
        if (loginController.getFastSqlEntity() == null) {
            loginController.fastEnterResult(1, "保存账号密码到相册失败");
            return;
        }

        // 检查 username 或 password 是否为空
        if (StringUtils.isEmpty(loginController.getFastSqlEntity().username)
                || StringUtils.isEmpty(loginController.getFastSqlEntity().password)) {
            // An empty username or password ends the page the same way a missing entity does.
            loginController.fastEnterResult(1, "保存账号密码到相册失败");
            return;
        }

        handler = new Handler(Looper.getMainLooper());

        // bindViews leaves the button unclickable and registers the layout listener. The lines
        // that follow make the button clickable again once the views exist.
        bindViews();

        // The button starts at the full count of 5, and the first tick runs one second later.
        enterButton.setClickable(true);
        //设置按钮监听
        enterButton.setOnClickListener(new EnterClickListener(this));
        //设置倒计时文案
        enterButton.setText("进入游戏（" + countdown + "）");
        //开启倒计时
        handler.postDelayed(countdownTask, 1000);
    }

    private void bindViews() {
        accountText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        passwordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.W));
        enterButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.i));
        hintOneText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), "bn_tv_hint_one"));
        hintTwoText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.X));
        mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));


        enterButton.setClickable(false);

        // The listener stays registered for later layout passes; its layoutDone flag limits
        // showResult to the first pass.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    @SuppressLint("SetTextI18n")
    void showResult() {
        try {
            // Without write permission no screenshot is taken. Instead, account and password are
            // combined into one selectable text, the second line is hidden and the countdown is
            // stopped, which leaves the button as the only way forward.
            if (!BnFileUtils.isWriteSdPermission(getActivity())) {// 没有写入权限 保存失败
                //账号密码合并到第一行，隐藏第二行TV
                accountText.setText("账号：" + loginController.getFastSqlEntity().username
                        + "\n\n密码：" + loginController.getFastSqlEntity().password);
                passwordText.setVisibility(View.GONE);
                accountText.setTextIsSelectable(true);
                hintOneText.setText("注册成功，可长按复制账号密码");
                hintTwoText.setText("请牢记您的账号密码以防丢失");
                //设置按钮文案
                enterButton.setText("进入游戏");
                try {
                    if (handler != null && countdownTask != null) handler.removeCallbacks(countdownTask);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                return;
            }
        } catch (Throwable e) {
            // If the permission check or those view updates throw, the result display is skipped
            // and the game is entered straight away.
            BnLog.catchLog(e);
            enterGame();
            return;
        }
        //设置账号密码
        accountText.setText("账号：" + loginController.getFastSqlEntity().username);
        passwordText.setText("密码：" + loginController.getFastSqlEntity().password);
        //截图保存账号密码
        boolean result = ImageUtils.screenshot(getActivity(), mContentView, loginController.getFastSqlEntity().username);
        BnLog.d("RegisterFinishFragment", "save username pic to native result:" + result);
        // Only the second hint changes with the result; the countdown continues either way.
        if (result) {
            hintTwoText.setText("账号密码已截图存放至相册");
        } else {
            hintTwoText.setText("账号密码保存至相册失败");
        }
    }

    //倒计时任务
    Runnable countdownTask = new Runnable() {
        // Each tick lowers countdown by one and updates the label, so from 5 the labels read 4, 3,
        // 2, 1 and 0. The tick that reaches 0 calls enterGame instead of posting again, five
        // seconds after init.
        @Override
        public void run() {
            try {
                // A tick that was already dequeued when the button was tapped sees clicked and
                // does nothing.
                if (!clicked) {
                    --countdown;
                    //设置倒计时文案
                    enterButton.setText("进入游戏（" + countdown + "）");
                    if (countdown <= 0) {
                        //倒计时结束，进入游戏
                        enterGame();
                    } else {
                        //继续倒计时
                        handler.postDelayed(this, 1000);
                    }
                }
            } catch (Throwable e) {
                // An error here is logged and also ends the countdown, because no further tick is
                // posted.
                BnLog.catchLog(e);
            }
        }
    };

    /**
     * Makes the button clickable again and posts a tick that continues from the current countdown
     * value, without resetting it.
     */
    private void restartCountdown() {

        enterButton.setClickable(true);
        //设置按钮监听
        enterButton.setOnClickListener(new EnterClickListener(this));
        //设置倒计时文案
        enterButton.setText("进入游戏（" + countdown + "）");
        //开启倒计时
        handler.postDelayed(countdownTask, 1000);
    }


    void enterGame() {
        // Reports code 1 with no message; the entity checks in init report the same code but with
        // a message.
        loginController.fastEnterResult(1, null);
    }

    /** A page closed during the countdown enters nothing. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is still null when init returned early, so this check keeps it from being
        // touched.
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    public void setLoginController(LoginControlle loginController) {
        this.loginController = loginController;
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public String getFragmentTag() {
        return "register_finish";
    }


    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }
}
