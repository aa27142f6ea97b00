package com.jaltano.sdk.entity;

/**
 * The game server's login verification data handed to loginRsp.
 */
public class LoginVerificationEntity {
    public String accessToken;
    public String userId;
}
