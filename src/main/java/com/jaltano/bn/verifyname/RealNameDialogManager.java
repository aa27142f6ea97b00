/*
 * A real-named account gets 2 at once, and no dialog is shown. Otherwise the form is inflated into
 * a dialog that back and outside taps cannot close, so only a successful submit or cancel ends it
 * and answers the callback. Submit requires both fields non-empty, shows a loading dialog and
 * calls RealNameManager.submit. Its Runnable hides the loading dialog and decides by reading
 * isRealName again, not from any value passed in. On failure a toast is shown and the form stays
 * open for another try.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * The real-name dialog: name and ID number, checked by the server. Answers 1 once verified,
 * 2 when the account already was, 0 when the user cancels.
 */
public class RealNameDialogManager {

    private static final RealNameDialogManager instance = new RealNameDialogManager();

    public static RealNameDialogManager getInstance() {
        return instance;
    }

    public void showDialog(final Activity activity, final ShowRealNameCallBack callBack) {
        if (RealNameManager.getInstance().isRealName()) {
            callBack.result(2, "当前用户已经实名认证");
            return;
        }
        View form = LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, "bn_real_name"), null);
        final EditText nameEdit = (EditText) form.findViewById(UIManager.getID(activity, "bn_rn_name"));
        final EditText idEdit = (EditText) form.findViewById(UIManager.getID(activity, "bn_rn_id"));
        // Not cancelable, so the callback is reached only through submit or cancel and never by
        // dismissing the dialog another way.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(form).setCancelable(false).create();
        form.findViewById(UIManager.getID(activity, "bn_rn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                String id = idEdit.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.show("请输入真实姓名");
                    return;
                }
                if (StringUtils.isEmpty(id)) {
                    ToastUtils.show("请输入身份证号");
                    return;
                }
                BnLoadingDialog.getInstance().show(activity, "正在认证");
                // The Runnable takes no result; the outcome is read back from RealNameManager's
                // own state.
                RealNameManager.getInstance().submit(name, id, new Runnable() {
                    @Override
                    public void run() {
                        BnLoadingDialog.getInstance().dismiss();
                        // A failed check leaves the dialog open and the callback unanswered, so
                        // the user can correct the fields or cancel.
                        if (RealNameManager.getInstance().isRealName()) {
                            dialog.dismiss();
                            callBack.result(1, "完成实名认证");
                        } else {
                            ToastUtils.show("实名认证失败，请核对姓名和身份证号");
                        }
                    }
                });
            }
        });
        form.findViewById(UIManager.getID(activity, "bn_rn_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before answering 0, so the caller sees the dialog already gone when it
                // reacts.
                dialog.dismiss();
                callBack.result(0, "实名认证取消");
            }
        });
        dialog.show();
    }
}
