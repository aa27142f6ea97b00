/*
 * Entry login page offering fast, phone and username login, a saved-accounts icon and a close
 * button. Every action is delegated to the LoginControlle passed to setController. The
 * saved-accounts icon shows only when UserInfoService has stored records, the same count
 * LoginDialogFragment checks before allowing back from this page. Phone and username buttons ask
 * for a new page with type 0, while the saved-accounts icon passes type 1.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

public final class MainLoginFragment extends BaseFragment implements
		BnLoginBaseFragment {
	/**
	 * Must be set through setController before any click, because every listener dereferences it.
	 */
	private LoginControlle controller;
	private ImageView savedAccountView,closeButton;
	private LinearLayout fastLoginLayout,phoneLoginLayout,usernameLoginLayout;

	public static MainLoginFragment newInstance() {
		Bundle args = new Bundle();
		MainLoginFragment instance = new MainLoginFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected final int getLayoutId() {
		return UIManager.getLayout(getActivity(), BnR.e.l);
	}

	@Override
	protected final void init() {
		super.init();
		savedAccountView = (ImageView) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.G));//已登录的记录列表
		closeButton = (ImageView) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.A));//关闭按钮
		fastLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.K));
		phoneLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.L));
		usernameLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.M));
		// A count of 0 hides the icon and 3 shows it, so there is no path to saved accounts when
		// none exist.
		if (UserInfoService.getCount() <= 0) {
			savedAccountView.setVisibility(View.GONE);
		} else {
			savedAccountView.setVisibility(View.VISIBLE);
		}
		savedAccountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes type 1, where the phone and username buttons pass 0 to open a new page.
				controller.showFragment("main_login","user_login",1);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Closing goes through the controller rather than dismissing here.
				controller.close();
			}
		});
		phoneLoginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.showFragment("main_login","phone_login",0);
			}
		});
		usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.showFragment("main_login","username_login",0);
			}
		});
		fastLoginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.loginFromFast();
			}
		});
	}

	private void refreshViews(){
		savedAccountView = (ImageView) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.G));//已登录的记录列表
		closeButton = (ImageView) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.A));//关闭按钮
		fastLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.K));
		phoneLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.L));
		usernameLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(
				getActivity(), BnR.d.M));
		if (UserInfoService.getCount() <= 0) {
			savedAccountView.setVisibility(View.GONE);
		} else {
			savedAccountView.setVisibility(View.VISIBLE);
		}
	}

	private void bindClickListeners(){
		savedAccountView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.showFragment("main_login","user_login",1);
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				controller.close();
			}
		});
		phoneLoginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.showFragment("main_login","phone_login",0);
			}
		});
		usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.showFragment("main_login","username_login",0);
			}
		});
		fastLoginLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.loginFromFast();
			}
		});
	}

	private void fastLogin(){
		controller.loginFromFast();
	}

	public final void setController(LoginControlle controller) {
		this.controller = controller;
	}

	@Override
	public final String getFragmentTag() {
		return "main_login";
	}

	@Override
	public final Fragment getMyFragment() {
		return this;
	}

	@Override
	public final boolean getInterceptKey(int keyCode, KeyEvent event) {
		return false;
	}
}
