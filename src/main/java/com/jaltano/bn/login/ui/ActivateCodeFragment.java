/*
 * Shows an activation-code dialog with an input, a clear icon, an optional tip line, and cancel
 * and confirm buttons. init looks up the views and hands this fragment to small listener classes,
 * which read codeEditText, clearImage and dismissListener directly and call hideKeyboard or
 * onClose. A confirmed non-empty code reaches the dismiss listener's dismiss method, while cancel
 * reaches its cancel method. setTipText has an effect only if it is called before init runs; the
 * dismiss listener is read at click time, so it may be set later or left null.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * 激活码
 */
public final class ActivateCodeFragment extends BaseDialogFragment implements BnLoginBaseFragment {

    /**
     * 输入框
     */
    EditText codeEditText;

    /**
     * 取消按钮
     */
    private Button cancelButton;

    /**
     * 确认按钮
     */
    private Button confirmButton;

    /**
     * 清除按钮
     */
    ImageView clearImage;

    /**
     * 关闭窗口监听器
     */
    ActivateCodeDismissListener dismissListener;

    /**
     * 提示语
     */
    private TextView tipTextView;

    /**
     * 提示语文本
     */
    private String tipText = "";

    /**
     * 设置关闭监听器
     *
     * @param listener
     */
    public final void setDismissListener(ActivateCodeDismissListener listener) {
        // May be null, because both the cancel and confirm listeners check for null before calling
        // it; replacing it while the dialog is open affects the next click.
        dismissListener = listener;
    }

    /**
     * 设置提示语
     *
     * @param tipText
     */
    public final void setTipText(String tipText) {
        // Read only inside init, so a later call does not change the shown tip; an empty or null
        // value leaves whatever text the layout gives tipTextView.
        this.tipText = tipText;
    }

    /**
     * Creates the dialog with an empty argument bundle; the tip and the dismiss listener are
     * supplied through the setters instead.
     */
    public static ActivateCodeFragment newInstance() {
        Bundle args = new Bundle();
        ActivateCodeFragment fragment = new ActivateCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // The layout resource is resolved at runtime by UIManager from BnR.e.m for the current
        // activity.
        return UIManager.getLayout(getActivity(), BnR.e.m);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void init() {
        // super.init runs first; every lookup below reads contentView, which must already hold the
        // inflated layout.
        super.init();
        //初始化控件
        codeEditText = (EditText) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.g));
        // Each id is resolved through UIManager for the current activity, and each of these views
        // must exist in the layout from getLayoutId.
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.N));
        confirmButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.O));
        clearImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aA));
        tipTextView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aS));
        // The tip is applied once, only when non-empty.
        if (!TextUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
        }
        //绑定监听器
        codeEditText.addTextChangedListener(new ActivateCodeTextWatcher(ActivateCodeFragment.this));
        // Every listener keeps this fragment and reads its fields when an event fires, so the
        // views must be assigned above before any event arrives.
        confirmButton.setOnClickListener(new ActivateCodeConfirmClickListener(ActivateCodeFragment.this));
        cancelButton.setOnClickListener(new ActivateCodeCancelClickListener(ActivateCodeFragment.this));
        clearImage.setOnClickListener(new ActivateCodeClearClickListener(ActivateCodeFragment.this));
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Performs the same lookups and tip setup as init against contentView.
        codeEditText = (EditText) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.g));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.N));
        confirmButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.O));
        clearImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aA));
        tipTextView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aS));
        if (!TextUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // Same wiring as init; addTextChangedListener adds a watcher rather than replacing one,
        // while setOnClickListener replaces the previous click listener.
        codeEditText.addTextChangedListener(new ActivateCodeTextWatcher(ActivateCodeFragment.this));
        confirmButton.setOnClickListener(new ActivateCodeConfirmClickListener(ActivateCodeFragment.this));
        cancelButton.setOnClickListener(new ActivateCodeCancelClickListener(ActivateCodeFragment.this));
        clearImage.setOnClickListener(new ActivateCodeClearClickListener(ActivateCodeFragment.this));
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboardSilently() {
        try {
            // Same steps as hideKeyboard, using the code input's window token and logging any
            // Throwable.
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    /**
     * 隐藏软键盘
     */
    void hideKeyboard() {
        try {
            // Uses codeEditText's window token and skips a null manager; any Throwable, such as
            // when the fragment has no activity, is logged so the confirm click still goes on to
            // onClose.
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    @Override
    public final String getFragmentTag() {
        // Fixed tag identifying this screen.
        return "activate_code";
    }

    @Override
    public final boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returns false for every key code and event.
        return false;
    }

    @Override
    public final Fragment getMyFragment() {
        // Returns this instance itself.
        return this;
    }
}
