package com.jaltano.bn.bnfloat.envelope;

import android.content.Context;

import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.EmulatorManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

/**
 * The red envelope feature: on when the game ships its envelope ball config
 * (bnsdk/config/img/bn_env/env_config.json). Envelopes may not run on an emulator.
 */
public class EnvelopeManager {

    private static final EnvelopeManager instance = new EnvelopeManager();

    private boolean enabled;

    public static EnvelopeManager getInstance() {
        return instance;
    }

    public void init() {
        enabled = !StringUtils.isEmpty(AssetsUtils.getFile(SdkManager.getInstance().getAppContext(),
                "bnsdk/config/img/bn_env/env_config.json"));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRedEnvelopeEnabled() {
        return enabled;
    }

    /** True when envelopes are on and this device is an emulator. */
    public boolean checkEmulator(Context context) {
        return enabled && EmulatorManager.getInstance().isEmulator(context);
    }
}
