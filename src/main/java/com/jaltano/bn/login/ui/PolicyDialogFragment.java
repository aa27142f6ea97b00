/*
 * Shows a dialog with three policy texts (service terms, privacy and child policy) behind three
 * tabs that share one scrolling text view. init resolves the views, gives each tab a listener that
 * sets selectedTab and calls showSelectedTab, sizes the panel to the screen and shows tab 0 first.
 * Each text is read from an assets file the first time its tab is shown and kept in a field for
 * later switches. onConfigurationChanged recalculates the panel size when the screen changes.
 */
package com.jaltano.bn.login.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class PolicyDialogFragment extends BaseDialogFragment {
    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    private TextView serviceTab;
    private TextView privacyTab;
    private TextView childTab;
    private TextView contentText;
    private TextView titleText;
    private ImageView closeButton;

    /**
     * The three tab listeners in this package read and write this value. Any value other than 0, 1
     * or 2 makes showSelectedTab leave the title and text unchanged.
     */
    int selectedTab = 0; // 0:服务协议 1:隐私政策 2:儿童政策
    /**
     * These are cached texts, filled the first time their tab is shown. A null or empty result is
     * read again the next time that tab is shown.
     */
    private String serviceContent;
    private String privacyContent;
    private String childContent;

    /**
     * Attaches an empty argument Bundle, so the dialog takes no options.
     */
    public static PolicyDialogFragment newInstance() {
        Bundle args = new Bundle();

        PolicyDialogFragment fragment = new PolicyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.e.q);
    }

    @Override
    protected void init() {
        super.init();

        contentLayout = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));
        scrollView = (ScrollView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bb));

        serviceTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aX));
        privacyTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aY));
        childTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aZ));

        contentText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.F));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.b));

        closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.A));

        // Each tab listener holds this fragment and writes selectedTab directly before asking for
        // a redraw.
        serviceTab.setOnClickListener(new ServiceTabListener(this));
        privacyTab.setOnClickListener(new PrivacyTabListener(this));
        childTab.setOnClickListener(new ChildTabListener(this));

        //按屏幕尺寸设置布局大小
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The panel takes 90% of the display width and 80% of its height, truncated to whole
        // pixels; a 1080x1920 screen gives 972x1536.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width * 0.9), (int)(height * 0.8));

        // Sizing happens before the first showSelectedTab call. With selectedTab still 0, that
        // call loads and shows the service text, and the close listener is attached afterwards.
        contentLayout.setLayoutParams(params);
        //展示
        showSelectedTab();
        //设置点击事件
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Performs the same view lookups, listener wiring, sizing and first display as init, all read
     * from contentView.
     */
    private void bindViews() {
        contentLayout = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.D));
        scrollView = (ScrollView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.bb));

        serviceTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aX));
        privacyTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aY));
        childTab = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.aZ));

        contentText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.F));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.b));

        closeButton = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.d.A));

        serviceTab.setOnClickListener(new ServiceTabListener(this));
        privacyTab.setOnClickListener(new PrivacyTabListener(this));
        childTab.setOnClickListener(new ChildTabListener(this));

        //按屏幕尺寸设置布局大小
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width * 0.9), (int)(height * 0.8));

        contentLayout.setLayoutParams(params);

        //展示
        showSelectedTab();
        //设置点击事件
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * 展示选中的标签
     */
    final void showSelectedTab() {

        //每次切换页，将滚动条置于顶部
        scrollView.scrollTo(0, 0);
        // The scroll is reset to the top before the new text is set, so each tab opens at its
        // beginning.
        scrollView.smoothScrollTo(0, 0);

        if (selectedTab == 0) { //服务协议
            // The title copies the tab's own label, trimmed of surrounding whitespace.
            titleText.setText(serviceTab.getText().toString().trim());
            //加载服务协议内容
            if (TextUtils.isEmpty(serviceContent)) {
                // The asset is read through the login SDK's context rather than this fragment's
                // activity.
                serviceContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(), "bnsdk/config/bn_service.txt");
            }
            //设置内容
            contentText.setText(serviceContent);
        } else if (selectedTab == 1) {  ///隐私协议
            titleText.setText(privacyTab.getText().toString().trim());
            //加载隐私协议内容
            if (TextUtils.isEmpty(privacyContent)) {
                // Loaded lazily in the same way as the service text, but from the privacy asset.
                privacyContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(), "bnsdk/config/bn_hide.txt");
            }
            //设置内容
            contentText.setText(privacyContent);
        } else if (selectedTab == 2) {
            titleText.setText(childTab.getText().toString().trim());
            //加载儿童政策内容
            if (TextUtils.isEmpty(childContent)) {
                // Loaded lazily in the same way, from the child-policy asset.
                childContent = SdkManager.getInstance().readAssetsTxt(LoginSDK.getInstance().getContext(), "bnsdk/config/bn_child.txt");
            }
            //设置内容
            contentText.setText(childContent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //按屏幕尺寸设置布局大小
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Rotation swaps the display sides, so the 90% by 80% panel is recalculated. For example,
        // 1080x1920 turning to 1920x1080 gives 1728x864.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width * 0.9), (int)(height * 0.8));

        contentLayout.setLayoutParams(params);
    }
}
