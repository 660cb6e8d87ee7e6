/*
 * Lists selectable props read from maps with the keys icon, amount, name, mid and bind, one row
 * per map. The list is stored as given, so changes to it show once the adapter is notified.
 * Tapping a row's button copies that row's map into a SelectPropBean and passes it to the dialog's
 * selectMark.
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

public class GetPropAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;
    private Context context;
    private NewSelectPropDialog dialog;
    public GetPropAdapter(NewSelectPropDialog dialog, Context context, List<Map<String, Object>> list){
        this.list=list;
        this.context=context;
        this.dialog=dialog;
    }
    @Override
    public int getCount() {
        // One row per map; the list given to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_getprop"), parent, false);
            holder = new ViewHolder();

            holder.propImg = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "propImg"));
            holder.propNumTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propNumTv"));
            holder.propName = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            holder.propBtn=(RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propBtn"));
            convertView.setTag(holder);

        }
        else {
            // A reused row gets its holder back from the tag set when it was built.
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is turned into text with toString, so numeric amounts or ids from JSON work
        // as well as strings.
        Glide.with(context).load(list.get(position).get("icon").toString()).thumbnail(0.5f).into(holder.propImg);
        holder.propNumTv.setText(list.get(position).get("amount").toString());
        holder.propName.setText(list.get(position).get("name").toString());
        // The listener is replaced on every bind, so a recycled row reports its current position;
        // the map at that position is read when the tap happens.
        holder.propBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPropBean bean=new SelectPropBean();
                bean.setIcon(list.get(position).get("icon").toString());
                bean.setMid(list.get(position).get("mid").toString());
                bean.setAmount(list.get(position).get("amount").toString());
                bean.setBind(list.get(position).get("bind").toString());
                bean.setName(list.get(position).get("name").toString());
                dialog.selectMark(bean);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        public ImageView propImg;
        public TextView  propNumTv;
        public TextView  propName;
        public RelativeLayout propBtn;
    }
}
