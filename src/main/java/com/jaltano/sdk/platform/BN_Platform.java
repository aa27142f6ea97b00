/*
 * A singleton facade passes each SDK call from the game to one of two backends. The calls cover
 * init, login, login verification, payment, user and real-name screens, role and task reporting,
 * permissions and Activity lifecycle events. On every call it asks SdkManager for isFx() and then
 * isChannelBn(); if either is true the call goes to YH_Platform, otherwise to BnChannelSDK. The
 * backend is chosen again on each call, so init, login, the lifecycle methods and permission
 * results only reach the same backend while those two flags stay unchanged between calls. Every
 * Throwable is caught here and never reaches the game; failures inside BnChannelSDK are also
 * uploaded as crash events. Getters fall back to an empty string, LANDSCAPE or an empty map.
 */
package com.jaltano.sdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;

/**
 * 平台接口实现类
 * <p>
 * Fx或冰鸟渠道时转发给YH_Platform，其他渠道转发给BnChannelSDK
 */
@SuppressLint("InlinedApi")
public class BN_Platform implements IAppStatus, IAppStatus.Permission, IAppStatus.Update {

    /**
     * Orientation values passed to init as orien. They are the Android ActivityInfo
     * screen-orientation constants, so they can be used anywhere Android expects such a value.
     */
    public static final int SENSOR    = ActivityInfo.SCREEN_ORIENTATION_SENSOR;              //跟随传感器
    /**
     * Sensor-driven landscape. getOrientation returns this on the Fx and Bn routes and also
     * whenever a lookup fails.
     */
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;    //横屏
    public static final int PORTRAIT  = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;     //竖屏

    /**
     * Created eagerly when the class loads, so getInstance needs no null check or locking. The
     * class keeps no other state, so all routing is decided by SdkManager.
     */
    private static final BN_Platform instance = new BN_Platform();

    public static BN_Platform getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     * @param appId    应用ID
     * @param billing  是否开启计费功能
     * @param orien    横竖屏方向
     * @param callback 事件回调
     */
    @Override
    public void init(Activity activity, int orien, boolean billing, String appId, ICallback callback) {
        // The outer try catches anything thrown by SdkManager or YH_Platform and only logs it, so
        // a failed init never stops the game's own startup code.
        try {
            // The order of the checks matters only for readability, because both true branches
            // call YH_Platform identically. BnChannelSDK is used only when isFx and isChannelBn
            // are both false. For example, isFx false and isChannelBn true still lands in
            // YH_Platform.init.
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().init(activity, orien, billing, appId, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().init(activity, orien, billing, appId, callback);
            } else {
                // The inner try separates channel failures from the rest: they are logged and also
                // uploaded with their stack trace. A throw from YH_Platform reaches only the outer
                // catch and is only logged.
                try {
                    BnChannelSDK.getInstance().init(activity, orien, billing, appId, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    // Each method uploads under its own fixed label, so crash reports can be
                    // grouped by the interface that failed.
                    BnBugCrashUtils.uploadEvent("初始化接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 初始化
     *
     * @param activity 上下文
     * @param config   sdk配置对象
     * @param callback 事件回调
     */
    @Override
    public void init(Activity activity, InitConfig config, ICallback callback) {
        // Same routing as the other init, for callers that bundle orientation, billing and appId
        // into an InitConfig instead of separate arguments.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().init(activity, config, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().init(activity, config, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().init(activity, config, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("初始化接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 登录，渠道SDK的登录在UI线程中调用
     *
     * @param activity 上下文
     * @param callback 事件回调
     */
    @Override
    public void login(final Activity activity, final ICallback callback) {
        // Only the BnChannelSDK route is moved to the UI thread. The YH_Platform routes run on
        // whatever thread called login.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().login(activity, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().login(activity, callback);
            } else {
                // runOnUiThread runs the Runnable at once when login is called on the UI thread;
                // otherwise it queues the Runnable, and login returns before the channel login
                // starts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This try must sit inside run. When the Runnable is queued, the outer try
                        // has already exited by the time it runs, so only this catch can log and
                        // upload a channel login failure.
                        try {
                            BnChannelSDK.getInstance().login(activity, callback);
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                            BnBugCrashUtils.uploadEvent("登录接口调用失败", BnBugCrashUtils.getErrorStack(e));
                        }
                    }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 二次验证信息回传
     *
     * @param data     渠道SDK返回的二次验证参数
     * @param callback 事件回调
     */
    @Override
    public void onLoginRsp(String data, ICallback callback) {
        try {
            // The short overload supplies null for serverId, and the long overload forwards that
            // null unchanged to whichever backend is active.
            onLoginRsp(data, null, callback);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 二次验证信息回传
     *
     * @param data         渠道SDK返回的二次验证参数
     * @param serverId     扩展参数，可为null
     * @param callback     事件回调
     */
    @Override
    public void onLoginRsp(String data, HashMap<String, Object> serverId, ICallback callback) {
        // Passes the verification data returned by the channel login back to the backend. data,
        // serverId and callback go through untouched.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onLoginRsp(data, serverId, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onLoginRsp(data, serverId, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().onLoginRsp(data, serverId, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("二次验证数据回传接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 注销
     *
     * @param activity 上下文
     * @param callback 事件回调
     */
    @Override
    public void logout(Activity activity, ICallback callback) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().logout(activity, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().logout(activity, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().logout(activity, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("注销接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 支付
     *
     * @param activity  上下文
     * @param extraData 扩展信息，存放订单相关信息
     * @param callback  事件回调
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> extraData, ICallback callback) {
        // extraData carries the order details and is forwarded as the same map object. Any
        // validation of its keys happens in the backend, not here.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().buy(activity, extraData, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().buy(activity, extraData, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().buy(activity, extraData, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("支付接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * 游戏精灵
     *
     * @param activity     上下文
     */
    @Override
    public void showGameSpirit(Activity activity) {
        // Shows the backend's "game spirit" UI. There is no callback, so a failure shows up only
        // in the log and the uploaded crash event.
        try {
            if (SdkManager.getInstance().isFx()) {
            	YH_Platform.getInstance().showGameSpirit(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
            	YH_Platform.getInstance().showGameSpirit(activity);
            } else {
                try {
                	BnChannelSDK.getInstance().showGameSpirit(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("游戏精灵接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文
     * @param callback 事件回调
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
        // Exit handling is left to the backend, which reports through the callback. This method
        // returns once the backend call returns.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().exit(activity, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().exit(activity, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().exit(activity, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("退出接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Returns the backend's game ID. It returns "" if BnChannelSDK throws, or if anything else
     * throws, so callers cannot tell a failure from a real empty ID.
     */
    public String getGameID() {
        try {
            if (SdkManager.getInstance().isFx()) {
                return YH_Platform.getInstance().getGameID();
            } else if (SdkManager.getInstance().isChannelBn()) {
                return YH_Platform.getInstance().getGameID();
            } else {
                try {
                    return BnChannelSDK.getInstance().getGameID();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("获取GameID接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Reached only after an exception, because every successful branch above returns directly.
        return "";
    }

    /**
     * Same shape as getGameID, including the "" fallback on any failure.
     */
    public String getChannelID() {
        try {
            if (SdkManager.getInstance().isFx()) {
                return YH_Platform.getInstance().getChannelID();
            } else if (SdkManager.getInstance().isChannelBn()) {
                return YH_Platform.getInstance().getChannelID();
            } else {
                try {
                    return BnChannelSDK.getInstance().getChannelID();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("获取ChannelID接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * Same shape as getGameID. The value comes from the backend, not from the appId passed to
     * init, unless the backend echoes it back.
     */
    public String getAppID() {
        try {
            if (SdkManager.getInstance().isFx()) {
                return YH_Platform.getInstance().getAppID();
            } else if (SdkManager.getInstance().isChannelBn()) {
                return YH_Platform.getInstance().getAppID();
            } else {
                try {
                    return BnChannelSDK.getInstance().getAppID();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("获取AppID接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * The Fx and Bn routes do not ask YH_Platform; they always report LANDSCAPE. Only the channel
     * route asks BnChannelSDK. There is no inner try here, so a channel failure is only logged, no
     * crash event is uploaded, and LANDSCAPE is returned.
     */
    public int getOrientation() {
        try {
            if (SdkManager.getInstance().isFx()) {
                return LANDSCAPE;
            } else if (SdkManager.getInstance().isChannelBn()) {
                return LANDSCAPE;
            } else {
                return BnChannelSDK.getInstance().getOrientation();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Fallback after an exception, so callers always get one of the ActivityInfo values rather
        // than an error.
        return LANDSCAPE;
    }

    /**
     * 获取用户信息
     * 
     * @param activity 上下文
     * @param callback 事件回调
     */
	@Override
	public void getUserInfo(Activity activity, ICallback callback) {
		// The result arrives asynchronously through the callback rather than as a return value, so
		// this method has nothing to fall back to.
		try {
			if (SdkManager.getInstance().isFx()) {
				YH_Platform.getInstance().getUserInfo(activity, callback);
			} else if (SdkManager.getInstance().isChannelBn()) {
				YH_Platform.getInstance().getUserInfo(activity, callback);
			} else {
				try {
					BnChannelSDK.getInstance().getUserInfo(activity, callback);
				} catch (Throwable e) {
					BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("获取用户信息接口调用失败", BnBugCrashUtils.getErrorStack(e));
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}
	
	/**
	 * 更新用户信息
	 * 
	 * @param activity 上下文
	 * @param userInfo 用户信息
	 */
	@Override
	public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
		// Forwards the userInfo map unchanged to the backend.
		try {
			if (SdkManager.getInstance().isFx()) {
				YH_Platform.getInstance().updateUserInfo(activity, userInfo);
			} else if (SdkManager.getInstance().isChannelBn()) {
				YH_Platform.getInstance().updateUserInfo(activity, userInfo);
			} else {
				try {
					BnChannelSDK.getInstance().updateUserInfo(activity, userInfo);
				} catch (Throwable e) {
					BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("更新用户信息接口调用失败", BnBugCrashUtils.getErrorStack(e));
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 显示实名认证
	 * 
	 * @param activity 上下文
	 * @param callback 事件回调
	 */
	@Override
	public void showRealName(Activity activity, ICallback callback) {
		// Opens the backend's real-name verification UI and reports the outcome through the
		// callback.
		try {
			if (SdkManager.getInstance().isFx()) {
				YH_Platform.getInstance().showRealName(activity, callback);
			} else if (SdkManager.getInstance().isChannelBn()) {
				YH_Platform.getInstance().showRealName(activity, callback);
			} else {
				try {
					BnChannelSDK.getInstance().showRealName(activity, callback);
				} catch (Throwable e) {
					BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("显示实名认证接口调用失败", BnBugCrashUtils.getErrorStack(e));
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

	/**
	 * 实名认证通知
	 * 
	 * @param activity 上下文
	 * @param callback 事件回调
	 */
	@Override
	public void setOnRnListener(Activity activity, ICallback callback) {
		// Registers the callback with the backend that is active at this moment. Because the route
		// is re-checked on every call, a listener set here is not seen by the other backend.
		try {
			if (SdkManager.getInstance().isFx()) {
				YH_Platform.getInstance().setOnRnListener(activity, callback);
			} else if (SdkManager.getInstance().isChannelBn()) {
				YH_Platform.getInstance().setOnRnListener(activity, callback);
			} else {
				try {
					BnChannelSDK.getInstance().setOnRnListener(activity, callback);
				} catch (Throwable e) {
					BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("实名认证通知接口调用失败", BnBugCrashUtils.getErrorStack(e));
				}
			}
		} catch (Throwable e) {
			BnLog.catchLog(e);
		}
	}

    /**
     * Activity生命周期相关方法
     * 
     * @param activity Activity节点
     */
    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle method is meant to be called from the matching callback of the host
        // Activity, passing that Activity, so the active backend sees the same sequence of events
        // Android delivers.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onCreate(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onCreate(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onCreate(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onCreate接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * onStart and the lifecycle methods below have no doc comments. Each repeats the same routing,
     * uploads channel failures under its own method name, and swallows all errors.
     */
    @Override
    public void onStart(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onStart(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onStart(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onStart(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onStart接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Forwarded only; the Activity's onRestart still has to call this explicitly, because nothing
     * here hooks into Android by itself.
     */
    @Override
    public void onRestart(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onRestart(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onRestart(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onRestart(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onRestart接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onPause(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onPause(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onPause(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onPause接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    @Override
    public void onResume(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onResume(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onResume(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onResume(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onResume接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Like the other lifecycle hooks, this returns normally even if the backend throws, so the
     * host Activity's own onStop code keeps running.
     */
    @Override
    public void onStop(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onStop(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onStop(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onStop(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onStop接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * A failure here is logged and uploaded but does not interrupt the destruction of the
     * Activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onDestroy(activity);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onDestroy(activity);
            } else {
                try {
                    BnChannelSDK.getInstance().onDestroy(activity);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onDestroy接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Passes the new Intent on unchanged. The host Activity still decides whether to call
     * setIntent itself.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onNewIntent(activity, intent);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onNewIntent(activity, intent);
            } else {
                try {
                    BnChannelSDK.getInstance().onNewIntent(activity, intent);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onNewIntent接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The hasFocus flag is passed straight through. Nothing here records focus state.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
            } else {
                try {
                    BnChannelSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onWindowFocusChanged接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * requestCode, resultCode and intent are forwarded untouched, so the backend must recognise
     * its own request codes; results meant for the game also pass through.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
            } else {
                try {
                    BnChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("onActivityResult接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 创建角色，收集游戏数据
     * 
     * @param activity Activity节点
     * @param roleInfo 角色相关信息
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        // The role-creation map is passed as the same object to the backend for reporting. No
        // fields are added or checked here.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onUploadCreateRole(activity, roleInfo);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onUploadCreateRole(activity, roleInfo);
            } else {
                try {
                    BnChannelSDK.getInstance().onUploadCreateRole(activity, roleInfo);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("上报创建角色接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * 上报角色信息，收集游戏数据
     * 
     * @param activity Activity节点
     * @param roleInfo 角色相关信息
     */
    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        // Reports the role that has logged in. The map is forwarded unchanged.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onLoginRoleInfo(activity, roleInfo);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onLoginRoleInfo(activity, roleInfo);
            } else {
                try {
                    BnChannelSDK.getInstance().onLoginRoleInfo(activity, roleInfo);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("上报角色信息接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 角色更新等级，收集游戏数据
     * 
     * @param activity Activity节点
     * @param roleUpdate 角色更新相关信息
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleUpdate) {
        // Reports a role update such as a level change. The map is forwarded as is.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onUpdateRoleInfo(activity, roleUpdate);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onUpdateRoleInfo(activity, roleUpdate);
            } else {
                try {
                    BnChannelSDK.getInstance().onUpdateRoleInfo(activity, roleUpdate);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("上报角色升级接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 任务上报，收集游戏数据
     * 
     * @param activity Activity节点
     * @param eventName 事件名称
     * @param eventMap 事件相关信息
     */
    @Override
    public void onReportTaskEvent(Activity activity, String eventName, HashMap<String, Object> eventMap) {
        // Reports a custom task event. eventName and eventMap go to the backend unchanged, so any
        // naming rules for events live there.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onReportTaskEvent(activity, eventName, eventMap);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onReportTaskEvent(activity, eventName, eventMap);
            } else {
                try {
                    BnChannelSDK.getInstance().onReportTaskEvent(activity, eventName, eventMap);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("自定义上报接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * 道具购买，收集游戏数据
     * 
     * @param activity Activity节点
     * @param itemInfo 道具购买信息
     * @param yuanbaoId 元宝相关id
     */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> itemInfo, HashMap<String, Object> yuanbaoId) {
        // Reports an item purchase with two maps, itemInfo and yuanbaoId. The channel failure
        // label refers to currency consumption, not to buy.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onBuyItem(activity, itemInfo, yuanbaoId);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onBuyItem(activity, itemInfo, yuanbaoId);
            } else {
                try {
                    BnChannelSDK.getInstance().onBuyItem(activity, itemInfo, yuanbaoId);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("上报元宝消耗接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * 运行时权限申请
     * 
     * @param activity 上下文
     * @param permissions 权限列表
     * @param callback 事件回调
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        // Requests runtime permissions through the backend, which reports the outcome via the
        // callback.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onRequestRunPermission(activity, permissions, callback);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onRequestRunPermission(activity, permissions, callback);
            } else {
                try {
                    BnChannelSDK.getInstance().onRequestRunPermission(activity, permissions, callback);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("申请权限接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
    
    /**
     * 权限申请结果 onRequestPermissionsResult
     * 
     * @param activity 上下文
     * @param requestCode 权限请求码
     * @param permissions 权限列表
     * @param grantResults 权限回调返回
     */

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
            String[] permissions, int[] grantResults) {
        // These results are forwarded to the backend that is active now. That matches the backend
        // that made the request only if the route has not changed since onRequestRunPermission.
        try {
            if (SdkManager.getInstance().isFx()) {
                YH_Platform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } else if (SdkManager.getInstance().isChannelBn()) {
                YH_Platform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } else {
                try {
                    BnChannelSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("申请权限回调接口调用失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 获取AppInfos
     *
     * @param activity 上下文
     */
    public HashMap<String, String> getAppInfos(Activity activity) {
        // Only the channel route asks BnChannelSDK for app info. The Fx and Bn routes always
        // return a new, empty map, so callers get a separate map on each call.
        try {
            if (SdkManager.getInstance().isFx()) {
                return new HashMap<String, String>();
            } else if (SdkManager.getInstance().isChannelBn()) {
                return new HashMap<String, String>();
            } else {
                // There is no inner try here, so a channel failure is only logged, not uploaded,
                // and the empty map below is returned instead.
                return BnChannelSDK.getInstance().getAppInfos(activity);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        // Fallback after an exception, so callers receive a new empty map instead of an error.
        return new HashMap<String, String>();
    }
}
