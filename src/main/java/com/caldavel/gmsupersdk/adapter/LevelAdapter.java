/*
 * Shows purchasable level packs as list rows and runs their purchase. Each LevelItemBean fills one
 * row with its name, price label, the date from getLost_time and up to four included items, and
 * its is_buy flag decides whether the buy button works. A tap passes a FastClickUtil debounce.
 * Then getOrderId posts a signed order request, and a status 200 reply carries order_id and remark
 * into goToPay, which hands a SupersdkPay to SuperHelper. Success marks the bean as bought.
 * Failure paths clear the debounce time so the button can be tapped again.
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
import com.caldavel.gmsupersdk.bean.LevelItemBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAysn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.TimeFormatUtil;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;
import com.supersdk.superutil.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelAdapter extends BaseAdapter {

    private Context context;

    /**
     * Set by casting the constructor's context, so the adapter must be built with an Activity
     * context or construction throws ClassCastException.
     */
    private Activity activity;
    /**
     * Shared with the caller; goToPay writes is_buy back into these beans after a successful
     * payment.
     */
    private List<LevelItemBean> list;
    private NewGMStoreDialog dialog;

    public LevelAdapter(NewGMStoreDialog dialog, Context context, List<LevelItemBean> list) {
        this.list = list;
        this.context = context;
        this.dialog = dialog;
        activity = (Activity) context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_item_level"), null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "titleTv"));
            holder.subTitleTv = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "subTitleTv"));
            holder.rechargeBtn = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "rechargeBtn"));
            holder.propLayout1 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout1"));
            holder.propLayout2 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout2"));
            holder.propLayout3 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout3"));
            holder.propLayout4 = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "propLayout4"));
            holder.fixedPropNum_1 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_1"));
            holder.fixedPropNum_2 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_2"));
            holder.fixedPropNum_3 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_3"));
            holder.fixedPropNum_4 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedPropNum_4"));
            holder.propName_1 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_1"));
            holder.propName_2 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_2"));
            holder.propName_3 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_3"));
            holder.propName_4 = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "propName_4"));
            holder.fixedImg_1 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_1"));
            holder.fixedImg_2 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_2"));
            holder.fixedImg_3 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_3"));
            holder.fixedImg_4 = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "fixedImg_4"));



            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LevelItemBean levelItemBean = list.get(position);
        holder.titleTv.setText(levelItemBean.getGood_name());
        // The label is the bean's money followed by the suffix meaning a purchase in yuan; money 6
        // shows "6元购买".
        holder.rechargeBtn.setText(levelItemBean.getMoney()+"元购买");
        List<LevelItemBean.ItemsBean> array = levelItemBean.getItems();
        holder.subTitleTv.setText(TimeFormatUtil.formatTimeYMD(levelItemBean.getLost_time()));
        // All four slots are hidden first because a recycled row may still show slots from a pack
        // with more items; only slots filled by the loop become visible again.
        holder.propLayout1.setVisibility(View.GONE);
        holder.propLayout2.setVisibility(View.GONE);
        holder.propLayout3.setVisibility(View.GONE);
        holder.propLayout4.setVisibility(View.GONE);
        // Slots are filled by index, so a pack with more than four items shows only its first
        // four.
        for (int i = 0; i < array.size(); i++) {
             String count = array.get(i).getAmount()+"";// 数量
             String name = array.get(i).getName();// 名字
             String icon = array.get(i).getIcon();// 图标
            switch (i) {
                case 0 :
                    loadData(holder.propLayout1,holder.propName_1,holder.fixedPropNum_1,holder.fixedImg_1,name,count,icon);
                    break;
                case 1:
                    loadData(holder.propLayout2,holder.propName_2,holder.fixedPropNum_2,holder.fixedImg_2,name,count,icon);
                    break;
                case 2:
                    loadData(holder.propLayout3,holder.propName_3,holder.fixedPropNum_3,holder.fixedImg_3,name,count,icon);
                    break;
                case 3:
                    loadData(holder.propLayout4,holder.propName_4,holder.fixedPropNum_4,holder.fixedImg_4,name,count,icon);
                    break;
            }
        }
        // is_buy 0 enables the button on shape_main; any other value shows shape_main_no and
        // disables it, so the listener below cannot fire for that row.
        if (levelItemBean.getIs_buy() == 0) {// 没买
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main"));
            holder.rechargeBtn.setEnabled(true);
        } else {
            holder.rechargeBtn.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
            holder.rechargeBtn.setEnabled(false);
        }

        final ViewHolder finalHolder1 = holder;
        holder.rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isClick returning true means the tap came too soon after the last accepted one,
                // so it is only logged and no order is requested.
                if(FastClickUtil.isClick()){
                    Log.e("zc","点击过快");
                }else{
                    getOrderId(position, finalHolder1.rechargeBtn);
                }
            }
        });
        return convertView;
    }

    /**
     * Makes one slot visible and fills its name and amount; Glide loads the icon URL
     * asynchronously into the image view.
     */
    private void loadData(RelativeLayout contentView,TextView nameView,TextView countView,ImageView iconView,String name,String count,String icon) {
        contentView.setVisibility(View.VISIBLE);
        nameView.setText(name);
        countView.setText(count);
        Glide.with(context).load(icon).into(iconView);
    }

    /**
     * Posts an order request for the pack at the given position through HttpManager and returns
     * before any reply arrives. A status 200 reply continues to goToPay with the same button.
     */
    public void getOrderId(final int postion, final TextView textView) {

        Map<String, Object> params = new HashMap<>();
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("service_id", GMHelper.getInfo().getServer_id());
        params.put("service_name", GMHelper.getInfo().getServer_name());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("role_name", GMHelper.getInfo().getRole_name());
        params.put("good_id", list.get(postion).getGood_id().toString());
        // The current time in milliseconds serves as the random value, which is both sent and
        // signed.
        String random = System.currentTimeMillis() + "";
        params.put("random", random);
        String secretKey = "YOUR_SIGN_KEY";
        // The sign is the MD5 of user id, game id, server id, role id, good id, random and secret
        // key joined with no separators; ids 5, 7, 3, 9, good 12 and random 1000 hash
        // "57319121000" followed by the key. The values of service_name and role_name are sent but
        // not signed.
        String sign = MD5.String2MD5Method1(GMHelper.getInfo().getSuper_user_id() + GMHelper.getInfo().getGame_id()
                + GMHelper.getInfo().getServer_id() + GMHelper.getInfo().getRole_id() +
                list.get(postion).getGood_id().toString() + random + secretKey);
        params.put("sign", sign);
        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.LEVEL_STORE_ORDER, params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "获取订单号返回的参数是:" + string);

                // The button is enabled again on every reply, before parsing and whatever the
                // status.
                textView.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    // Only status 200 continues to payment, reading order_id and remark from data;
                    // any other status shows the server's msg as a toast.
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        goToPay(postion, textView, data.getString("order_id"), data.getString("remark"));
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply clears the debounce time so the next tap is accepted at
                    // once.
                    FastClickUtil.clearLastTime();
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
                // After a failed request the debounce is cleared and the button enabled so the
                // purchase can be retried.
                FastClickUtil.clearLastTime();
                textView.setEnabled(true);
            }
        });

        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }

    /**
     * Builds a single-unit SupersdkPay for the pack at the given position, with the server's
     * order_id as the game order number, and sends it through SuperHelper.
     */
    public void goToPay(final int postion, final TextView textView, String order_id, String remark) {
        String price = list.get(postion).getMoney().toString();
        // An empty money string stops here with a data-error toast; a non-numeric one makes
        // Float.parseFloat throw NumberFormatException below.
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
        } else {
            SupersdkPay pay = new SupersdkPay();
            pay.setCount(1);
            pay.setGame_order_sn(order_id);
            pay.setGood_id(list.get(postion).getGood_id().toString());
            pay.setGood_name(list.get(postion).getGood_name().toString());
            pay.setMoney(Float.parseFloat(price));
            pay.setPay_time(System.currentTimeMillis() + "");
            pay.setRemark(remark);
            // The payment carries cp_role_id, while the signed order request used role_id.
            pay.setRole_id(GMHelper.getInfo().getCp_role_id());
            pay.setRole_name(GMHelper.getInfo().getRole_name());
            pay.setRole_level(GMHelper.getInfo().getRole_level());
            pay.setService_id(GMHelper.getInfo().getServer_id());
            pay.setService_name(GMHelper.getInfo().getServer_name());

            SuperHelper.geApi().pay(pay, new PayListen() {
                @Override
                public void defeat(String defeat) {
                    // Both failure callbacks clear the debounce time so the user can tap to buy
                    // again.
                    FastClickUtil.clearLastTime();
                    Log.e("zc", "支付上报失败" + defeat);
                }

                @Override
                public void pay_success(String json) {
                    Log.e("zc", "支付上报成功" + json);
                    // Disabling the button and setting is_buy to 1 makes later getView calls also
                    // draw this row as bought.
                    textView.setBackgroundResource(MResource.getIdByName(context, "drawable", "shape_main_no"));
                    textView.setEnabled(false);
                    list.get(postion).setIs_buy(1);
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
     * Caches one row's views: title, date text, buy button and four item slots, each a container
     * holding a name, an amount and an icon.
     */
    public static final class ViewHolder {

        public TextView titleTv;
        public TextView subTitleTv;

        public RelativeLayout propLayout1;      //礼包1
        public RelativeLayout propLayout2;      //礼包2
        public RelativeLayout propLayout3;      //礼包3
        public RelativeLayout propLayout4;      //礼包4

        public TextView fixedPropNum_1;
        public TextView fixedPropNum_2;
        public TextView fixedPropNum_3;
        public TextView fixedPropNum_4;

        public TextView propName_1;               //礼包1
        public TextView propName_2;               //礼包2
        public TextView propName_3;               //礼包3
        public TextView propName_4;               //礼包4

        public ImageView fixedImg_1;
        public ImageView fixedImg_2;
        public ImageView fixedImg_3;
        public ImageView fixedImg_4;
        public TextView rechargeBtn;
    }
}
