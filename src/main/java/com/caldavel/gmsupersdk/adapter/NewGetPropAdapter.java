/*
 * Lists selectable props from a list of maps, showing each map's icon, amount and name. Each row's
 * button builds a SelectPropBean from that row's map and passes it to dialog.selectMark. Every map
 * needs non-null icon, amount, name, mid and bind values, since each one is read with toString.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.dialog.NewSelectPropDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

public class NewGetPropAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is read directly, so changes to it show after a data-set-changed notice.
     */
    private List<Map<String, Object>> list;
    private NewSelectPropDialog dialog;

    public NewGetPropAdapter(NewSelectPropDialog dialog, Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // One row per map in the list; an empty list shows no rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_getprop"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.propImg = convertView.findViewById(MResource.getIdByName(context, "id", "propImg"));
            viewHolder.propNumTv = convertView.findViewById(MResource.getIdByName(context, "id", "propNumTv"));
            viewHolder.propName = convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            viewHolder.propBtn = convertView.findViewById(MResource.getIdByName(context, "id", "propBtn"));
            convertView.setTag(viewHolder);
        } else {
            // The cast assumes every recycled view was inflated here and so carries a ViewHolder
            // tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Glide shows a thumbnail at half the target size while the full icon loads.
        Glide.with(context).load(list.get(position).get("icon").toString()).thumbnail(0.5f).into(viewHolder.propImg);
        viewHolder.propNumTv.setText(list.get(position).get("amount").toString());
        viewHolder.propName.setText(list.get(position).get("name").toString());
        // The listener is replaced on every bind, so a recycled row acts for its current position
        // and not the one it showed before.
        viewHolder.propBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bean is built at tap time from the map then at that position, with every
                // value turned into a string.
                SelectPropBean selectPropBean = new SelectPropBean();
                selectPropBean.setIcon(list.get(position).get("icon").toString());
                selectPropBean.setMid(list.get(position).get("mid").toString());
                selectPropBean.setAmount(list.get(position).get("amount").toString());
                selectPropBean.setBind(list.get(position).get("bind").toString());
                selectPropBean.setName(list.get(position).get("name").toString());

                dialog.selectMark(selectPropBean);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public RelativeLayout propBtn;
        public ImageView propImg;
        public TextView propNumTv, propName;

    }

}
