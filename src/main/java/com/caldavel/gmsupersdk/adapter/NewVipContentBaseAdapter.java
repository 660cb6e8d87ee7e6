/*
 * Reuses the GM item grid's cells for the VIP store and only changes where a cell's click goes.
 * Each getView rebinds the row's listener to clickSecondListItem2 with that call's position.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;

import java.util.List;
import java.util.Map;

/** The VIP store's items: the GM grid whose cells call clickSecondListItem2. */
public class NewVipContentBaseAdapter extends GmContentBaseAdapter {
    private final NewGMStoreDialog dialog;

    public NewVipContentBaseAdapter(NewGMStoreDialog dialog, Context context, List<Map<String, String>> list) {
        super(dialog, context, list);
        this.dialog = dialog;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Needs super.getView to tag the row with a ViewHolder. The listener is set on every call,
        // so a recycled cell never keeps an old position.
        View view = super.getView(position, convertView, parent);
        ((ViewHolder) view.getTag()).rootView.setOnClickListener(v -> dialog.clickSecondListItem2(position));
        return view;
    }
}
