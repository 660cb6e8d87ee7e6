/*
 * Shows a list of item maps as rows of icon, name and amount. Row i is backed by list.get(i) and
 * its id is i. Each getView call fills the reused or newly inflated row from that map, so a
 * recycled row never keeps another item's texts.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

/** The items of the daily lucky gift and of the video gift: icon, name and amount. */
public class LuckAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map is read by the keys icon, name and amount. A missing key shows as the text "null",
     * because String.valueOf is used.
     */
    private List<Map<String, Object>> list;

    public LuckAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with attachToRoot false: the list adds the row itself, and the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_getprop"), parent, false);
        }
        Map<String, Object> item = list.get(position);
        ImageView propImg = convertView.findViewById(MResource.getIdByName(context, "id", "propImg"));
        Glide.with(context).load(String.valueOf(item.get("icon"))).thumbnail(0.5f).into(propImg);
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName"))).setText(String.valueOf(item.get("name")));
        ((TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propNumTv"))).setText(String.valueOf(item.get("amount")));
        return convertView;
    }
}
