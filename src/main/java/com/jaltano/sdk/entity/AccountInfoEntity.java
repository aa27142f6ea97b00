package com.jaltano.sdk.entity;

/**
 * The account's bound phone and real name, from the user info request.
 */
public class AccountInfoEntity {
    public String real_name;
    public String real_id;
    public String tel_num;
}
