/*
 * One shared, mutable set of report values with chained setters, such as
 * getInstance().setEvent(e).setMsg(m), handed to BnCrashLib's init and doErrUploadEvent. Because
 * the instance is shared, values set for one event stay in place for the next until they are
 * overwritten.
 */
package com.jaltano.nativecrashcatching.entity;

/**
 * Values of a crash report: app, business, channel, SDK version, report address, event, message,
 * user and class (the place where it happened).
 */
public class CrashInitData {

    private static final CrashInitData instance = new CrashInitData();

    /**
     * Each field starts empty, so a value that was never set is sent as an empty form field rather
     * than being left out.
     */
    public String appId = "";
    public String bis = "";
    public String ch = "";
    public String sdkv = "";
    /**
     * Left empty, it keeps BnCrashLib's stored address for events.
     */
    public String doMain = "";
    public String event = "";
    public String msg = "";
    public String uid = "";
    public String cls = "";

    public static CrashInitData getInstance() {
        return instance;
    }

    public CrashInitData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CrashInitData setBis(String bis) {
        this.bis = bis;
        return this;
    }

    public CrashInitData setCh(String ch) {
        this.ch = ch;
        return this;
    }

    public CrashInitData setSdkv(String sdkv) {
        this.sdkv = sdkv;
        return this;
    }

    public CrashInitData setDoMain(String doMain) {
        this.doMain = doMain;
        return this;
    }

    public CrashInitData setEvent(String event) {
        this.event = event;
        return this;
    }

    public CrashInitData setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public CrashInitData setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public CrashInitData setCls(String cls) {
        this.cls = cls;
        return this;
    }
}
