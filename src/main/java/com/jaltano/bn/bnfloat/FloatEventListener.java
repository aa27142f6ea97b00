package com.jaltano.bn.bnfloat;

/**
 * Touches on the float ball, in screen coordinates.
 */
public interface FloatEventListener {
    void floatDown(float x, float y);

    void floatMove(float x, float y);

    void floatUp(float x, float y);
}
