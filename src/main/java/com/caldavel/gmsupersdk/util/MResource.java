package com.caldavel.gmsupersdk.util;

import android.content.Context;

/**
 * Looks up a resource id by its type and name in the app's package, so that the SDK's code needs
 * no R class of its own.
 */
public class MResource {
    public static int getIdByName(Context context, String type, String name) {
        // Returns 0 when there is no such resource, and findViewById(0) then finds nothing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
