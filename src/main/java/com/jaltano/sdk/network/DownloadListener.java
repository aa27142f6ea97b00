package com.jaltano.sdk.network;

/**
 * Progress of a download.
 */
public interface DownloadListener {
}
