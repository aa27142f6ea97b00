/*
 * Runs the SDK login flow as a dialog that swaps login pages inside one container. It keeps its
 * own stack of those pages alongside the child fragment back stack. init builds the controller and
 * the stack and hooks the back key. It then either shows the user_login page or tries auto-login
 * from the last saved database record. showFragment type 0 pushes a page and type 1 steps back.
 * The two result callbacks set login state 2, notify the dismiss listener and close; onDismiss
 * reports a cancel only while the state is still 1.
 */
package com.jaltano.bn.login.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.Stack;

public final class LoginDialogFragment extends BaseDialogFragment implements ILoginView {
	private LoginDismissListener dismissListener;
	private LoginControlle controller;
	/**
	 * Mirrors the pages added by showFragment type 0, with the top being the page on screen; a
	 * page is pushed only after its transaction commits.
	 */
	private Stack<BnLoginBaseFragment> fragmentStack;
	/**
	 * Page that gets first look at the back key; while it is null the key listener returns false
	 * and the dialog handles back itself.
	 */
	BnLoginBaseFragment currentFragment;

	public static LoginDialogFragment newInstance(){
		Bundle args = new Bundle();
		LoginDialogFragment instance = new LoginDialogFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected final int getLayoutId() {
		return UIManager.getLayout(getActivity(), BnR.e.I);
	}

	@Override
	protected final void init() {
		super.init();
		try {
			BnSdkStateManager.getInstance().lifeCycleName="login_view";
			BnLog.d("LoginDialogFragment","login dialog init");
			controller = new LoginControlle(this);
			fragmentStack = new Stack<BnLoginBaseFragment>();
			bindBackKeyListener();
			// Stays false if reading the manifest throws; parseBoolean also gives false for null
			// or any text other than "true" in any case.
			boolean can_cancel_auto_login = false;
			try{
				can_cancel_auto_login = Boolean.parseBoolean(ManifestUtils.get(getActivity(), "BN_CANNCEL_AUTO_LOGIN"));
			}catch (Throwable throwable){
				BnLog.catchLog(throwable);
			}
			// Any one of these picks the manual page: the manifest flag, a tag already stored by
			// the controller, or "savelogin" unset. Example: flag false, no old tag, savelogin
			// true gives auto-login.
			if (can_cancel_auto_login || !TextUtils.isEmpty(controller.getOldTag()) || !SharePreUtils.getBoolean("savelogin")) {

				controller.showFragment("","user_login",0);
			} else {
				
				autoLoginFromDatabase();//自动登录
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
			BnBugCrashUtils.uploadEvent("登录界面异常",BnBugCrashUtils.getErrorStack(e));
		}
	}

	private void bindBackKeyListener(){
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Checking ACTION_DOWN alone makes one press step back once rather than twice for
				// down and up; the current page may consume the key first.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && currentFragment != null) {
					if (currentFragment.getInterceptKey(keyCode, event)) {
						return true;
					}
					// Type 1 ignores the target tag, so null is passed.
					showFragment(null, 1);
					return true;
				}
				return false;
			}
		});
	}

	private void tryAutoLogin(){
		boolean can_cancel_auto_login = false;
		try{
			can_cancel_auto_login = Boolean.parseBoolean(ManifestUtils.get(getActivity(), "BN_CANNCEL_AUTO_LOGIN"));
		}catch (Throwable throwable){
			BnLog.catchLog(throwable);
		}
		if (can_cancel_auto_login || !TextUtils.isEmpty(controller.getOldTag()) || !SharePreUtils.getBoolean("savelogin")) {
			controller.showFragment("","user_login",0);
		} else {
			controller.initUserSqlEntity();
			SqlDataEntity saveEntity = null;
			try {
				saveEntity = UserInfoService.getLastData();
			} catch (Throwable e) {
				BnLog.catchLog("LoginDialogFragment", "get LoginEntity form database error", e);
			}
			if (saveEntity == null) {
				SharePreUtils.putBoolean("savelogin", false);
				showFragment("user_login",0);
			} else {
				BnLog.d("LoginDialogFragment", "save login");
				saveEntity.isAutoLogin = true;//设置自动登录
				controller.saveLogin(saveEntity);//自动登录
			}
		}
	}

	/**
	 * If no record exists or the read throws, "savelogin" is cleared so the next init goes
	 * straight to the manual page; otherwise the record is flagged as auto-login and handed to the
	 * controller.
	 */
	private void autoLoginFromDatabase(){
		controller.initUserSqlEntity();
		SqlDataEntity saveEntity = null;
		try {
			saveEntity = UserInfoService.getLastData();
		} catch (Throwable e) {
			BnLog.catchLog("LoginDialogFragment", "get LoginEntity form database error", e);
		}
		if (saveEntity == null) {
			SharePreUtils.putBoolean("savelogin", false);
			showFragment("user_login",0);
		} else {
			BnLog.d("LoginDialogFragment", "save login");
			saveEntity.isAutoLogin = true;//设置自动登录
			controller.saveLogin(saveEntity);//自动登录
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public final void showFragment(String to,int type) {
		// Type 0 moves forward to the page named by the tag; an unknown tag leaves fragment null
		// and changes nothing.
		if(type==0){
			BnLoginBaseFragment fragment = null;
			BnLog.d("LoginDialogFragment","into login page:"+to);
			switch (to) {
			case "main_login":
				fragment = MainLoginFragment.newInstance();
				((MainLoginFragment) fragment).setController(controller);
				break;
			case "user_login":
				fragment = UserLoginFragment.newInstance();
				((UserLoginFragment) fragment).setLoginController(controller);
				break;
			case "forgot_password":
				fragment = ForgotPasswordFragment.newInstance();
				((ForgotPasswordFragment) fragment).setLoginController(controller);
				break;
			case "phone_login":
				fragment = PhoneLoginFragment.newInstance();
				((PhoneLoginFragment) fragment).setLoginController(controller);
				break;
			case "phone_verify":
				fragment = PhoneVerifyFragment.newInstance();
				((PhoneVerifyFragment) fragment).setLoginController(controller);
				break;
			case "register_finish":
				fragment = RegisterFinishFragment.newInstance();
				((RegisterFinishFragment) fragment).setLoginController(controller);
				break;
			case "username_login":
				fragment = UsernameLoginFragment.newInstance();
				((UsernameLoginFragment) fragment).setLoginController(controller);
				break;
			default:
				break;
			}
			if(fragment==null){
				return;
			}
			// A normal commit can throw once state is saved, so it is retried allowing state loss;
			// if that also fails, the method returns before the push so the stack still matches
			// the shown pages.
			try {
				getChildFragmentManager().beginTransaction()
						.replace(UIManager.getID(getActivity(), BnR.d.I), fragment.getMyFragment(), to)
						.addToBackStack(null).commit();
			} catch (Throwable e) {
				try {
					BnLog.catchLog("LoginDialogFragment","commit fargment form LoginDialog error",e);
					getChildFragmentManager().beginTransaction()
							.replace(UIManager.getID(getActivity(), BnR.d.I), fragment.getMyFragment(), to)
							.addToBackStack(null).commitAllowingStateLoss();
				} catch (Throwable throwable) {
					BnLog.catchLog("LoginDialogFragment","can not get FragmentTransaction",throwable);
					return;
				}
			}
			fragmentStack.push(fragment);
			currentFragment = fragment;
		}else if(type==1){
			try{
				BnLoginBaseFragment fragment = fragmentStack.peek();
				// The top page's tag is stored before any early return, and init later reads it to
				// skip auto-login.
				controller.setOldTag(fragment.getFragmentTag());
				// Back does nothing on a lone user_login page, or on main_login when no saved
				// accounts exist.
				if(fragment.getFragmentTag().equals("user_login")&&fragmentStack.size()<=1){
					return;
				}
				//获取用户上次登录信息的数量
				if(fragment.getFragmentTag().equals("main_login")&&UserInfoService.getCount()<=0){
					return;
				}
				// Popping both stacks together keeps each entry matched to one replace added with
				// addToBackStack.
				fragment = fragmentStack.pop();
				getChildFragmentManager().popBackStack();
				// Leaving the phone or username page with nothing below reopens user_login through
				// the controller; leaving any other last page closes the dialog.
				if(fragment.getFragmentTag().equals("phone_login")||
						fragment.getFragmentTag().equals("username_login")){
					if(fragmentStack.size()<=0){
						controller.showFragment("","user_login",0);
						return;
					}
				}else{
					if(fragmentStack.size()<=0){//当回退到最后一个了，直接结束掉整个页面
						close();
						return;
					}
				}
				currentFragment = fragmentStack.peek();
				BnLog.d("LoginDialogFragment","callback login page:"+currentFragment.getFragmentTag());
			}catch (Throwable e){
				ToastUtils.show("系统错误，请重试");
				BnLog.catchLog("LoginDialogFragment","callback login page error",e);
				close();
			}
		}

	}

	@Override
	public final void LoginResult(SqlDataEntity entity, int code, String msg) {//登录结果
		BnLog.d("LoginDialogFragment","Login result:"+code+"   "+msg);
		// Only code 1 saves data locally; the listener gets code 0 whatever code arrives, e.g.
		// code 5 still reports 0.
		if(code==1){
			controller.saveLoginDataToNative(entity, false);
		}
		// Setting state 2 first means onDismiss, which reports a cancel only at state 1, sends no
		// cancel after a result.
		BnSdkStateManager.getInstance().setLoginState(2);
		if (dismissListener != null) {
			dismissListener.dismiss(entity, 0, msg);
		}
		onClose();
	}

	@Override
	public final void fastEnterResult(SqlDataEntity entity, int code, String msg) {
		BnLog.d("LoginDialogFragment","fast login result:"+code+"   "+msg);
		BnSdkStateManager.getInstance().setLoginState(2);
		if (dismissListener != null) {
			dismissListener.dismiss(entity, 0, msg);
		}
		onClose();
	}

	public final void setDismissListener(LoginDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public final void close() {
		onClose();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// State 1 means login is still pending; it is reset to 0 and the listener gets a null
		// entity with code 2.
		if (dismissListener != null && BnSdkStateManager.getInstance().getLoginState() == 1) {
			BnLog.d("LoginDialogFragment","login cancel");
			BnSdkStateManager.getInstance().setLoginState(0);
			dismissListener.dismiss(null, 2, "登录取消");
		}
	}
}
