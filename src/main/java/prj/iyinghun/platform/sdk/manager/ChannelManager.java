package prj.iyinghun.platform.sdk.manager;

import android.content.Context;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;

/**
 * The platform's view of the channel: advert (GDT) state and the manifest's channel id.
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    public boolean isGdtSdk(Context context) {
        return BnSdkStateManager.getInstance().getGdt();
    }

    /** The channel id the manifest gives, before any switch. */
    public String getOldChannelID() {
        return ManifestUtils.get("YH_CHANNEL_ID");
    }

    public int getIsOpenGdtBuy() {
        return BnSdkData.getInstance().getInitData() != null
                && "1".equals(BnSdkData.getInstance().getInitData().gdt_report) ? 1 : 0;
    }
}
