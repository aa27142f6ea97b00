/*
 * Holds the data of one advert report in three parts created along with the entity, so a caller
 * fills only the part its event needs; AdvertSDK reads login.uid in setUid, the buy fields in buy
 * and register.type in signUp.
 */
package com.jaltano.sdk.advert.entity;

/**
 * What an advert report carries: the login, a purchase or a registration.
 */
public class AdvertEntity {
    public Login login = new Login();
    public Buy buy = new Buy();
    public Register register = new Register();

    public static class Login {
        public String uid;
    }

    public static class Buy {
        public String productName;
        public String productID;
        public String buyPlatform;
        public boolean isSuccess;
        public int amount;
        public String bn_order_id;
    }

    public static class Register {
        public String type;
        public boolean isSuccess;
        public boolean isRepeat;
    }
}
