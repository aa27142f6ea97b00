/*
 * Builds every backend address once, when the class is first loaded: BASE_URL comes from the
 * system property or falls back to a local default, and each other address is BASE_URL followed by
 * a fixed path. The fields are not final, but the derived addresses are plain strings computed at
 * load time, so assigning BASE_URL later changes none of them, nor BnBaseEntity's copy.
 */
package com.jaltano.sdk.entity;

/**
 * Addresses of the SDK's backend. The base comes from the system property "bn.server.url", so a
 * run points it at the server it uses.
 */
public class BnConstant {

    /**
     * The property must be set before anything touches this class; a later setting is never read.
     */
    public static String BASE_URL = System.getProperty("bn.server.url", "http://127.0.0.1:8080");

    public static String INIT_URL = BASE_URL + "/sdk/init";
    public static String USER_INFO_URL = BASE_URL + "/sdk/user/info";
    public static String RED_DOT_URL = BASE_URL + "/sdk/float/reddot";
    public static String KICE_URL = BASE_URL + "/sdk/kick";

    public static String LOGIN_TOKEN_URL = BASE_URL + "/sdk/login/token";
    public static String LOGIN_USER_URL = BASE_URL + "/sdk/login/user";
    public static String LOGIN_PHONE_URL = BASE_URL + "/sdk/login/phone";
    public static String LOGIN_CHANNEL_URL = BASE_URL + "/sdk/login/channel";
    public static String GUEST_ACCOUNT_URL = BASE_URL + "/sdk/guest/account";
    public static String GUEST_REGISTER_URL = BASE_URL + "/sdk/guest/register";
    public static String REGISTER_USER_URL = BASE_URL + "/sdk/register/user";
    public static String REGISTER_PHONE_URL = BASE_URL + "/sdk/register/phone";
    public static String SMS_URL = BASE_URL + "/sdk/sms/send";
    public static String RESET_PASSWORD_URL = BASE_URL + "/sdk/password/reset";
    public static String BIND_PHONE_URL = BASE_URL + "/sdk/phone/bind";

    /**
     * These three are the addresses BuyModel posts to for the pay switch, order creation and order
     * status.
     */
    public static String PAY_SWITCH_URL = BASE_URL + "/sdk/pay/switch";
    public static String ORDER_URL = BASE_URL + "/sdk/pay/order";
    public static String ORDER_STATUS_URL = BASE_URL + "/sdk/pay/status";

    /** Pages of the float panel. */
    public static class FragmentType {
        public static final String FLOAT_INDEX = "float_index";
        public static final String FLOAT_PHONE_BIND = "float_phone_bind";
        public static final String FLOAT_REAL_NAME = "float_real_name";
        public static final String FLOAT_ACCOUNT_SAFETY = "float_account_safety";
    }
}
