/*
 * Builds the float ball's panel. init reads the float settings from the init data, makes one tab
 * per setting and wires the web view and its bottom bar, then selects the first tab. select swaps
 * between the account fragment and the web view according to the setting's id. However the panel
 * is dismissed (its close button, the bar's exit or otherwise), it tells FloatManager to bring the
 * ball back.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.FloatManager;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnTximgView;
import com.jaltano.sdk.ui.widget.BnWebBottomView;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The float ball's panel: one tab per float setting of init (the account page, or a web page with
 * its back, forward, refresh and close bar).
 */
public class FloatPanelDialog extends BaseDialogFragment {

    public static final String TAG = "bn_float_panel";

    /**
     * Tab positions index into this list, so tabs and settings keep the same order and size.
     */
    private final List<InitEntity.FloatSetting> settings = new ArrayList<>();
    private final List<BnTximgView> tabs = new ArrayList<>();
    private WebView webView;

    public static FloatPanelDialog newInstance() {
        return new FloatPanelDialog();
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_float_panel");
    }

    @Override
    protected void init() {
        super.init();
        InitEntity initData = BnSdkData.getInstance().getInitData();
        if (initData != null && initData.float_setting != null) {
            settings.addAll(initData.float_setting);
        }
        // With no settings from init, the panel still has one tab: id "1", the account page.
        if (settings.isEmpty()) {
            InitEntity.FloatSetting account = new InitEntity.FloatSetting();
            account.id = "1";
            settings.add(account);
        }
        ViewGroup tabBar = (ViewGroup) contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_tabs"));
        for (int i = 0; i < settings.size(); i++) {
            // The tab's index is the position its click passes to select.
            BnTximgView tab = new BnTximgView(getActivity(), i, tabBar);
            tab.setClickListener(new BnTximgView.ClickListener() {
                @Override
                public void click(int position) {
                    select(position);
                }
            });
            tabBar.addView(tab.getContentView());
            tabs.add(tab);
        }
        webView = (WebView) contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_webview"));
        // A WebViewClient keeps link navigation inside this web view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        BnWebBottomView bar = new BnWebBottomView();
        LinearLayout web = (LinearLayout) contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_web"));
        bar.initView(getActivity(), web);
        web.addView(bar.getContentView());
        bar.setOnActionListener(new BnWebBottomView.OnActionListener() {
            @Override
            public void onBack() {
                // Back and forward move only when the history allows, so they do nothing at either
                // end.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onForward() {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }

            @Override
            public void onUpdate() {
                webView.reload();
            }

            @Override
            public void onExit() {
                onClose();
            }
        });
        contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // select(0) needs at least one setting, which the default above guarantees.
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            // On every selection, each tab gets the chosen position and its own setting again.
            tabs.get(i).setTab(position);
            tabs.get(i).setData(settings.get(i));
        }
        InitEntity.FloatSetting setting = settings.get(position);
        View account = contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_content"));
        View web = contentView.findViewById(UIManager.getID(getActivity(), "bn_panel_web"));
        // Id "1" is the account page; every other id is a web page at its url.
        if ("1".equals(setting.id)) {
            web.setVisibility(View.GONE);
            account.setVisibility(View.VISIBLE);
            // A new account fragment replaces the old one each time its tab is chosen.
            FloatMyzoneFragment page = FloatMyzoneFragment.newInstance();
            page.setFragmentIntent(new FragmentIntent());
            page.setActionListener(new FloatMyzoneFragment.OnActionListener() {
                @Override
                public void loginOut() {
                    // Logging out goes through the SDK with the shared login callback.
                    IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
                }
            });
            getChildFragmentManager().beginTransaction().replace(account.getId(), page).commitAllowingStateLoss();
        } else {
            account.setVisibility(View.GONE);
            web.setVisibility(View.VISIBLE);
            // A setting without a url shows about:blank.
            webView.loadUrl(setting.url == null ? "about:blank" : setting.url);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The ball was hidden while the panel was showing; this shows it again.
        FloatManager.getInstance().onPanelClosed();
    }
}
