/*
 * Finds the platform method SystemProperties.get(String, String) by reflection once in the
 * constructor, so newInstance throws when it is absent. getProperty treats an empty result or a
 * failed call as unset and returns defaultValue.
 */
package com.jaltano.sdk.utils;

import java.lang.reflect.Method;

/**
 * Reads system properties.
 */
public class BuildProperties {

    private final Method getter;

    private BuildProperties() throws Exception {
        getter = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
    }

    public static BuildProperties newInstance() throws Exception {
        return new BuildProperties();
    }

    public String getProperty(String key, String defaultValue) {
        try {
            // Passing "" as the platform default makes an unset property and an empty one both
            // fall back to defaultValue.
            String value = (String) getter.invoke(null, key, "");
            return value == null || value.isEmpty() ? defaultValue : value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
