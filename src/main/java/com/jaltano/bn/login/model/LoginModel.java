package com.jaltano.bn.login.model;

import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.BaseModel;

public class LoginModel extends BaseModel {

    public interface LoginCallBack {
        void finish(SqlDataEntity entity, int code, String msg);
    }

    public interface UserPassCallBack {
        void finish(UsernameEntity entity, int code, String msg);
    }

    public interface SendMessageCallBack {
        void finish(int result, String msg);
    }

    public interface ReplacePwCallBack {
        void finish(SqlDataEntity entity, int result, String msg);
    }

    public void loginFromToken(SqlDataEntity entity, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void loginFromUser(SqlDataEntity entity, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void getUserAndPass(UserPassCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void registerLoginFromVisitor(SqlDataEntity entity, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void sendMessage(String phone, String type, SendMessageCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void loginFromPhone(SqlDataEntity entity, String code, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void registerLoginFromPhone(SqlDataEntity entity, String code, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void registerLoginFromUser(SqlDataEntity entity, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void replacePassword(SqlDataEntity entity, String smsCode, ReplacePwCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }

    public void loginFromChannel(int channelType, String cUid, String sid, String activateCode, LoginCallBack callBack) {
        throw new UnsupportedOperationException("pending: login");
    }
}
