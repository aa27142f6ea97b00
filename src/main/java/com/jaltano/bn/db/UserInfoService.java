package com.jaltano.bn.db;

import com.jaltano.sdk.entity.SqlDataEntity;

public class UserInfoService {

    public static SqlDataEntity getLastData() {
        throw new UnsupportedOperationException("pending: login");
    }

    public static int getCount() {
        throw new UnsupportedOperationException("pending: login");
    }

    public static boolean isHaveUser(String username) {
        throw new UnsupportedOperationException("pending: login");
    }

    public static boolean isHavePhone(String phone) {
        throw new UnsupportedOperationException("pending: login");
    }

    public static void updateFromUsername(SqlDataEntity entity) {
        throw new UnsupportedOperationException("pending: login");
    }

    public static void updateFromPhone(SqlDataEntity entity) {
        throw new UnsupportedOperationException("pending: login");
    }

    public static void insertAll(SqlDataEntity entity) {
        throw new UnsupportedOperationException("pending: login");
    }

    public static void filterDataFromPhone(String phone) {
        throw new UnsupportedOperationException("pending: login");
    }
}
