package com.caldavel.gmsupersdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.caldavel.gmsupersdk.base.GMHelper;

public class SuperUtil {
    /**
     * Reads the application meta-data named key (e.g. "Super_Game_ID") of the context handed to
     * GMHelper, as text; "" when it is missing.
     */
    public static String getManifest(String key) {
        // Needs GMHelper.init first; before it, context is null and this throws.
        Context context = GMHelper.context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return "";
            }
            // A number in the meta-data, e.g. 7, comes back as "7".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
