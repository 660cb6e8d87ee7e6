/*
 * Renders a list of title entries, each a map whose "title" value becomes the row text and whose
 * "isSelect" value sets the styling. The exact string "yes" gives white text on the gm_shape_blue
 * background. Any other value gives gmColorBlue_normal text on gm_shape_eeeeee. Tapping a row
 * passes its position to the owning NewGMStoreDialog through clickFirstListItem, so a change of
 * selection must be written into the list from outside before the rows are redrawn.
 */
package com.caldavel.gmsupersdk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

public class GmTitleBaseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;
    private NewGMStoreDialog dialog;

    public GmTitleBaseAdapter(NewGMStoreDialog dialog,Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Layouts and view ids are found by name at run time through MResource, not through R
            // constants; the holder kept as the tag lets recycled rows skip these lookups.
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_gm_title"), null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "titleTv"));
            holder.rootView = (RelativeLayout)convertView.findViewById(MResource.getIdByName(context, "id", "rootView"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(list.get(position).get("title").toString());
        // Every map needs both keys: a missing "title" or "isSelect" entry makes toString or
        // equals throw a NullPointerException.
        if (list.get(position).get("isSelect").equals("yes")) {
            // The two-argument getColor with a null theme exists from API 23; older devices fall
            // back to the single-argument form.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                holder.titleTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite"),null));
            }else{
                holder.titleTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite")));
            }
            holder.rootView.setBackgroundResource(MResource.getIdByName(context,"drawable","gm_shape_blue"));

        } else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                holder.titleTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal"), null));
            }else{
                holder.titleTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal")));
            }
            holder.rootView.setBackgroundResource(MResource.getIdByName(context,"drawable","gm_shape_eeeeee"));
        }
        // The listener is set again on every bind because a recycled row may have shown another
        // position, and the captured position must match the row now on screen.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.clickFirstListItem(position);
            }
        });

        return convertView;
    }


    public final class ViewHolder {
        public TextView titleTv;
        public RelativeLayout rootView;

    }
}
