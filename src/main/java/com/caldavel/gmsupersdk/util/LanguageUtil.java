package com.caldavel.gmsupersdk.util;

import java.util.Locale;

public class LanguageUtil {
    /** Whether the device language is Korean. */
    public static boolean isKO() {
        // Reads the default locale at each call; the region is ignored, so ko-KR also counts.
        return "ko".equals(Locale.getDefault().getLanguage());
    }
}
