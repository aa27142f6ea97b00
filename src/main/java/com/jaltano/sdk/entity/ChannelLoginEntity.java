package com.jaltano.sdk.entity;

/**
 * The logged-in account: the SDK uid, the channel's uid, the session id, token and username.
 */
public class ChannelLoginEntity {
    public String token;
    public String sid;
    public String username;
    private String uid;
    private String cUid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    /** The SDK's own uid of the account, the one getUid reports. */
    public void setBnUid(String bnUid) {
        this.uid = bnUid;
    }
}
