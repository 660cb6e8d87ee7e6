package com.caldavel.gmsupersdk.util;

public class Constant {
    /** Log tag of the store's network results. */
    public static final String tagError = "gmstore";
}
