package com.jaltano.sdk.network;

/**
 * The backend's answer envelope: ret "1" is success.
 */
public class BaseResponse<T> {
    public String ret;
    public String msg;
    public T content;
}
