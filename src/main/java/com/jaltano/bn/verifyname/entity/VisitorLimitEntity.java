package com.jaltano.bn.verifyname.entity;

/**
 * Date (yyyy-MM-dd) of the last guest registration on this device.
 */
public class VisitorLimitEntity {
    public String b;
}
