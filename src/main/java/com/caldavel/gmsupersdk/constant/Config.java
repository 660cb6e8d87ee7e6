package com.caldavel.gmsupersdk.constant;

import org.json.JSONObject;

/** Settings the store's server sends: the seconds left before the limited-gift shop refreshes. */
public class Config {
    private static final Config INSTANCE = new Config();

    /**
     * Seconds left, as the server sends them.
     */
    private int time_shop_refresh;

    public static Config getInstance() {
        return INSTANCE;
    }

    public int getTime_shop_refresh() {
        return time_shop_refresh;
    }

    public void setTime_shop_refresh(int time_shop_refresh) {
        this.time_shop_refresh = time_shop_refresh;
    }

    /** Takes the refresh countdown from the menu answer's "time" object. */
    public void updateTime(JSONObject time) {
        // Keeps the old value when the key is missing or not a number; a text "30" reads as 30.
        time_shop_refresh = time.optInt("time_shop_refresh", time_shop_refresh);
    }
}
