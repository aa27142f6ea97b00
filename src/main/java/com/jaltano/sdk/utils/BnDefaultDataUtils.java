/*
 * Each method fills null fields in place and returns the object it was given, or a new default
 * object when given null. Callers must use the returned value.
 */
package com.jaltano.sdk.utils;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;

/**
 * Fills what a server answer left out, so callers never meet null.
 */
public class BnDefaultDataUtils {

    public static InitEntity judgeInitEntity(InitEntity entity) {
        if (entity == null) {
            entity = new InitEntity();
        }
        // Only is_verify is defaulted here; the entity's other fields are left as they are.
        if (entity.is_verify == null) {
            entity.is_verify = new InitEntity.IsVerify();
        }
        return entity;
    }

    public static AccountInfoEntity judgeAccountInfo(AccountInfoEntity entity) {
        if (entity == null) {
            entity = new AccountInfoEntity();
        }
        // Blank strings let callers show or compare these fields without null checks.
        if (entity.real_name == null) {
            entity.real_name = "";
        }
        if (entity.real_id == null) {
            entity.real_id = "";
        }
        if (entity.tel_num == null) {
            entity.tel_num = "";
        }
        return entity;
    }
}
