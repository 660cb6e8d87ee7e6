/*
 * Shows a list of gift packs, each row with one fixed prop, up to three optional prop slots and a
 * buy button, and drives the purchase of a pack. Each row is a map in the shared list that holds
 * JSON arrays of props plus the chosen mids in the optional_select_mid_1..3 keys, so selection
 * state lives in the data rather than in the recycled views. Tapping a slot passes the still
 * unselected optional props to the dialog's setProp, and its callback fills the slot, moves the
 * isSelect flags through setSelectProp and stores the chosen mid. The buy button checks that every
 * shown slot has a mid other than "0", then getOrderId posts a signed order request, and on status
 * 200 goToPay hands the order to SuperHelper's pay API.
 */
package com.caldavel.gmsupersdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAysn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.listener.XianshiPropListent;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.JSONObjectUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;
import com.supersdk.superutil.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XianshiAdapter extends BaseAdapter {
    /**
     * The same object as context, cast once in the constructor and used for string lookups, Glide
     * requests and toasts.
     */
    private Activity activity;
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Supplies the prop picker; each slot tap calls its setProp with a JSON string and a callback.
     */
    private NewGMStoreDialog dialog;
    private String sdk_remark;

    /**
     * The context must be an Activity, or the cast on the last line throws ClassCastException; the
     * list is kept by reference, so the row maps written here are the caller's own maps.
     */
    public XianshiAdapter(NewGMStoreDialog dialog, Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
        activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // One row per map, so every map must carry the keys that getView and the click handlers
        // read.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder pattern runs each findViewById once per inflated view and reuses the result
        // through the view's tag on later binds.
        ViewHolder holder = null;
        if (convertView == null) {
            // The layout, ids, strings and drawables are all looked up through
            // MResource.getIdByName with a type and a name, never through generated R fields.
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_xianshi"), null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "titleTv"));
            holder.subTitleTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "subTitleTv"));
            holder.addTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "addTv"));
            holder.propName = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName"));
            holder.rechargeBtn = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "rechargeBtn"));
            holder.fixedPropNum = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum"));

            holder.propNum_1 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propNum_1"));
            holder.propNum_2 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propNum_2"));
            holder.propNum_3 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propNum_3"));
            holder.propName_1 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_1"));
            holder.propName_2 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_2"));
            holder.propName_3 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_3"));
            holder.fixedImg = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg"));
            holder.getPropImg_1 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_1"));
            holder.getPropImg_2 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_2"));
            holder.getPropImg_3 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "getPropImg_3"));

            holder.propLayout1 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout1"));
            holder.propLayout2 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout2"));
            holder.propLayout3 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout3"));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // gift_name must be present, since toString on a missing value throws NullPointerException
        // and aborts the bind.
        holder.titleTv.setText(list.get(position).get("gift_name").toString());
        // Only element 0 of fixed_gift is shown. If the array is empty, getJSONObject(0) throws,
        // and the JSONException handler below skips this row's isSelect and mid reset as well.
        JSONArray array = (JSONArray) list.get(position).get("fixed_gift");

        try {
            JSONObject fixedObj = array.getJSONObject(0);
            Glide.with(context).load(fixedObj.get("icon").toString()).thumbnail(0.5f).into(holder.fixedImg);
            holder.fixedPropNum.setText(fixedObj.get("amount").toString());

            holder.propName.setVisibility(View.VISIBLE);
            holder.propName.setText(fixedObj.get("name").toString());
            // Every bind clears "isSelect" on all optional items of this row and the chosen mids
            // in the optional_select_mid_* keys, as the slots below go back to the placeholder.
            for (int i = 0; i < ((JSONArray) list.get(position).get("optional_gift")).length(); i++) {
                ((JSONArray) list.get(position).get("optional_gift")).getJSONObject(i).put("isSelect", false);
            }
            list.get(position).put("optional_select_mid_1", "0");
            list.get(position).put("optional_select_mid_2", "0");
            list.get(position).put("optional_select_mid_3", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //0表示没有购买过
        if ((Integer) list.get(position).get("is_buy") == 0) {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_quzhifu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main"));
            holder.rechargeBtn.setEnabled(true);
        } else {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_yilingqu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
            holder.rechargeBtn.setEnabled(false);
        }

        // Recycled views keep the slots, texts and images of the row they last showed, so all
        // three slots are first hidden and given the placeholder icon, then only the needed ones
        // are shown again.
        holder.getPropImg_1.setVisibility(View.GONE);
        holder.propLayout1.setVisibility(View.GONE);
        holder.getPropImg_2.setVisibility(View.GONE);
        holder.propLayout2.setVisibility(View.GONE);
        holder.getPropImg_3.setVisibility(View.GONE);
        holder.propLayout3.setVisibility(View.GONE);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).
                thumbnail(0.5f).into(holder.getPropImg_1);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).
                thumbnail(0.5f).into(holder.getPropImg_2);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).
                thumbnail(0.5f).into(holder.getPropImg_3);

        holder.propName_1.setText("");
        holder.propName_1.setVisibility(View.GONE);
        holder.propNum_1.setText("");

        holder.propName_2.setText("");
        holder.propName_2.setVisibility(View.GONE);
        holder.propNum_2.setText("");


        holder.propName_3.setText("");
        holder.propName_3.setVisibility(View.GONE);
        holder.propNum_3.setText("");

        // optional_num is compared as a string. "1" to "3" show that many slots, and any other
        // value, such as "0", leaves all three hidden.
        switch (list.get(position).get("optional_num").toString()) {
            case "1":
                //道具的个数
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                break;
            case "2":
                //道具的个数
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);
                break;
            case "3":
                //道具的个数
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);
                holder.getPropImg_3.setVisibility(View.VISIBLE);
                holder.propLayout3.setVisibility(View.VISIBLE);
                break;
        }


        //这里判断 所有的道具是否是 固定的 2表示所有不可选 都是固定的
        if (list.get(position).get("is_all_fixed").equals("2")) {
            //如果道具都是固定的，就把 可选礼包的文字隐藏掉
            holder.subTitleTv.setVisibility(View.GONE);
            holder.addTv.setVisibility(View.GONE);
            //如果都是固定的话，把可选的道具更改成 固定道具
            JSONArray array1 = (JSONArray) list.get(position).get("optional_gift");
            try {
                // Fills the slots from optional_gift in order, taking at most the first three
                // entries, and writes each mid into its select key so the buy check passes without
                // any pick. The images are disabled, and a disabled view performs no click, so the
                // listeners set below do nothing for these slots.
                if (array1.length() > 0) {
                    JSONObject object_1 = array1.getJSONObject(0);
                    Glide.with(context).load(object_1.getString("icon"))
                            .thumbnail(0.5f).into(holder.getPropImg_1);
                    holder.getPropImg_1.setEnabled(false);
                    holder.propNum_1.setText(object_1.getString("amount"));
                    holder.propName_1.setVisibility(View.VISIBLE);
                    holder.propName_1.setText(object_1.getString("name"));

                    //设置的时候 把私有的字段加进去
                    list.get(position).put("optional_select_mid_1", object_1.getString("mid"));
                }

                if (array1.length() > 1) {
                    JSONObject object_2 = array1.getJSONObject(1);
                    Glide.with(context).load(object_2.getString("icon"))
                            .thumbnail(0.5f).into(holder.getPropImg_2);
                    holder.getPropImg_2.setEnabled(false);
                    holder.propNum_2.setText(object_2.getString("amount"));
                    holder.propName_2.setVisibility(View.VISIBLE);
                    holder.propName_2.setText(object_2.getString("name"));
                    list.get(position).put("optional_select_mid_2", object_2.getString("mid"));

                }

                if (array1.length() > 2) {
                    JSONObject object_3 = array1.getJSONObject(2);
                    Glide.with(context).load(object_3.getString("icon"))
                            .thumbnail(0.5f).into(holder.getPropImg_3);
                    holder.getPropImg_3.setEnabled(false);
                    holder.propName_3.setVisibility(View.VISIBLE);
                    holder.propName_3.setText(object_3.getString("name"));
                    holder.propNum_3.setText(object_3.getString("amount"));
                    list.get(position).put("optional_select_mid_3", object_3.getString("mid"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A recycled view may come from an all-fixed row with disabled slot images, so all
            // three are enabled again here.
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.addTv.setVisibility(View.VISIBLE);
            holder.getPropImg_1.setEnabled(true);
            holder.getPropImg_2.setEnabled(true);
            holder.getPropImg_3.setEnabled(true);
        }
        // A final copy for the anonymous listeners. The listeners are replaced on every bind, so
        // each captures the current position and the holder now showing it.
        final ViewHolder clickHolder = holder;

        //这里限时把已经设置的道具移除

        holder.getPropImg_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker list from the props whose isSelect is false. Example: three
                // props with one already placed in slot 2 gives a picker of two. The prop now in
                // this slot is excluded as well, so picking it again is not offered.
                JSONArray optional_gift_array = (JSONArray) list.get(position).get("optional_gift");
                JSONArray arrayNew = new JSONArray();
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        // getBoolean throws if an item lacks isSelect, which happens when the bind
                        // reset was skipped; that item is then left out, and for this slot only, a
                        // toast shows the exception message.
                        if (!(object.getBoolean("isSelect"))) {
                            arrayNew.put(object);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
                // The picker gets a JSON string of the filtered props; onPropBuy returns the
                // chosen one as a SelectPropBean.
                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon)
                                .thumbnail(0.5f).into(clickHolder.getPropImg_1);
                        clickHolder.propNum_1.setText(bean.getAmount());
                        clickHolder.propName_1.setVisibility(View.VISIBLE);
                        clickHolder.propName_1.setText(bean.getName());
                        // setSelectProp must run before the key is overwritten, because it reads
                        // the old mid under that key to clear its flag. Trace with slot 1 holding
                        // "5" and "7" picked: 7 becomes true, 5 becomes false, and then the key
                        // becomes "7". In the reverse order, 7 would be set true and then cleared
                        // again.
                        setSelectProp(position, bean.getMid(), "optional_select_mid_1");
                        list.get(position).put("optional_select_mid_1", bean.getMid());
                    }
                });
            }
        });

        holder.getPropImg_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same filter as slot 1, except that a JSONException is only logged, with no
                // toast.
                JSONArray optional_gift_array = (JSONArray) list.get(position).get("optional_gift");
                JSONArray arrayNew = new JSONArray();
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        if (!(object.getBoolean("isSelect"))) {
                            arrayNew.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon)
                                .thumbnail(0.5f).into(clickHolder.getPropImg_2);
                        clickHolder.propNum_2.setText(bean.getAmount());
                        clickHolder.propName_2.setVisibility(View.VISIBLE);
                        clickHolder.propName_2.setText(bean.getName());

                        // The flags are moved before the key is updated, for the same reason as in
                        // slot 1.
                        setSelectProp(position, bean.getMid(), "optional_select_mid_2");
                        list.get(position).put("optional_select_mid_2", bean.getMid());
                    }
                });
            }
        });

        holder.getPropImg_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same filter as slot 1, with errors only logged.
                JSONArray optional_gift_array = (JSONArray) list.get(position).get("optional_gift");
                JSONArray arrayNew = new JSONArray();
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        if (!(object.getBoolean("isSelect"))) {
                            arrayNew.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {

                        Glide.with(context).load(bean.icon)
                                .thumbnail(0.5f).into(clickHolder.getPropImg_3);
                        clickHolder.propNum_3.setText(bean.getAmount());
                        clickHolder.propName_3.setVisibility(View.VISIBLE);
                        clickHolder.propName_3.setText(bean.getName());

                        // Old mid read, new mid flagged, then the key overwritten, in the same
                        // order as the other slots.
                        setSelectProp(position, bean.getMid(), "optional_select_mid_3");
                        list.get(position).put("optional_select_mid_3", bean.getMid());
                    }
                });
            }
        });


        holder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里已经拿到商品的id 了
                //在这里在吧已经选择好的礼包id 信息，固定的id itemId, 和选择的id传过去了
                //把按钮禁用，达到防止快速点击
                if (FastClickUtil.isClick()) {
                    Log.e("zc", "点击过快");
                } else {
                    // The button is disabled before any check. Each failing check enables it again
                    // and returns, so it stays disabled only while an order request is in flight.
                    clickHolder.rechargeBtn.setEnabled(false);
                    // Only the slots shown for optional_num are checked, in slot order, and the
                    // first slot still holding "0" gives its own toast. Any other optional_num
                    // value skips the checks and orders at once.
                    switch (list.get(position).get("optional_num").toString()) {
                        case "1":
                            // "0" is the placeholder written at bind. The stored mids are Strings,
                            // so equals compares text.
                            if (list.get(position).get("optional_select_mid_1").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            break;
                        case "2":
                            if (list.get(position).get("optional_select_mid_1").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }


                            if (list.get(position).get("optional_select_mid_2").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            break;
                        case "3":

                            if (list.get(position).get("optional_select_mid_1").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            if (list.get(position).get("optional_select_mid_2").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }
                            if (list.get(position).get("optional_select_mid_3").equals("0")) {
                                Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx3"), Toast.LENGTH_SHORT).show();
                                clickHolder.rechargeBtn.setEnabled(true);
                                return;
                            }

                            break;
                    }
                    // Reached only when every shown slot holds a real mid; the button stays
                    // disabled until the request ends.
                    getOrderId(position, clickHolder.rechargeBtn);
                }
            }
        });


        return convertView;
    }

    /**
     * Marks the prop whose mid equals newMid as selected and clears the flag on the prop whose mid
     * equals the value now stored under oldPropKey. mid may be a JSON string or number: strings
     * are compared as text, and numbers are compared with the parsed int. Every item that matches
     * is changed, including duplicates.
     */
    public void setSelectProp(int position, String newMid, String oldPropKey) {

        boolean flag;
        boolean flagSelect;

        JSONArray jsonArray = (JSONArray) list.get(position).get("optional_gift");

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);

                // JSONObjectUtil.valueIsString decides the comparison. For a numeric mid, newMid
                // must parse as an int, otherwise NumberFormatException, which is not caught here,
                // leaves the loop.
                if (JSONObjectUtil.valueIsString(object, "mid")) {
                    flag = object.getString("mid").equals(newMid);
                } else {
                    if (object.getInt("mid") == Integer.parseInt(newMid)) {
                        flag = true;
                    } else {
                        flag = false;
                    }

                }

                if (JSONObjectUtil.valueIsString(object, "mid")) {
                    flagSelect = object.getString("mid").equals(list.get(position).get(oldPropKey).toString());
                } else {
                    if (object.getInt("mid") == Integer.parseInt(list.get(position).get(oldPropKey).toString())) {
                        flagSelect = true;
                    } else {
                        flagSelect = false;
                    }

                }


                // The clear runs after the set, so if one item matches both mids it ends
                // unselected.
                if (flag) {
                    object.put("isSelect", true);
                }
                if (flagSelect) {
                    object.put("isSelect", false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the order parameters, signs them, and posts them asynchronously. The result goes to
     * goToPay, or the button is enabled again on error.
     */
    public void getOrderId(final int postion, final TextView textView) {


        String random;
        String sign;
        JSONObject fixed_obj;

        Map<String, Object> params = new HashMap<>();
        try {
            // Player, server and role fields come from GMHelper.getInfo() and are read again for
            // the signature below.
            params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
            params.put("game_id", GMHelper.getInfo().getGame_id());
            params.put("service_id", GMHelper.getInfo().getServer_id());
            params.put("service_name", GMHelper.getInfo().getServer_name());
            params.put("role_id", GMHelper.getInfo().getRole_id());
            params.put("role_name", GMHelper.getInfo().getRole_name());
            params.put("good_id", list.get(postion).get("good_id").toString());

            // A fixed_gift entry with no mid throws here, and the JSONException handler sends no
            // request.
            fixed_obj = (JSONObject) ((JSONArray) list.get(postion).get("fixed_gift")).get(0);
            // goodId | fixedItemId | optionalItemId1 | optionalItemId2 | optionalItemId3
            String remark = list.get(postion).get("good_id").toString() + "|" +
                    fixed_obj.getString("mid") + "|" +
                    list.get(postion).get("optional_select_mid_1").toString() + "|" +
                    list.get(postion).get("optional_select_mid_2").toString() + "|" +
                    list.get(postion).get("optional_select_mid_3").toString();
            Log.i("zc", "remark=" + remark);
            params.put("remark", remark);


            // The current time in milliseconds, as a decimal string, is both sent and signed, so
            // each request has a different signature.
            random = System.currentTimeMillis() + "";
            params.put("random", random);

            String key = "YOUR_SIGN_KEY";
            // The MD5 input is, in this order with no separators: user id, game id, server id,
            // role id, good id, remark, random, key. Changing any field or the order changes the
            // digest.
            sign = MD5.String2MD5Method1(
                    GMHelper.getInfo().getSuper_user_id() +
                            GMHelper.getInfo().getGame_id() +
                            GMHelper.getInfo().getServer_id() +
                            GMHelper.getInfo().getRole_id() +
                            list.get(postion).get("good_id").toString() +
                            remark +
                            random + key);
            params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, MResource.getIdByName(context, "string", "str_jssbsb"), Toast.LENGTH_SHORT).show();
            textView.setEnabled(true);
            return;
        }


        // The request goes to Api.XIANSHI_ORDER and is queued on HttpManager's shared instance;
        // the listener below receives the result.
        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.XIANSHI_ORDER, params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "获取订单号返回的参数是:" + string);
                // The button is enabled on any response before parsing, so a failed order can be
                // retried. is_buy changes only after payment succeeds.
                textView.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // On status 200, the order id and the remark from the server's data are passed
                    // to goToPay in place of the locally built remark; any other status shows the
                    // server's msg.
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        goToPay(postion, textView, data.getString("order_id"), data.getString("remark"));
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks status or data, only clears the
                    // fast-click time so the next tap is accepted.
                    FastClickUtil.clearLastTime();
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);

            }
        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }


    public void goToPay(final int postion, final TextView textView, String order_id, String remark) {
        // gift_money is read as a string; an empty value shows a toast and no payment starts.
        String money = list.get(postion).get("gift_money").toString();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
        } else {
            SupersdkPay supersdkPay = new SupersdkPay();
            // Always one unit. parseFloat turns "6" into 6.0f and throws NumberFormatException on
            // text that is not a number.
            supersdkPay.setCount(1);
            supersdkPay.setGame_order_sn(order_id);
            supersdkPay.setGood_id(list.get(postion).get("good_id").toString());
            supersdkPay.setGood_name(list.get(postion).get("gift_name").toString());
            supersdkPay.setMoney(Float.parseFloat(money));
            supersdkPay.setPay_time(System.currentTimeMillis() + "");
            supersdkPay.setRemark(remark);
            // The payment uses getCp_role_id, while the order request and its signature use
            // getRole_id.
            supersdkPay.setRole_id(GMHelper.getInfo().getCp_role_id());
            supersdkPay.setRole_name(GMHelper.getInfo().getRole_name());
            supersdkPay.setRole_level(GMHelper.getInfo().getRole_level());
            supersdkPay.setService_id(GMHelper.getInfo().getServer_id());
            supersdkPay.setService_name(GMHelper.getInfo().getServer_name());
            // Both failure callbacks only log and clear the fast-click time; the button was
            // already enabled when the order response arrived.
            SuperHelper.geApi().pay(supersdkPay, new PayListen() {

                @Override
                public void defeat(String defeat) {
                    FastClickUtil.clearLastTime();
                    Log.e("zc", "支付上报失败" + defeat);
                }

                @Override
                public void pay_success(String json) {
                    Log.e("zc", "支付上报成功" + json);
                    // Only a successful payment marks the row as claimed and disables the button.
                    // The list entry's is_buy is set too and the rows are bound again, so the
                    // pack stays claimed and a row reused meanwhile shows its own pack.
                    textView.setText(MResource.getIdByName(activity, "string", "str_yilingqu"));
                    textView.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
                    textView.setEnabled(false);
                    list.get(postion).put("is_buy", 1);
                    notifyDataSetChanged();

                }

                @Override
                public void pay_defeat(String string) {
                    FastClickUtil.clearLastTime();
                    Log.e("zc", "支付上报失败" + string);
                }
            });
        }
    }

    /**
     * Holds the views of one inflated row, with slot views numbered 1 to 3 to match the
     * optional_select_mid_1..3 keys.
     */
    public final class ViewHolder {
        public TextView titleTv;
        public ImageView fixedImg;
        public TextView fixedPropNum;
        public TextView propName;
        public TextView subTitleTv;
        public TextView rechargeBtn;
        public TextView addTv;
        public TextView propNum_1;
        public TextView propNum_2;
        public TextView propNum_3;
        public TextView propName_1;
        public TextView propName_2;
        public TextView propName_3;
        public ImageView getPropImg_1;
        public ImageView getPropImg_2;
        public ImageView getPropImg_3;
        /**
         * The containers shown or hidden by optional_num; the slot images are toggled along with
         * them.
         */
        public RelativeLayout propLayout1;
        public RelativeLayout propLayout2;
        public RelativeLayout propLayout3;
    }
}
