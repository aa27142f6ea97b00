/*
 * Holds one process-wide flag, false until set, recording whether a third-party channel reported
 * the user as real-named; callers reach it through the shared instance.
 */
package com.jaltano.channel.entity;

/**
 * Whether a third-party channel reported the user as real-named.
 */
public class ChannelRealNameInfoEntity {

    private static final ChannelRealNameInfoEntity instance = new ChannelRealNameInfoEntity();

    private boolean realName;

    public static ChannelRealNameInfoEntity getInstance() {
        return instance;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }
}
