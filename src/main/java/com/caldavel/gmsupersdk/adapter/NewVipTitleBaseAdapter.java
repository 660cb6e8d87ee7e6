/*
 * Reuses the GM category list's rows for the VIP store and only changes where a row's click goes.
 * Each getView rebinds the row's listener to clickFirstListItem2 with that call's position.
 */
package com.caldavel.gmsupersdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;

import java.util.List;
import java.util.Map;

/** The VIP store's categories: the GM list whose rows call clickFirstListItem2. */
public class NewVipTitleBaseAdapter extends GmTitleBaseAdapter {
    private final NewGMStoreDialog dialog;

    public NewVipTitleBaseAdapter(NewGMStoreDialog dialog, Context context, List<Map<String, Object>> list) {
        super(dialog, context, list);
        this.dialog = dialog;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Needs super.getView to tag the row with a ViewHolder. The listener is set on every call,
        // so a recycled row never keeps an old position.
        View view = super.getView(position, convertView, parent);
        ((ViewHolder) view.getTag()).rootView.setOnClickListener(v -> dialog.clickFirstListItem2(position));
        return view;
    }
}
