package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK's location value; the shell only passes it through.
 */
public class TTLocation {
}
