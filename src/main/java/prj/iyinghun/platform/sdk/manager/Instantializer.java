/*
 * Builds the ChannelAPI object for the platform: instantialize wraps a new BN_YingHunSDK in
 * ChannelAPIImp, and that wrapper's base constructor points the inherited handles at the same
 * wrapped object.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.ibn.BN_YingHunSDK;

/**
 * 构建者
 *
 */
public class Instantializer {

    public static ChannelAPI instantialize() {
        return new ChannelAPIImp(new BN_YingHunSDK());
    }

    public static abstract class SingleSDKInstantializer<T extends ChannelAPI> extends ChannelAPI {
        protected T mChannelImp;

        /**
         * 单个Channel SDK 构建者
         */
        public SingleSDKInstantializer(T channelImp) {
            mChannelImp = channelImp;
            /**
             * 初始化没有过默认的都实例化为自己
             */
            iAppStatus = mChannelImp;
            iUpdate = mChannelImp;
            iYH_Update = mChannelImp;
            iPermission = mChannelImp;
        }

    }
    /**
     * 构建者
     *
     */
    public static class ChannelAPIImp extends SingleSDKInstantializer<BN_YingHunSDK> {

        public ChannelAPIImp(BN_YingHunSDK channelImp) {
            super(channelImp);
        }
    }
}
