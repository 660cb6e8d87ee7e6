/*
 * Shows store gift items from string maps with the keys gift_name, gift_num, gift_icon, isSelect
 * and isPurchased. A row whose isSelect is "yes" gets a blue background and swapped text colours,
 * and a row whose isPurchased is "1" shows a purchased mark. Tapping a row passes its position to
 * the dialog's clickSecondListItem; the selection lives in the maps, so the list redraws the new
 * look once the maps change and the adapter is notified.
 */
package com.caldavel.gmsupersdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

public class GmContentBaseAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;
	private NewGMStoreDialog dialog;

	public GmContentBaseAdapter(NewGMStoreDialog dialog, Context context, List<Map<String, String>> list) {
		this.list = list;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// One row per map; the list must not be null.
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so layout params set on the item layout's root are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_gm_content"), null);
			holder = new ViewHolder();
			holder.goodsImg = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "goodsImg"));
			holder.goodsName = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "goodsName"));
			holder.goodsNum = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "goodsNum"));
			holder.rootView = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "rootView"));
			holder.purchasedImg = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "purchasedImg"));
			convertView.setTag(holder);

		} else {

			// A reused row gets its holder back from the tag set when it was built.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.goodsName.setText(list.get(position).get("gift_name").toString());

		holder.goodsNum.setText(list.get(position).get("gift_num").toString());
		Glide.with(context).load(list.get(position).get("gift_icon").toString()).thumbnail(0.5f).into(holder.goodsImg);
		// The isSelect key must be present; any value other than "yes", including "no", draws the
		// unselected look.
		if (list.get(position).get("isSelect").equals("yes")) {
			// Both branches set the background, the count background and both text colours, so a
			// recycled row never keeps the previous row's look.
			holder.rootView.setBackgroundResource(MResource.getIdByName(context, "drawable", "gm_shape_blue"));
			holder.goodsNum.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_edit_yes"));
			// API 23 added getColor with a theme; a null theme gives the plain colour, and older
			// versions use the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.goodsNum.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal"), null));
				holder.goodsName.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite"), null));
			} else {
				holder.goodsNum.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal")));
				holder.goodsName.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite")));
			}
		} else {
			// The unselected look swaps the two text colours, white count and blue name, against
			// the selected one.
			holder.rootView.setBackgroundResource(MResource.getIdByName(context, "drawable", "gm_shape_eeeeee"));
			holder.goodsNum.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_edit"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				holder.goodsNum.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite"), null));
				holder.goodsName.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal"), null));
			} else {
				holder.goodsNum.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite")));
				holder.goodsName.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gmColorBlue_normal")));
			}

		}
		// Only the exact string "1" shows the mark; any other value hides it, which also clears a
		// mark left on a recycled row.
		if (list.get(position).get("isPurchased").equals("1")) {
			holder.purchasedImg.setVisibility(View.VISIBLE);
		} else {
			holder.purchasedImg.setVisibility(View.GONE);
		}
		// Replaced on every bind, so a recycled row reports the position it shows now.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.clickSecondListItem(position);

			}
		});
		return convertView;

	}

	/**
	 * Holds the five views looked up once per built row and kept in its tag.
	 */
	public final class ViewHolder {

		public ImageView goodsImg;
		public TextView goodsName;
		public TextView goodsNum;
		public ImageView purchasedImg;
		public RelativeLayout rootView;

	}

}
