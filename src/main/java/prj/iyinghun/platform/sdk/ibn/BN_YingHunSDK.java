package prj.iyinghun.platform.sdk.ibn;

import com.jaltano.sdk.BnChannelSDK;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * The platform's channel implementation for this SDK: every call goes to BnChannelSDK.
 */
public class BN_YingHunSDK extends ChannelAPI {

    public BN_YingHunSDK() {
        iAppStatus = BnChannelSDK.getInstance();
        iUpdate = BnChannelSDK.getInstance();
        iYH_Update = BnChannelSDK.getInstance();
        iPermission = BnChannelSDK.getInstance();
    }
}
