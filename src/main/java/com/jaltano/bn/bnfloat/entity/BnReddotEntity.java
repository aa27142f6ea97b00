/*
 * Gson model mapping the JSON key "1" to typeid.
 */
package com.jaltano.bn.bnfloat.entity;

import com.google.gson.annotations.SerializedName;

public class BnReddotEntity
{
    @SerializedName("1")
    public String typeid;
}
