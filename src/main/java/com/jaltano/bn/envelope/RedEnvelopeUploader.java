package com.jaltano.bn.envelope;

import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;

/**
 * Hands the role to the red envelope service while envelopes are on. The service's address is
 * not part of this build, so the role is only logged.
 */
public class RedEnvelopeUploader {

    private static final RedEnvelopeUploader instance = new RedEnvelopeUploader();

    public static RedEnvelopeUploader getInstance() {
        return instance;
    }

    public void upload(Context context, HashMap<String, Object> roleInfo) {
        BnLog.d("RedEnvelopeUploader", "role for envelopes: " + roleInfo);
    }
}
