/*
 * Hosts one page of the float panel in a dialog. pageFor maps the panel row's target to a
 * fragment; show stores it in the dialog, and init puts it in the content area. close dismisses
 * the dialog found by its tag, and dismissing shows the ball again while an account is logged in.
 */
package com.jaltano.bn.bnfloat.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;

import com.jaltano.bn.bnfloat.FloatManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.bn.login.ui.ForgotPasswordFragment;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.bn.verifyname.RealNameDialogManager;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Hosts a page the account panel opens (phone binding, or a password change by phone) over the
 * game; closing it brings the float ball back.
 */
public class FloatPageDialog extends BaseDialogFragment {

    /**
     * The tag under which show adds the host and close finds it.
     */
    public static final String TAG = "bn_float_page";

    /**
     * Set by show before the dialog is shown; init needs it to be non-null.
     */
    private Fragment page;

    /** The page for a panel row; the real-name row shows the SDK's real-name dialog instead. */
    public static Fragment pageFor(final Activity activity, FragmentIntent intent) {
        if (BnConstant.FragmentType.FLOAT_PHONE_BIND.equals(intent.targetTo)) {
            return PhoneBindFragment.newInstance();
        }
        if (BnConstant.FragmentType.FLOAT_ACCOUNT_SAFETY.equals(intent.targetTo)) {
            ForgotPasswordFragment forgot = ForgotPasswordFragment.newInstance();
            // The reset flow reports through PasswordPageView, which keeps the new login and
            // closes this dialog.
            forgot.setLoginController(new LoginControlle(new PasswordPageView(activity)));
            return forgot;
        }
        if (BnConstant.FragmentType.FLOAT_REAL_NAME.equals(intent.targetTo)) {
            // The real-name row has no page. The SDK's dialog opens instead, and the ball is shown
            // again whatever result code it gives.
            RealNameDialogManager.getInstance().showDialog(activity, new ShowRealNameCallBack() {
                @Override
                public void result(int code, String msg) {
                    FloatManager.getInstance().show(activity);
                }
            });
        }
        // Null for the real-name row and for any other target. show ignores null, so nothing more
        // opens.
        return null;
    }

    /** Shows a page of pageFor over the activity. */
    public static void show(Activity activity, Fragment page) {
        if (page == null) {
            return;
        }
        FloatPageDialog host = new FloatPageDialog();
        host.page = page;
        host.show(activity.getFragmentManager(), TAG);
    }

    static void close(Activity activity) {
        DialogFragment host = (DialogFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        if (host != null) {
            host.dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_float_page");
    }

    @Override
    protected void init() {
        super.init();
        // commitAllowingStateLoss lets the page go in even after the activity has saved its state.
        getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(getActivity(), "bn_page_content"), page).commitAllowingStateLoss();
        contentView.findViewById(UIManager.getID(getActivity(), "bn_page_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Activity activity = getActivity();
        // An empty user_id means no one is logged in, so after a logout the ball stays away.
        if (activity != null && !StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().user_id)) {
            FloatManager.getInstance().show(activity);
        }
    }

    /** The password page's login view: after the new password logs in, the account stays signed in. */
    private static final class PasswordPageView implements ILoginView {
        private final Activity activity;

        PasswordPageView(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void close() {
            FloatPageDialog.close(activity);
        }

        @Override
        public void showFragment(String key, int style) {
            // Any page the reset flow asks to open just closes the host instead.
            FloatPageDialog.close(activity);
        }

        @Override
        public void LoginResult(SqlDataEntity entity, int code, String msg) {
            // A normal login result is handled the same way as a quick entry.
            fastEnterResult(entity, code, msg);
        }

        @Override
        public void fastEnterResult(SqlDataEntity entity, int code, String msg) {
            // A non-null entity is kept as the logged-in account. The host closes whether or not
            // the login gave one.
            if (entity != null) {
                LoginSDK.getInstance().keep(entity);
            }
            FloatPageDialog.close(activity);
        }
    }
}
