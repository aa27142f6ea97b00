/*
 * Holds the session's state in one eagerly created instance shared by every caller. Getters hand
 * out the stored objects themselves, so changes made through them are seen everywhere. loginOut
 * clears the account parts but keeps the init answer, isDebug and gameVersion, while init clears
 * only the init answer.
 */
package com.jaltano.sdk.entity;

import java.util.HashMap;

/**
 * Data of the running session: init answer, logged-in account, verification data, role info and
 * account info.
 */
public class BnSdkData {

    private static final BnSdkData instance = new BnSdkData();

    public boolean isDebug;
    public String gameVersion;

    private InitEntity initData;
    private ChannelLoginEntity channelLoginEntity = new ChannelLoginEntity();
    private LoginVerificationEntity loginVerifiData;
    private HashMap<String, Object> userInfo = new HashMap<>();
    private AccountInfoEntity accountInfo;

    private BnSdkData() {
    }

    public static BnSdkData getInstance() {
        return instance;
    }

    public void init() {
        initData = null;
    }

    public InitEntity getInitData() {
        return initData;
    }

    public void setInitData(InitEntity initData) {
        this.initData = initData;
    }

    public ChannelLoginEntity getChannelLoginEntity() {
        return channelLoginEntity;
    }

    public void setChannelLoginEntity(ChannelLoginEntity entity) {
        // A null entity is replaced by an empty one, and loginOut does the same, so
        // getChannelLoginEntity never returns null; its uid stays null until a login sets it.
        this.channelLoginEntity = entity == null ? new ChannelLoginEntity() : entity;
    }

    public LoginVerificationEntity getLoginVerifiData() {
        return loginVerifiData;
    }

    public void setLoginVerifiData(LoginVerificationEntity loginVerifiData) {
        this.loginVerifiData = loginVerifiData;
    }

    public HashMap<String, Object> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HashMap<String, Object> userInfo) {
        // Same rule as the login entity: userInfo is never null, at most empty.
        this.userInfo = userInfo == null ? new HashMap<String, Object>() : userInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    /** Forgets the logged-in account. */
    public void loginOut() {
        channelLoginEntity = new ChannelLoginEntity();
        loginVerifiData = null;
        userInfo = new HashMap<>();
        accountInfo = null;
    }
}
