package com.jaltano.bn.login.entity;

/**
 * Guest credentials made by the server.
 */
public class UsernameEntity {
    public String username;
    public String password;
}
