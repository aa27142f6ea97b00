/*
 * Runs the runtime-permission flow for Android 6.0 and above. onRequestRunPermission waits 700 ms
 * on the main thread and shows a tips dialog once. onRunPermission then merges the game's list
 * with SDK permissions from an asset config, requests the ones not yet granted under code 3809,
 * and reports success through the callback with code 66. onRequestPermissionsResult records the
 * "game_tips" preference and may open requestFail's retry-or-settings dialog, and onResume
 * restarts the flow after a settings visit. One shared instance holds the lists, callback and
 * flags, so the host activity has to forward its resume and permission results here.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.PermissionTipsDialogFragment;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Android 6.0 运行时权限管理类
 */
public class PermissionManager {
	public static final PermissionManager instance = new PermissionManager();

	/**
	 * The same code is sent with every request and matched in onRequestPermissionsResult, and
	 * results carrying any other code are treated as foreign.
	 */
	private int myRequestCode = 3809;
	/**
	 * Set when the user leaves for app settings, and consumed once by onResume.
	 */
	private boolean isShowConfig = false;
	private AlertDialog mDialog;

	/**
	 * 游戏需要的权限列表
	 */
	private List<String> requesPermissionLists = new ArrayList<>();

	/**
	 * 没有获取的权限列表
	 */
	private List<String> permissionLists = new ArrayList<>();

	/**
	 * 判断是否运行权限申请首次回调
	 */
	private boolean isRunRequestPermission = false;

	/**
	 * 获取权限回调
	 */
	ICallback mCallback;

	public static PermissionManager getInstance() {
		return instance;
	}

	final void showLog(String msg){
		BnLog.d("PermissionManager", msg);
	}

	/**
	 * Reset on every call and filled with the game's list only while "game_tips" is false. After a
	 * completed round it stays empty, so only SDK config permissions can be requested, and none at
	 * all when YH_FORCE_PERMISSION is "false".
	 */
	List<String> mPermissions = new ArrayList<>();
	/**
	 * Becomes true the first time the delayed task runs, so later calls skip the tips dialog
	 * unless it is still on screen.
	 */
	boolean isShowTips;
	PermissionTipsDialogFragment mPermissionTipsDialogFragment;
	/**
	 * 权限申请方法
	 * 
	 * @param activity
	 *            当前context
	 * @param list
	 *            游戏需要的权限列表
	 * @param mCallback
	 *            回调
	 */
	public void onRequestRunPermission(final Activity activity, final List<String> list, final ICallback mCallback) {

		BnSdkStateManager.getInstance().lifeCycleName = "permissions_begin";
		if (null == activity) {
			return;
		}
		mPermissions = new ArrayList<>();

		// Posting to the main looper keeps the fragment and dialog work on the UI thread, and the
		// 700 ms delay gives the activity time to settle first.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// Dismisses a failure dialog left over from an earlier round before a new
					// round starts.
					close();
					PermissionManager.this.mCallback = mCallback;

					SharePreDataUtils permissionInfo = new SharePreDataUtils("permission_info");
					if(!permissionInfo.getBoolean("game_tips")) {
						mPermissions = list;
					}

					if(isShowTips){
						showLog( "will go to request permission");
						if(mPermissionTipsDialogFragment != null
								&& mPermissionTipsDialogFragment.getDialog() != null
								&& mPermissionTipsDialogFragment.getDialog().isShowing()){
							showLog( "PermissionManager TipsDialog isShowing, no onRunPermission");
							return;
						}
						onRunPermission(activity, mPermissions, mCallback);
						return;
					}

					showLog( "will show tips dialog");
					isShowTips = true;
					mPermissionTipsDialogFragment = PermissionTipsDialogFragment.newInstance();
					mPermissionTipsDialogFragment.setData(mPermissions);
					mPermissionTipsDialogFragment.setOnNextListener(new PermissionTipsDialogFragment.OnNextListener() {
						@Override
						public void onNext() {
							onRunPermission(activity, mPermissions, mCallback);
						}
					});
					mPermissionTipsDialogFragment.show(activity.getFragmentManager(), "permission");
				} catch (Throwable throwable) {
					BnLog.catchLog(throwable);
				}
			}
		}, 700);
	}

	public void onRunPermission(Activity activity, List<String> list, ICallback mCallback) {
		showLog("PermissionManager onRequestRunPermission start , targetSdkVersion = " + activity.getApplicationInfo().targetSdkVersion);
		// 如果API 23 以下
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			showLog("PermissionManager Device API < 23 , onRequestRunPermission Success");
			if (mCallback != null) {
				mCallback.onFinished(66, jsonMsg("权限申请成功"));
			}
			return;
		}

		// 如果是SDK版本 API 23 以下
		if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
			showLog("PermissionManager SDK API < 23 , onRequestRunPermission Success");
			if (mCallback != null) {
				mCallback.onFinished(66, jsonMsg("权限申请成功"));
			}
			return;
		}

		// 游戏需要的权限list
		if (null == list || list.size() <= 0) {
			showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
			// A fresh list replaces null so the contains and add calls below work.
			list = new ArrayList<>();
		}

		try {
			// 读取SDK配置文件权限
			String permissions = AssetsUtils.getFile(activity, "yhsdk/config/permission_config.json");
			SharePreDataUtils permissionInfo = new SharePreDataUtils("permission_info");
			boolean isTips = permissionInfo.getBoolean("game_tips");
			String forcePermission = ManifestUtils.get(activity, "YH_FORCE_PERMISSION");
			// Emptying the config text makes the JSONArray parse below throw, and the catch means
			// no SDK permissions are merged.
			if(isTips && "false".equals(forcePermission) ){
				// 权限已经申请过并且不强制申请
				permissions = "";
			}
			showLog("PermissionManager , SDK Permission : " + permissions);
			JSONArray arrays = new JSONArray(permissions);
			for (int i = 0; i < arrays.length(); i++) {
				// READ_PHONE_STATE is not requested on API 29 and above.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "android.permission.READ_PHONE_STATE".equals(arrays.get(i).toString())) {
					showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
					continue;
				}
				// 判断游戏自己列表有么有sdk权限, 如果没有就自动添加进去
				if (!list.contains(arrays.get(i).toString())) {
					list.add(arrays.get(i).toString());
				}
			}
		} catch (Throwable throwable) {
			BnLog.catchLog(throwable);
		}

		this.mCallback = mCallback;
		requesPermissionLists = list;
		showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());

		// Each round asks only for what is still missing now.
		permissionLists.clear();
		for (String s : requesPermissionLists) {
			// 没有权限并且不在申请列表就添加,去申请权限
			if(BnFunctionVsAdapter.checkSelfPermission(activity, s) != PackageManager.PERMISSION_GRANTED && !permissionLists.contains(s)){
				permissionLists.add(s);
			}
		}

		if (permissionLists.size() > 0) {
			// Marks an SDK request as outstanding; foreign result codes trigger a re-request only
			// while this flag is set.
			isRunRequestPermission = true;
			BnFunctionVsAdapter.requestPermissions(activity, permissionLists.toArray(new String[permissionLists.size()]), myRequestCode);
		} else {
			BnLog.d("PermissionManager", "PermissionManager onRequestRunPermission Success");
			if (mCallback != null) {
				mCallback.onFinished(66, jsonMsg("权限申请成功"));
			}
		}
	}

	public void onResume(Activity activity) {
		showLog("PermissionManager onResume");
		if (isShowConfig) {
			showLog("PermissionManager onResume , isShowConfig = true");
			// Cleared before retrying so that one return from settings causes exactly one retry.
			isShowConfig = false;
			// Goes through the delayed entry point, and because isShowTips is already true, it
			// skips the tips dialog.
			onRequestRunPermission(activity, requesPermissionLists, mCallback);
		}
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		showLog("PermissionManager onRequestPermissionsResult start, requestCode : " + requestCode + " , permissions : " + Arrays.toString(permissions) + " , grantResults : " + Arrays.toString(grantResults));
		if (requestCode == myRequestCode) {
			// An empty result array, as from an interrupted request, changes no state and fires no
			// callback.
			if (grantResults.length > 0) {
				List<String> lists = new ArrayList<>();
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						// Only these three denials count as blocking. Denying anything else still
						// reports success.
						if ("android.permission.READ_PHONE_STATE".equals(permissions[i])
								|| "android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])
								|| "android.permission.READ_EXTERNAL_STORAGE".equals(permissions[i])) {
							lists.add(permissions[i]);
						}
					}
				}
				isRunRequestPermission = false;
				SharePreDataUtils permissionInfo = new SharePreDataUtils("permission_info");
				// Marks the flow as done, which later stops the game's list from being passed in
				// and lets a non-forced config be skipped.
				permissionInfo.putBoolean("game_tips", true);
				if (lists.isEmpty()) {
					showLog("PermissionManager onRequestPermissionsResult Success");
					if (mCallback != null) {
						mCallback.onFinished(66, jsonMsg("权限申请成功"));
					}
				} else {
					String forcePermission = ManifestUtils.get(activity, "YH_FORCE_PERMISSION");
					// A value of "false" means denials are tolerated, so the flow still reports
					// success.
					if ("false".equals(forcePermission)) {
						if (mCallback != null) {
							mCallback.onFinished(66, jsonMsg("权限申请成功"));
						}
					} else {
						requestFail(1, activity, lists);
					}
				}

			}
		} else {
			showLog("PermissionManager onRequestPermissionsResult Fail, requestCode is not sdk requestCode");
			if (isRunRequestPermission) {
				showLog("PermissionManager no sdk requestCode, repeat onRequestRunPermission");
				// Rebuilds the missing list from the saved request list and asks again under the
				// SDK's own code.
				onRunPermission(activity, requesPermissionLists, mCallback);
			}
		}
	}

	/**
	 * 权限没有申请成功提示
	 * 
	 * @param requestCode
	 *            权限申请code
	 * @param activity
	 * @param permissions
	 *            失败的权限列表
	 */
	public void requestFail(final int requestCode, final Activity activity, final List<String> permissions) {
		showLog("PermissionManager requestFail , permissions : "+permissions.toString());
			
			// 没有获取Dialog 提示申请
			final PermissionManager manager = this;
			// The dialog cannot be cancelled, so the user must either retry or open settings. Both
			// paths lead back into the result or resume handlers.
			mDialog = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT)
					.setCancelable(false)
					.setTitle("获取权限失败")
					.setMessage("由于游戏需要使用到某些权限, 需同意打开全部权限才能进行游戏, 可前往设置界面 打开相关权限 或 尝试重新获取")
					.setPositiveButton("重新获取", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Re-arms the flag so the coming result is handled as an SDK round.
							manager.isRunRequestPermission = true;
							BnFunctionVsAdapter.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), myRequestCode);
						}
					}).setNegativeButton("前往设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
							intent.setData(uri);
							activity.startActivity(intent);
							// Lets onResume restart the whole flow once the user comes back from
							// settings.
							manager.isShowConfig = true;
						}
					}).create();
			mDialog.show();
	}

	/**
	 * Wraps the text under the "msg" key. If put fails, only the stack trace is printed and the
	 * object is returned as it stands.
	 */
	public static JSONObject jsonMsg(final String msg) {
		JSONObject object = new JSONObject();
		try {
			object.put("msg", msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Dismisses only the failure dialog; the tips fragment is not touched here.
	 */
	public  void close(){
		if(mDialog != null &&mDialog.isShowing()){
			showLog("PermissionManager Dialog isShowing, close");
			mDialog.dismiss();
		}
	}


}
