package com.jaltano.sdk.ui;

/**
 * Which float panel page to open (targetTo, a BnConstant.FragmentType) and from which page.
 */
public class FragmentIntent {
    public String targetFrom;
    public String targetTo;
    public boolean hideAccountInfoUser;
}
