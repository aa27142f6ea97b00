package com.jaltano.sdk.entity;

import java.util.List;

/**
 * The init answer: orientation, channel switch, advert report flags, update and notice, real-name
 * settings and the float panel's tabs.
 */
public class InitEntity {
    public String orientation;
    public String is_sw_bn;
    public String ks_report;
    public String bd_report;
    public String uc_report;
    public String tt_report;
    public String gdt_report;
    public Update update;
    public Board board;
    public IsVerify is_verify;
    public IsVerifyV3 is_verify_v3;
    public List<FloatSetting> float_setting;

    public static class Update {
        public String status;
        public String link;
        public String update_type;
    }

    public static class Board {
        public String status;
        public String msg;
        public String board_type;
    }

    public static class IsVerify {
        public String open;
    }

    public static class IsVerifyV3 {
        public String open;
        public String fork_limit_pay;
        public String reg_limit;
        public String reg_limit_day;
    }

    /** One tab of the float panel: id 1 account, 2 gifts, 3 site, 4 forum, 5 service. */
    public static class FloatSetting {
        public String id;
        public String url;
    }
}
