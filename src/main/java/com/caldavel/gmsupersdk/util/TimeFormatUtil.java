package com.caldavel.gmsupersdk.util;

public class TimeFormatUtil {
    /** The time left, given in seconds, as days, hours, minutes and seconds. */
    public static String formatTimeYMD(long seconds) {
        // E.g. 90061 gives 剩余1天1小时1分1秒; a negative input gives negative parts.
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        return "剩余" + days + "天" + hours + "小时" + minutes + "分" + seconds % 60 + "秒";
    }
}
