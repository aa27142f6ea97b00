/*
 * Process-wide singleton holding mutable SDK state: the callbacks and contexts for init, login,
 * pay and exit, lifecycle markers, login and payment status codes, the current game order id, and
 * per-channel flags. The instance is created lazily by getInstance with double-checked locking on
 * a volatile static field. Most fields are public and are read or written directly by other
 * classes; loginState, LoginHttpResultType, buyState and the order id go through accessors. Only
 * the two login setters are synchronized and log each change, and none of the setters checks the
 * value range.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.statistics.BnLog;

/**
 * sdk状态管理类-单例模式
 */
public class BnSdkStateManager {


    /*************************************  Sdk响应类  *************************************/
    public InitCallBack mInitCallBack;// init
    /**
     * Kept together with mInitCallBack so the init result can be delivered with the context it was
     * started from.
     */
    public Context initContext;// init
    public LoginCallBack loginCallBack;// login
    public Context loginContext;// login
    public PayCallBack payCallBack;// pay
    public Context payContext;// pay
    public Context exitContex;// exit


    /*************************************  Sdk生命周期管理  *************************************/
    /**
     * 应用生命周期：application, 初始化:init    ,注册:register,
     */
    public volatile String sdkLifeCycle;


    /*************************************  Sdk生命周期管理  *************************************/

    public volatile int lifeCycle = 0;//默认为0
    /**
     * A plain label kept alongside the numeric lifeCycle; nothing in this class keeps the two in
     * step.
     */
    public volatile String lifeCycleName = "application";// application activity, 初始化成功:init    ,注册成功:register,

    /**
     * volatile so a change made on one thread is seen on the next read by any other thread.
     */
    public volatile boolean isBackground = false;// 程序是否在后台

    public volatile int kickState = 0; // 0在线，1被踢

    /*************************************  Sdk login状态标志  *************************************/
    private volatile int loginState = 0;// 0未登录，1登陆完成，2注销，3切换账号，4登陆中，5未对接渠道退出游戏
    /**
     * Public and unsynchronized, so callers must set and clear it themselves around the login and
     * logout exits.
     */
    public volatile boolean loginlock = false;//登录锁，防止多次登录 ,(注意:这个锁只专门给登录出口和注销出口用)

    /**
     * Starts at -1 (user cancelled) until setLoginResultType records a result.
     */
    private volatile int LoginHttpResultType = -1;//  0:失败, 1成功, -1用户取消登录, 2登录超时

    /**
     * Values are stored as given; setBuyState does not validate them.
     */
    private volatile int buyState = 0;//是否支付正常完成了，空状态(0)，订单，成功(有信息)，失败(无信息)

    private String bn_order_id = ""; //用于保存游戏订单
    /*************************************  渠道标志  *************************************/
    public String channelType;
    public boolean isBd;// 百度渠道
    public boolean isTouTiao;// 头条渠道
    public boolean isTouTiaoApi;// 头条渠道 api 上报
    public boolean isUc;// uc渠道
    public boolean isKs;// 快手渠道
    public boolean isGdt;// GDT渠道

    /**
     * 网络请求的时候检测，避免多次init，请求
     */
    public boolean uploadStartResult;



    /*************************************  上下文管理  *************************************/
    public Context applicationContext;

    /**
     * 私有化构造函数
     */
    private BnSdkStateManager() {
    }

    /**
     * 这里需要synchronized创建SdkStateManager实例对象
     * synchronized关键字：，标识存在多线程并发，已达到多线程同步效果
     *
     * @return SdkStateManager实例对象
     */
    public static BnSdkStateManager getInstance() {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two threads that passed the first check from both creating an instance.
        if (bnSdkStateManager == null) {
            synchronized (BnSdkStateManager.class) {
                if (bnSdkStateManager == null) {
                    bnSdkStateManager = new BnSdkStateManager();
                }

            }
        }
        return bnSdkStateManager;
    }

    /**
     * volatile makes sure a thread taking the unlocked fast path sees a fully constructed
     * instance.
     */
    private volatile static BnSdkStateManager bnSdkStateManager = null;

    /*************************************  远程http登陆Type  *************************************/
    public synchronized void setLoginResultType(int LoginHttpResultType) {
        // Each change is logged before it is stored, so the log shows every login result code set.
        BnLog.d("Login-ResultType", "the login result type is: " + LoginHttpResultType);
        this.LoginHttpResultType = LoginHttpResultType;
    }
    /**
     * Not synchronized; the volatile field still makes the latest value written by
     * setLoginResultType visible.
     */
    public int getLoginHttpResultType() {
        return this.LoginHttpResultType;
    }

    /*************************************  Sdk登陆状态  *************************************/
    public synchronized void setLoginState(int loginState) {
        // Logged like the result type, so every login state change shows up in the log.
        BnLog.d("Login-State", "the login state is: " + loginState);
        this.loginState = loginState;
    }

    public int getLoginState() {
        // Returns the stored code as given, which may fall outside the 0 to 5 range documented on
        // the field.
        return loginState;
    }

    /*************************************  支付状态  *************************************/
    public void setBuyState(int state) {
        // Unlike the login setters, this write is neither synchronized nor logged.
        this.buyState = state;
    }

    public int getBuyState() {
        return this.buyState;
    }

    /*************************************  头条  *************************************/
    public boolean getTouTiao() {
        // isTouTiao is also public, so this getter and direct field access return the same value.
        return isTouTiao;
    }

    public void setTouTiao(boolean isTouTiao) {
        this.isTouTiao = isTouTiao;
    }
    public boolean isTouTiaoApi() {
        return this.isTouTiaoApi;
    }
    public void setTouTiaoApi(boolean isTouTiaoApi) {
        this.isTouTiaoApi = isTouTiaoApi;
    }
    /*************************************  广点通  *************************************/
    public boolean getGdt() {
        return isGdt;
    }

    public void setGdt(boolean isGdt) {
        this.isGdt = isGdt;
    }

    /*************************************  UC  *************************************/
    public boolean getUc() {
        return isUc;
    }

    public void setUc(boolean isUc) {
        this.isUc = isUc;
    }

    /*************************************  快手  *************************************/
    public boolean getKs() {
        return isKs;
    }

    public void setKs(boolean ks) {
        isKs = ks;
    }

    /*************************************  百度  *************************************/
    public boolean getBd() {
        return isBd;
    }

    public void setBd(boolean bd) {
        isBd = bd;
    }


    /*************************************  保存游戏订单  *************************************/
    public String getBn_order_id() {
        // Holds the last order id set; it starts as "" until setBn_order_id is called.
        return this.bn_order_id;
    }
    public void setBn_order_id(String bn_order_id) {
        this.bn_order_id = bn_order_id;
    }
}
