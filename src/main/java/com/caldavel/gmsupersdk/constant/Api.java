package com.caldavel.gmsupersdk.constant;

/**
 * The store server's addresses. They all stand under one base address, a setting that the game
 * gives with setBaseUrl.
 */
public class Api {
    /**
     * Not final: setBaseUrl rewrites all of them.
     */
    public static String GM_INDEX;
    public static String GMSTORE_INIT;
    public static String GMSTORE_INDEX;
    public static String VIP_INDEX;
    public static String VIPSTORE_INIT;
    public static String VIPSTORE_INDEX;
    public static String TIMESTORE_INDEX;
    public static String MENU_NEW_INDEX;
    public static String LEVEL_STORE_GOODSNEW;
    public static String LEVEL_STORE_ORDER;
    public static String XIANSHI_ORDER;
    /** Ends with the query key of the game id: the caller appends the id and the other keys. */
    public static String LUCK_INDEX;
    public static String GET_LUCK;
    public static String FREE_VIDEO_GIFT;

    static {
        // Gives every address a value before any setBaseUrl call.
        setBaseUrl("http://localhost:8090/");
    }

    /** Points every address at the server under base (e.g. "http://host:port/"). */
    public static void setBaseUrl(String base) {
        GM_INDEX = base + "gm/index";
        GMSTORE_INIT = base + "gmstore/init";
        GMSTORE_INDEX = base + "gmstore/index";
        VIP_INDEX = base + "vip/index";
        VIPSTORE_INIT = base + "vipstore/init";
        VIPSTORE_INDEX = base + "vipstore/index";
        TIMESTORE_INDEX = base + "timestore/index";
        MENU_NEW_INDEX = base + "menu/new_index";
        LEVEL_STORE_GOODSNEW = base + "levelstore/goodsnew";
        LEVEL_STORE_ORDER = base + "levelstore/order";
        XIANSHI_ORDER = base + "timestore/order";
        // Ends with "game_id=" so the caller's id completes the query.
        LUCK_INDEX = base + "luck/index?game_id=";
        GET_LUCK = base + "luck/get";
        FREE_VIDEO_GIFT = base + "video/free_gift";
    }
}
