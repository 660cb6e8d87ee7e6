/*
 * Holds the video gift as parsed from the server: the promoted game's details, its video and the
 * item maps it gives. Only video_url and is_get can be read back. GMApi.showVideoAd turns
 * video_url into an ACTION_VIEW intent started in a new task.
 */
package com.caldavel.gmsupersdk.bean;

import java.util.List;
import java.util.Map;

/** The video gift of the voucher tab: the promoted game's video and the items it gives. */
public class VideoGiftBean {
    /**
     * The same element type that LuckAdapter shows; it reads each map's icon, name and amount.
     */
    private List<Map<String, Object>> items;
    private String game_id;
    private String down_link;
    private String game_desc;
    private String game_icon;
    private String game_name;
    /**
     * Passed to Uri.parse in GMApi.showVideoAd, so it must be an address the device can open.
     */
    private String video_url;
    private String video_time;
    private String video_pic;
    private int is_get;

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setDown_link(String down_link) {
        this.down_link = down_link;
    }

    public void setGame_desc(String game_desc) {
        this.game_desc = game_desc;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public void setVideo_pic(String video_pic) {
        this.video_pic = video_pic;
    }

    public int getIs_get() {
        return is_get;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
