package com.caldavel.gmsupersdk.util;

import org.json.JSONObject;

public class JSONObjectUtil {
    /** Whether the value under key is a String (and not a number or another type). */
    public static boolean valueIsString(JSONObject object, String key) {
        // A missing key gives null, hence false; a number given as "5" counts as a String.
        return object.opt(key) instanceof String;
    }
}
