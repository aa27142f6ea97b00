package com.jaltano.sdk.entity;

import com.google.gson.Gson;

/**
 * One account as the login requests send and answer it and as it is saved on the device. type is
 * "0" for username or guest accounts and "1" for phone accounts.
 */
public class SqlDataEntity {
    public String username;
    public String password;
    public String md5password;
    public String phone;
    public String token;
    public String type;
    public String activateCode;
    public String msg;
    public String user_id;
    public String authorize_code;
    public String openid;
    public boolean isAutoLogin;
    public int needActivateCode;

    public String getJson() {
        return new Gson().toJson(this);
    }
}
