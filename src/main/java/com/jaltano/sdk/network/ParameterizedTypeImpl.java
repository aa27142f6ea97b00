/*
 * Describes a generic type as a raw class plus its type arguments, so Gson can be given a type
 * such as a response envelope around a chosen content class, which erasure would otherwise hide.
 */
package com.jaltano.sdk.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type such as BaseResponse&lt;T&gt; for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // A null argument array becomes an empty one, so getActualTypeArguments never returns
        // null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        // Null marks a top-level type with no enclosing owner.
        return null;
    }
}
