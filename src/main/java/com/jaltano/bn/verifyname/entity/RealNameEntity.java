/*
 * Holds a real-name check's token, ID card number and name.
 */
package com.jaltano.bn.verifyname.entity;

public final class RealNameEntity {
    private String token;

    private String idCard;

    private String name;
}
