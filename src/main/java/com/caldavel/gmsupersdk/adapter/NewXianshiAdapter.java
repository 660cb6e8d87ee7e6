/*
 * Drives a list of gift packages inside a store dialog. Each row shows one fixed prize, taken from
 * the first entry of its fixed-gift array, and up to three optional slots that are either filled
 * from the data or picked by the user through the dialog. Each pick is recorded in two places: on
 * the row's bean as optional_select_mid_1..3, where "0" means empty, and as an "isSelect" flag on
 * the matching optional-gift JSON object, so a slot's picker leaves out items another slot holds.
 * The pay button checks that every visible slot has a pick, then getOrderId posts a signed order
 * request. On status 200, goToPay passes the returned order id and remark to SuperHelper's pay
 * API, and a successful payment marks the bean bought and redraws the list.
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
import com.caldavel.gmsupersdk.bean.XianshiBean;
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

public class NewXianshiAdapter extends BaseAdapter {

    private Context context;
    private List<XianshiBean> list;
    /**
     * Same object as context, cast once in the constructor so Activity-only calls like getString
     * can be made.
     */
    private Activity activity;
    /**
     * Owner of the item picker; each slot click hands it a JSON string of the items still free and
     * gets the pick back through XianshiPropListent.
     */
    private NewGMStoreDialog dialog;

    public NewXianshiAdapter(NewGMStoreDialog dialog, Context context, List<XianshiBean> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
        // Throws ClassCastException at construction if the context passed in is not an Activity.
        this.activity = (Activity) context;
    }

    @Override
    public int getCount() {
        // Row count reads the list directly, so the list must be non-null, and any change to it
        // needs notifyDataSetChanged to show.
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
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in a ViewHolder tag. Recycled rows
        // reuse that holder, so every text, visibility and enabled state below is reset on each
        // bind.
        if (convertView == null) {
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
        holder.titleTv.setText(list.get(position).getGift_name());
        JSONArray fixed_gift = list.get(position).getFixed_gift();
        JSONObject jsonObject = null;
        try {
            // Only the first fixed-gift entry is displayed. On an empty array this throws
            // JSONException, which is caught below, and the option reset in the same try block is
            // then skipped as well.
            jsonObject = fixed_gift.getJSONObject(0);
            Glide.with(context).load(jsonObject.get("icon").toString()).thumbnail(0.5f).into(holder.fixedImg);
            holder.fixedPropNum.setText(jsonObject.get("amount").toString());
            holder.propName.setVisibility(View.VISIBLE);
            holder.propName.setText(jsonObject.get("name").toString());
            // Each bind clears every isSelect flag and sets all three selected mids back to "0". A
            // row therefore starts with no optional picks whenever it is drawn, and only the
            // preset branch below fills the mids again.
            for (int i = 0; i < list.get(position).getOptional_gift().length(); i++) {
                list.get(position).getOptional_gift().getJSONObject(i).put("isSelect", false);

            }
            list.get(position).setOptional_select_mid_1("0");
            list.get(position).setOptional_select_mid_2("0");
            list.get(position).setOptional_select_mid_3("0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // is_buy 0 enables the button with the shape_main background. Any other value shows the
        // same text and disabled shape_main_no look that pay_success applies after a purchase.
        if (list.get(position).getIs_buy() == 0) {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_quzhifu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main"));
            holder.rechargeBtn.setEnabled(true);
        } else {
            holder.rechargeBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_yilingqu")));
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
            holder.rechargeBtn.setEnabled(false);
        }

        // All three slots are hidden first so a recycled row cannot keep slots shown by an earlier
        // bind.
        holder.getPropImg_1.setVisibility(View.GONE);
        holder.propLayout1.setVisibility(View.GONE);
        holder.getPropImg_2.setVisibility(View.GONE);
        holder.propLayout2.setVisibility(View.GONE);
        holder.getPropImg_3.setVisibility(View.GONE);
        holder.propLayout3.setVisibility(View.GONE);
        //礼包可选道具个数
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_1);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_2);
        Glide.with(activity).load(MResource.getIdByName(context, "drawable", "gm_ic_prop")).thumbnail(0.5f).into(holder.getPropImg_3);
        // Names are hidden and counts emptied so a recycled row shows no stale picks.
        holder.propName_1.setText("");
        holder.propName_1.setVisibility(View.GONE);
        holder.propNum_1.setText("");
        holder.propName_2.setText("");
        holder.propName_2.setVisibility(View.GONE);
        holder.propNum_2.setText("");
        holder.propName_3.setText("");
        holder.propName_3.setVisibility(View.GONE);
        holder.propNum_3.setText("");
        // optional_num is a string. For "1" to "3", that many slots are shown, starting from slot
        // 1. "0" and any other string leave all slots hidden.
        switch (list.get(position).getOptional_num()) {
            case "1":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.getPropImg_1.setVisibility(View.VISIBLE);
                holder.propLayout1.setVisibility(View.VISIBLE);
                holder.getPropImg_2.setVisibility(View.VISIBLE);
                holder.propLayout2.setVisibility(View.VISIBLE);
                holder.getPropImg_3.setVisibility(View.VISIBLE);
                holder.propLayout3.setVisibility(View.VISIBLE);
                break;
            case "0":
                break;
        }
        //礼包可选的道具是否固定
        if (list.get(position).getIs_all_fixed().equals("2")) {
            holder.subTitleTv.setVisibility(View.GONE);
            holder.addTv.setVisibility(View.GONE);

            JSONArray array = list.get(position).getOptional_gift();

            try {
                // How many slots are filled here depends only on the array length, not on
                // optional_num. For example, a two-item array fills slots 1 and 2 and leaves mid_3
                // at "0".
                if (array.length() > 0) {
                    JSONObject object_1 = array.getJSONObject(0);
                    Glide.with(context).load(object_1.getString("icon")).thumbnail(0.5f).into(holder.getPropImg_1);
                    holder.getPropImg_1.setEnabled(false);
                    holder.propNum_1.setText(object_1.getString("amount"));
                    holder.propName_1.setVisibility(View.VISIBLE);
                    holder.propName_1.setText(object_1.getString("name"));
                    // Only the bean's mid is set in this branch; the objects' isSelect flags stay
                    // false.
                    list.get(position).setOptional_select_mid_1(object_1.getString("mid"));
                }
                if (array.length() > 1) {
                    JSONObject object_2 = array.getJSONObject(1);
                    Glide.with(context).load(object_2.getString("icon")).thumbnail(0.5f).into(holder.getPropImg_2);
                    holder.getPropImg_2.setEnabled(false);
                    holder.propNum_2.setText(object_2.getString("amount"));
                    holder.propName_2.setVisibility(View.VISIBLE);
                    holder.propName_2.setText(object_2.getString("name"));
                    list.get(position).setOptional_select_mid_2(object_2.getString("mid"));
                }
                if (array.length() > 2) {
                    JSONObject object_3 = array.getJSONObject(2);
                    Glide.with(context).load(object_3.getString("icon")).thumbnail(0.5f).into(holder.getPropImg_3);
                    holder.getPropImg_3.setEnabled(false);
                    holder.propName_3.setVisibility(View.VISIBLE);
                    holder.propName_3.setText(object_3.getString("name"));
                    holder.propNum_3.setText(object_3.getString("amount"));
                    list.get(position).setOptional_select_mid_3(object_3.getString("mid"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.addTv.setVisibility(View.VISIBLE);
            holder.getPropImg_1.setEnabled(true);
            holder.getPropImg_2.setEnabled(true);
            holder.getPropImg_3.setEnabled(true);
        }

        // A new listener is set on every bind and captures this bind's position and holder,
        // replacing the one set for the row's previous content.
        holder.getPropImg_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray optional_gift_array = list.get(position).getOptional_gift();
                final JSONArray arrayNew = new JSONArray();
                // Builds the picker's choices from items not held by any slot. An entry without a
                // boolean isSelect throws, its message is shown in a toast, and that entry is
                // skipped.
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        if (!object.getBoolean("isSelect")) {
                            arrayNew.put(object);
                        }

                    } catch (JSONException e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                // Example: with gifts A, B and C, and B already held by slot 2, slot 1's picker is
                // offered A and C. The callback then shows the chosen item in slot 1.
                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_1);
                        holder.propNum_1.setText(bean.getAmount());
                        holder.propName_1.setVisibility(View.VISIBLE);
                        holder.propName_1.setText(bean.getName());
                        // setSelectProp must run before mid_1 is overwritten, because it reads the
                        // old mid_1 to clear the previous pick's flag. Reversing these two lines
                        // would leave the old item marked as taken.
                        setSelectProp(position, bean.getMid(), 1);
                        list.get(position).setOptional_select_mid_1(bean.getMid());
                    }
                });
            }
        });
        // Same flow as slot 1, but a JSON error on an entry is only logged before that entry is
        // skipped.
        holder.getPropImg_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray optional_gift_array = list.get(position).getOptional_gift();
                final JSONArray arrayNew = new JSONArray();
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        if (!object.getBoolean("isSelect")) {
                            arrayNew.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_2);
                        holder.propNum_2.setText(bean.getAmount());
                        holder.propName_2.setVisibility(View.VISIBLE);
                        holder.propName_2.setText(bean.getName());
                        // The same ordering holds here: the flags are swapped using the old mid_2
                        // before the bean stores the new one.
                        setSelectProp(position, bean.getMid(), 2);
                        list.get(position).setOptional_select_mid_2(bean.getMid());
                    }
                });

            }
        });
        // Slot 3 follows the slot 2 flow, writing to the third set of views and to mid_3.
        holder.getPropImg_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray optional_gift_array = list.get(position).getOptional_gift();
                final JSONArray arrayNew = new JSONArray();
                for (int i = 0; i < optional_gift_array.length(); i++) {
                    try {
                        JSONObject object = optional_gift_array.getJSONObject(i);
                        if (!object.getBoolean("isSelect")) {
                            arrayNew.put(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.setProp(arrayNew.toString(), new XianshiPropListent() {
                    @Override
                    public void onPropBuy(SelectPropBean bean) {
                        Glide.with(context).load(bean.icon).thumbnail(0.5f).into(holder.getPropImg_3);
                        holder.propNum_3.setText(bean.getAmount());
                        holder.propName_3.setVisibility(View.VISIBLE);
                        holder.propName_3.setText(bean.getName());
                        // setSelectProp reads the old mid_3, so it runs before mid_3 is replaced.
                        setSelectProp(position, bean.getMid(), 3);
                        list.get(position).setOptional_select_mid_3(bean.getMid());
                    }
                });
            }
        });
        holder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that FastClickUtil reports as too soon after the last one is dropped and
                // only logged.
                if (FastClickUtil.isClick()) {
                    Log.e("zc", "点击过快");
                    return;
                }
                // The button is disabled at once to block double submits. Every early return below
                // re-enables it, and the async callbacks in getOrderId re-enable it later.
                holder.rechargeBtn.setEnabled(false);
                // The required picks match the visible slot count. Example: optional_num "2" with
                // mid_1 "5" and mid_2 "0" shows the second-slot toast and sends no order. For "0",
                // or a value matching no case, the order goes ahead directly.
                switch (list.get(position).getOptional_num()) {
                    case "1":
                        if (list.get(position).getOptional_select_mid_1().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        break;
                    case "2":
                        if (list.get(position).getOptional_select_mid_1().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        if (list.get(position).getOptional_select_mid_2().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        break;
                    case "3":
                        if (list.get(position).getOptional_select_mid_1().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx1"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        if (list.get(position).getOptional_select_mid_2().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx2"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        if (list.get(position).getOptional_select_mid_3().equals("0")) {
                            Toast.makeText(context, MResource.getIdByName(context, "string", "str_qxzzx3"), Toast.LENGTH_SHORT).show();
                            holder.rechargeBtn.setEnabled(true);
                            return;
                        }
                        break;
                    case "0":
                        break;
                }
                // Reached only when every required slot holds a non-"0" mid.
                getOrderId(position, holder.rechargeBtn);
            }
        });
        return convertView;
    }

    /**
     * Moves a slot's pick within the row's optional gifts. The object whose mid equals the new mid
     * gets isSelect true, and the object matching the slot's current mid gets false. Each
     * comparison follows the JSON value's type: string equality if "mid" is a string, otherwise an
     * int compare after Integer.parseInt. A non-numeric mid in that int path throws
     * NumberFormatException, which is not caught here.
     */
    public void setSelectProp(int position, String mid, int key) {
        JSONArray jsonArray = list.get(position).getOptional_gift();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                boolean mMid = false;
                if (JSONObjectUtil.valueIsString(object, "mid")) {
                    mMid = object.getString("mid").equals(mid);
                } else {
                    mMid = object.getInt("mid") == Integer.parseInt(mid);
                }
                boolean oMid = false;
                // key 1 to 3 selects which slot's current mid to release. Any other key releases
                // nothing.
                switch (key) {
                    case 1:
                        if (JSONObjectUtil.valueIsString(object, "mid")) {
                            oMid = object.getString("mid").equals(list.get(position).getOptional_select_mid_1());
                        } else {
                            oMid = object.getInt("mid") == Integer.parseInt(list.get(position).getOptional_select_mid_1());
                        }
                        break;
                    case 2:
                        if (JSONObjectUtil.valueIsString(object, "mid")) {
                            oMid = object.getString("mid").equals(list.get(position).getOptional_select_mid_2());
                        } else {
                            oMid = object.getInt("mid") == Integer.parseInt(list.get(position).getOptional_select_mid_2());
                        }
                        break;
                    case 3:
                        if (JSONObjectUtil.valueIsString(object, "mid")) {
                            oMid = object.getString("mid").equals(list.get(position).getOptional_select_mid_3());
                        } else {
                            oMid = object.getInt("mid") == Integer.parseInt(list.get(position).getOptional_select_mid_3());
                        }
                        break;
                }

                // The set runs before the clear. If the user re-picks the item the slot already
                // holds, both tests are true, the clear wins, and that item ends with isSelect
                // false.
                if (mMid) {
                    object.put("isSelect", true);
                }
                if (oMid) {
                    object.put("isSelect", false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the order request from the current role info and this row's picks, signs it, and
     * posts it to Api.XIANSHI_ORDER. The reply is handled asynchronously by the listener below.
     */
    public void getOrderId(final int postion, final TextView textView) {
        GMHelper.infor = null;
        Map<String, Object> params = new HashMap<>();
        String key = "YOUR_SIGN_KEY";
        try {
            params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
            params.put("game_id", GMHelper.getInfo().getGame_id());
            params.put("service_id", GMHelper.getInfo().getServer_id());
            params.put("service_name", GMHelper.getInfo().getServer_name());
            params.put("role_id", GMHelper.getInfo().getRole_id());
            params.put("role_name", GMHelper.getInfo().getRole_name());
            params.put("good_id", list.get(postion).getGood_id().toString());
            // The first fixed gift supplies the fixed mid. An empty array throws JSONException,
            // which leads to the toast and re-enable in the catch.
            JSONObject fixed_obj = (JSONObject) list.get(postion).getFixed_gift().get(0);
            // The remark has the format good_id|fixed mid|mid_1|mid_2|mid_3, with unused slots
            // left as "0". Example: good 12, fixed mid 7 and one slot holding 30 give
            // "12|7|30|0|0".
            String remark = list.get(postion).getGood_id() + "|" + fixed_obj.getString("mid") + "|" + list.get(postion).getOptional_select_mid_1() +
                    "|" + list.get(postion).getOptional_select_mid_2() + "|" + list.get(postion).getOptional_select_mid_3();
            Log.i("zc", "remark=" + remark);
            params.put("remark", remark);

            // The current time in milliseconds is sent and also fed into the signature, so every
            // request gets a different sign.
            String random = System.currentTimeMillis() + "";
            params.put("random", random);

            // The sign is the MD5 of super_user_id, game_id, server_id, role_id, good_id, remark,
            // random and key concatenated with no separators. service_name and role_name are sent
            // but not signed, and changing the order of the parts changes the digest.
            String sign = MD5.String2MD5Method1(GMHelper.getInfo().getSuper_user_id() + GMHelper.getInfo().getGame_id() +
                    GMHelper.getInfo().getServer_id() + GMHelper.getInfo().getRole_id() + list.get(postion).getGood_id() + remark + random + key);
            params.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
            // On a build failure, the user sees a toast and the button is re-enabled, since no
            // request was sent.
            Toast.makeText(context, MResource.getIdByName(context, "string", "str_jssbsb"), Toast.LENGTH_SHORT).show();
            textView.setEnabled(true);
            return;
        }

        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.XIANSHI_ORDER, params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {

            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "获取订单号返回的参数是:" + string);
                // The button is re-enabled on any reply before parsing. A status 200 moves on to
                // payment using the remark returned by the server, not the one built locally.
                textView.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        goToPay(postion, textView, data.getString("order_id"), data.getString("remark"));
                    } else {
                        // Any status other than 200 shows the server's msg field to the user.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e2) {
                    // A malformed reply resets the fast-click timer so an immediate retry is not
                    // throttled.
                    FastClickUtil.clearLastTime();
                    e2.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
                // A transport failure also resets the timer and re-enables the button, so the user
                // can try again.
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);
            }
        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    private String sdk_remark;

    /**
     * Sends a one-unit purchase for this row to SuperHelper's pay API. It needs the order id and
     * remark from getOrderId. An empty gift_money stops with a toast. A non-numeric value makes
     * Float.parseFloat throw NumberFormatException, which is not caught here.
     */
    public void goToPay(final int postion, final TextView textView, String order_id, String remark) {
        String money = list.get(postion).getGift_money();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
        } else {
            SupersdkPay supersdkPay = new SupersdkPay();
            supersdkPay.setCount(1);
            supersdkPay.setGame_order_sn(order_id);
            supersdkPay.setGood_id(list.get(postion).getGood_id());
            supersdkPay.setGood_name(list.get(postion).getGift_name());
            supersdkPay.setMoney(Float.parseFloat(money));
            supersdkPay.setPay_time(System.currentTimeMillis() + "");
            supersdkPay.setRemark(remark);
            // The payment uses cp_role_id, while the order request used role_id.
            supersdkPay.setRole_id(GMHelper.getInfo().getCp_role_id());
            supersdkPay.setRole_name(GMHelper.getInfo().getRole_name());
            supersdkPay.setRole_level(GMHelper.getInfo().getRole_level());
            supersdkPay.setService_id(GMHelper.getInfo().getServer_id());
            supersdkPay.setService_name(GMHelper.getInfo().getServer_name());
            // Both failure callbacks only reset the fast-click timer and log. The button was
            // already re-enabled when the order reply arrived.
            SuperHelper.geApi().pay(supersdkPay, new PayListen() {
                @Override
                public void defeat(String defeat) {
                    FastClickUtil.clearLastTime();
                    Log.e("zc", "支付上报失败" + defeat);
                }

                @Override
                public void pay_success(String json) {
                    Log.e("zc", "支付上报成功" + json);
                    textView.setText(MResource.getIdByName(activity, "string", "str_yilingqu"));
                    textView.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
                    textView.setEnabled(false);
                    list.get(postion).setIs_buy(1);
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
     * Holds the row's views, found once per inflated row and reused on recycling. Slots 1 to 3
     * each pair an icon, a layout, a name and a count.
     */
    public final class ViewHolder {
        public TextView titleTv, subTitleTv, propName;
        public ImageView fixedImg, getPropImg_1, getPropImg_2, getPropImg_3;
        public TextView rechargeBtn, fixedPropNum, propNum_1, propNum_2, propNum_3, propName_1, propName_2, propName_3;
        public RelativeLayout propLayout1, propLayout2, propLayout3;
        public TextView addTv;
    }
}
