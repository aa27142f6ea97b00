package com.jaltano.sdk.entity;

/**
 * Base address of the statistics and crash report server: the backend address set by the
 * "bn.server.url" system property.
 */
public class BnBaseEntity {
    public static String SDK_TJ_DOMAIN_NAME = BnConstant.BASE_URL;
}
