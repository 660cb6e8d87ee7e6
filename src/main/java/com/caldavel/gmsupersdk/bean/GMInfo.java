package com.caldavel.gmsupersdk.bean;

import org.json.JSONObject;

/**
 * The role's info that the game hands to GMHelper.init, read by its JSON keys (token,
 * super_user_id, role_id, ...); a missing key reads as "".
 */
public class GMInfo {
    private final JSONObject json;

    /**
     * The getters read this object at each call. optString gives "" for a missing key and text for
     * a number, e.g. 35 reads as "35".
     */
    public GMInfo(JSONObject json) {
        this.json = json;
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getSuper_user_id() {
        return json.optString("super_user_id");
    }

    public String getRole_id() {
        return json.optString("role_id");
    }

    public String getRole_name() {
        return json.optString("role_name");
    }

    public String getRole_level() {
        return json.optString("role_level");
    }

    public String getCp_role_id() {
        return json.optString("cp_role_id");
    }

    public String getGame_id() {
        return json.optString("game_id");
    }

    public String getServer_id() {
        return json.optString("server_id");
    }

    public String getServer_name() {
        return json.optString("server_name");
    }

    public String getPlatform_id() {
        return json.optString("platform_id");
    }
}
