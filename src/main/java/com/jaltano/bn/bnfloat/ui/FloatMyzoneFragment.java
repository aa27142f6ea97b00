/*
 * Account panel of the floating window. It shows the username, a fixed version label, a logo
 * chosen by the isShowBnInfo flag, and the phone-binding and real-name status coloured by state.
 * The phone, real-name and security rows each remove the float and switch fragment using the
 * shared FragmentIntent, and logout hands control to an OnActionListener. setFragmentIntent must
 * be called before any row is clicked. updateUi and the private refresh helpers depend on init
 * having resolved the views.
 */
package com.jaltano.bn.bnfloat.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.FloatManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.BnFloatIconUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class FloatMyzoneFragment extends BaseFragment
{
    /**
     * Shared navigation object that the row listeners mutate in place before passing it to
     * UIManager.getFragment; it is set from outside through setFragmentIntent.
     */
    FragmentIntent fragmentIntent;
    private TextView phoneStatusText;
    private TextView realNameStatusText;
    private RelativeLayout phoneRow, realNameRow, securityRow;
    private TextView logoutButton;

    /**
     * Receives the logout request after the float has been removed; it may be left unset.
     */
    public interface OnActionListener
    {
        public void loginOut();
    }

    OnActionListener actionListener;

    /**
     * The Bundle is empty; the intent and listener reach the fragment only through the setters.
     */
    public static FloatMyzoneFragment newInstance()
    {
        Bundle args = new Bundle();
        FloatMyzoneFragment fragment = new FloatMyzoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return UIManager.getLayout(getActivity(), BnR.e.f);
    }

    @Override
    protected void init()
    {
        // The view lookups below read mContentView, so it must already be set by the time init
        // runs.
        super.init();

        TextView tv_username = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        phoneRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.r));
        realNameRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.s));
        securityRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.t));
        phoneStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.u));
        realNameStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.v));
        TextView tv_version = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.w));
        logoutButton = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.x));
        ImageView img_logo = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.a));

        // The same literal is sent as sdk_version by FloatMsgHelper, so the two must be changed
        // together.
        tv_version.setText("版本：3.3.5.0");

        // The null check comes first so the username field is read only when login data exists; a
        // missing or empty name leaves the label blank.
        if (LoginSDK.getInstance().getLoginData() == null
                || TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username))
        {
            tv_username.setText("");
        }
        else
        {
            tv_username.setText(LoginSDK.getInstance().getLoginData().username);
        }

        // Picks the logo from isShowBnInfo; otherwise the drawable name comes from
        // BnFloatIconUtils.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo)
        {
            img_logo.setImageResource(UIManager.getDrawable(getActivity(), BnR.c.a));
        }
        else
        {
            img_logo.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getUnIdenIconName()));
        }

        // The status block is wrapped so that a failure while reading account info or colours is
        // logged and the click listeners below are still bound.
        try
        {
            // Shown as bound only when account info exists and tel_num is non-empty; bound uses
            // colour BnR.b.a and unbound uses BnR.b.b.
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))
            {
                phoneStatusText.setText("已绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
            }
            else
            {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
            }
            // Verified needs both real_id and real_name to be non-empty; for example, a name
            // without an id shows as unverified.
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name))
            {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
            }
            else
            {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
            }
        }
        catch (Throwable e)
        {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", e);
        }

        // Each row removes the float completely before navigating. fragmentIntent is dereferenced
        // without a null check, so setFragmentIntent must have run before a click.
        phoneRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_PHONE_BIND;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        // Only this row sets hideAccountInfoUser on the shared intent before switching.
        realNameRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_REAL_NAME;
                fragmentIntent.hideAccountInfoUser = true;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        securityRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_ACCOUNT_SAFETY;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        // The float is removed even when no action listener is set; in that case logout does
        // nothing further.
        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                if (actionListener != null)
                {
                    actionListener.loginOut();
                }
            }
        });
    }

    /**
     * The lint suppression covers the setText calls with literal strings and concatenation.
     */
    @SuppressLint("SetTextI18n")
    private void refreshStatusUi()
    {
        TextView tv_username = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.j));
        phoneRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.r));
        realNameRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.s));
        securityRow = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.t));
        phoneStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.u));
        realNameStatusText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.v));
        TextView tv_version = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.w));
        logoutButton = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.x));
        ImageView img_logo = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.d.a));

        tv_version.setText("版本：3.3.5.0");

        if (LoginSDK.getInstance().getLoginData() == null
                || TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().username))
        {
            tv_username.setText("");
        }
        else
        {
            tv_username.setText(LoginSDK.getInstance().getLoginData().username);
        }

        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo)
        {
            img_logo.setImageResource(UIManager.getDrawable(getActivity(), BnR.c.a));
        }
        else
        {
            img_logo.setImageResource(UIManager.getDrawable(getActivity(), BnFloatIconUtils.getUnIdenIconName()));
        }

        try
        {
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))
            {
                phoneStatusText.setText("已绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
            }
            else
            {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
            }
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name))
            {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
            }
            else
            {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
            }
        }
        catch (Throwable e)
        {
            BnLog.catchLog("FloatMyzoneFragment", "setting ui state error", e);
        }
    }

    /**
     * Binds the same four handlers as init to whatever views the fields hold, so the fields must
     * already be assigned; setOnClickListener replaces any handler bound earlier.
     */
    private void bindClickListeners()
    {
        phoneRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_PHONE_BIND;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        realNameRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_REAL_NAME;
                fragmentIntent.hideAccountInfoUser = true;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        securityRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                fragmentIntent.targetFrom = BnConstant.FragmentType.FLOAT_INDEX;
                fragmentIntent.targetTo = BnConstant.FragmentType.FLOAT_ACCOUNT_SAFETY;
                UIManager.swichFragment(getActivity(),
                        UIManager.getFragment(getActivity(), fragmentIntent), false);
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FloatManager.getInstance().removeCompletely();
                if (actionListener != null)
                {
                    actionListener.loginOut();
                }
            }
        });
    }

    /**
     * Recomputes only the two status labels, using the same rules and colours as init, on the
     * views cached in the fields. It therefore needs init to have run and the fragment to be
     * attached for getActivity. Unlike init, it has no try block, so a failure reaches the caller.
     */
    public void updateUi()
    {
        BnLog.d("FloatMyzoneFragment", "update ui ");
        if (BnSdkData.getInstance().getAccountInfo() != null &&
                !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))
        {
            phoneStatusText.setText("已绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
        }
        else
        {
            phoneStatusText.setText("未绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
        }
        if (BnSdkData.getInstance().getAccountInfo() != null &&
                !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                !TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name))
        {
            realNameStatusText.setText("已验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.a)));
        }
        else
        {
            realNameStatusText.setText("未验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.b.b)));
        }
    }

    /**
     * Must be called before any row is clicked, because the click handlers mutate this object
     * directly.
     */
    public void setFragmentIntent(FragmentIntent fragmentIntent)
    {
        this.fragmentIntent = fragmentIntent;
    }

    /**
     * Optional, since the logout handler checks it for null.
     */
    public void setActionListener(OnActionListener actionListener)
    {
        this.actionListener = actionListener;
    }
}
