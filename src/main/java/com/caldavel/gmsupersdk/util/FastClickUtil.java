package com.caldavel.gmsupersdk.util;

public class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 1000;
    /**
     * One static clock shared by every button; 0 lets the first click through.
     */
    private static long lastTime;

    /** True when the last accepted click was less than a second ago; else accepts this one. */
    public static boolean isClick() {
        long now = System.currentTimeMillis();
        if (now - lastTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastTime = now;
        return false;
    }

    /** Forgets the last accepted click, so that the next one is accepted. */
    public static void clearLastTime() {
        // Without this, a click within a second after the last accepted one is dropped.
        lastTime = 0;
    }
}
