package com.caldavel.gmsupersdk.base;

import android.content.Context;

import com.caldavel.gmsupersdk.bean.GMInfo;
import com.caldavel.gmsupersdk.listener.ITopupListen;
import com.caldavel.gmsupersdk.listener.TopupListen;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game hands the store: its Activity, the role's info and its top-up listeners.
 */
public class GMHelper {
    private static final String ROLE_INFO_KEY = "role_info";

    /**
     * Set by init; getInfo and SuperUtil.getManifest read through it, so init must come before
     * either.
     */
    public static Context context;
    /** The role's info; null until it is read back from what init stored. */
    public static GMInfo infor;
    public static TopupListen topupListen;
    public static ITopupListen iTopupListen;
    /** Cleared when a failed claim closes the store. */
    public static boolean isExsit;
    private static GMApi api;

    /**
     * The game's one call before it opens the store: its Activity and the role's info as JSON
     * (token, super_user_id, role_id, role_name, role_level, cp_role_id, game_id, server_id,
     * server_name, platform_id). The info is kept in SharedPreferences.
     */
    public static void init(Context activity, String roleInfoJson) {
        context = activity;
        // Kept in SharedPreferences so that getInfo can read it back when infor is null.
        GmStoreSpUtil.put(activity, ROLE_INFO_KEY, roleInfoJson);
        // Clearing the cache makes the next getInfo read the new JSON, so a second init with
        // another role takes effect.
        infor = null;
    }

    /** The role's info, read back from what init stored when infor has been cleared. */
    public static GMInfo getInfo() {
        if (infor == null) {
            try {
                // With nothing stored the default "{}" gives an info whose every getter returns
                // "".
                infor = new GMInfo(new JSONObject((String) GmStoreSpUtil.get(context, ROLE_INFO_KEY, "{}")));
            } catch (JSONException e) {
                // JSON that does not parse also gives an empty info instead of an exception.
                infor = new GMInfo(new JSONObject());
            }
        }
        return infor;
    }

    public static GMApi geApi() {
        // Made on first use and shared from then on.
        if (api == null) {
            api = new GMApi();
        }
        return api;
    }
}
