package com.jaltano.bn.login.ui;

/**
 * Callback for the activation code dialog; overriding cancel is optional because it defaults to
 * doing nothing.
 */
public abstract class ActivateCodeDismissListener {
    /**
     * 点击关闭dialog
     *
     * @param code 激活码
     */
    protected abstract void dismiss(String code);

    /**
     * 取消
     */
    public void cancel() {

    }

}
