/*
 * Adapter for a two-row list: row 0 shows either a daily gift or a video-ad gift, and row 1 hosts
 * a web page with a JavaScript bridge. The top row is filled by setADData from a JSON answer. That
 * call may come before the list has made the row, so the data is held in pendingData/pendingType
 * and getView applies it when it inflates the row. A type 1 answer fills the daily grid and wires
 * its button to getdayGift. On success that request records the claim and asks the dialog to
 * reload video data. A type 2 answer builds videoGiftBean, which the ad button later hands to
 * showVideoAd.
 */
package com.caldavel.gmsupersdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.VideoGiftBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.dialog.SuperGMWebJs;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.caldavel.gmsupersdk.view.NewWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDaijinquanAdapter extends BaseAdapter {
    /**
     * Rows of the gift grid last built by setADData; each type 1 or 2 call swaps in a fresh list,
     * and for type 2 the same list becomes the bean's items.
     */
    public  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Views of the top row; null until getView first inflates that row, which is what makes
     * setADData defer its work.
     */
    public TopViewHolder topViewHolder;
    /**
     * Filled only by a type 2 answer; the ad button reads it at click time, so it stays null if no
     * such answer has arrived.
     */
    public   VideoGiftBean videoGiftBean;
    private Context context;
    /**
     * True while a daily gift request is in flight, so repeated taps on the day button send
     * nothing.
     */
    private boolean requestFlag;
    /**
     * Answer parked by setADData while the top row does not exist yet; cleared once getView has
     * applied it.
     */
    private String pendingData;
    private int pendingType;
    private NewGMStoreDialog gmdialog;
    private SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback;
    public BottomViewHolder bottomViewHolder;

    public NewDaijinquanAdapter(Context context, NewGMStoreDialog gmdialog, SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback) {
        this.context = context;
        this.gmdialog = gmdialog;
        this.onSuperWebJsCallback = onSuperWebJsCallback;

    }

    @Override
    public int getCount() {
        // Always two rows: position 0 is the gift row, position 1 the web page.
        return 2;
    }

    // the two rows have their own layouts: the list hands each row back only its own kind
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position doubles as the view type, which stays within 0..1 as getViewTypeCount
        // requires because there are only two positions.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // The rows are built from the adapter's own state, not from data items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_topitem"), parent, false);
                topViewHolder = new TopViewHolder();
                topViewHolder.gm_Resources_day_content = convertView.findViewById(MResource.getIdByName(context, "id", "gm_Resources_day_content"));
                topViewHolder.gm_resources_ad_content = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_content"));
                topViewHolder.gm_resources_ad_title = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_title"));
                topViewHolder.gm_resources_ad_gridview = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_gridview"));
                topViewHolder.gm_resources_ad_button = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_button"));
                topViewHolder.gm_resources_day_title = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_title"));
                topViewHolder.gm_resources_day_gridview = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_gridview"));
                topViewHolder.gm_resources_day_button = convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_button"));
                convertView.setTag(topViewHolder);

                // Both gift sections start hidden; only setADData makes one visible.
                topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                // Replays an answer that came before this row existed, now that topViewHolder is
                // set.
                if (pendingData != null) {
                    setADData(pendingData, pendingType);
                    pendingData = null;
                }
            } else {
                // Only a view tagged by this branch is reused; otherwise topViewHolder keeps the
                // row it last pointed to.
                if (convertView.getTag() instanceof TopViewHolder) {
                    topViewHolder = (TopViewHolder) convertView.getTag();
                }
            }
            // Re-attached on each bind; videoGiftBean is read when the button is tapped, so the
            // latest type 2 answer is used, and the dialog closes after the ad is started.
            topViewHolder.gm_resources_ad_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GMHelper.geApi().showVideoAd(videoGiftBean);
                    gmdialog.gmDialog.dismiss();
                }
            });

        } else if (position == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_bottomitem"), parent, false);
                bottomViewHolder = new BottomViewHolder();
                bottomViewHolder.webView = convertView.findViewById(MResource.getIdByName(context, "id", "gmWebView"));
                convertView.setTag(bottomViewHolder);
            } else {
                if (convertView.getTag() instanceof BottomViewHolder) {
                    bottomViewHolder = (BottomViewHolder) convertView.getTag();
                    // a row made here before: its page, settings and bridge are set already
                    return convertView;
                }
            }
            // Reached only when the row is freshly inflated, so settings, bridge and page load
            // happen once per web view.
            bottomViewHolder.webView.getSettings().setJavaScriptEnabled(true);
            // The bridge's close callback dismisses the store dialog, but only when it is showing.
            SuperGMWebJs gmWebJs = new SuperGMWebJs(onSuperWebJsCallback, new SuperGMWebJs.OnDialogClose() {
                @Override
                public void onClose() {
                    if (null != gmdialog && gmdialog.gmDialog.isShowing()) {
                        gmdialog.gmDialog.dismiss();
                    }
                }
            });
            // The page reaches gmWebJs under the name "sdkapi".
            bottomViewHolder.webView.addJavascriptInterface(gmWebJs, "sdkapi");
            bottomViewHolder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links under the page's own site stay inside this WebView, and any other link
                    // is handed to the system as an ACTION_VIEW intent; returning true stops the
                    // WebView from loading it a second time.
                    if (url.startsWith("https://act.voucher-portal.example/")) {
                        view.loadUrl(url);
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            });
            bottomViewHolder.webView.loadUrl("https://act.voucher-portal.example/128voucher/index.html");


        }

        return convertView;
    }

    @SuppressLint("SetTextI18n")
    public void setADData(String str, int type) {
        if (topViewHolder == null) {
            // the answer came before the list made its top row: shown when getView makes it
            pendingData = str;
            pendingType = type;
            // Only the latest early answer is kept: a second call before the row exists overwrites
            // the first.
            return;
        }
        try {
            // Type 1 is the daily gift: its section is shown and filled, and the ad section is
            // left as it is.
            if (type == 1) {
                topViewHolder.gm_Resources_day_content.setVisibility(View.VISIBLE);
                list = new ArrayList<>();
                LuckAdapter adapter = new LuckAdapter(context, list);
                topViewHolder.gm_resources_day_gridview.setAdapter(adapter);
                JSONObject data = new JSONObject(str).optJSONObject("data");
                // The title is the two fields joined by " - ", e.g. title "Daily" and content "2
                // items" give "Daily - 2 items".
                topViewHolder.gm_resources_day_title.setText(data.getString("title") + " - " + data.getString("content"));
                // Each item must carry mid, amount, bind, name and icon; a missing key throws
                // JSONException, and the catch below hides the section.
                for (int i = 0; i < data.getJSONArray("items").length(); i++) {
                    JSONObject object = (JSONObject) (data.getJSONArray("items").get(i));
                    Map<String, Object> map = new HashMap<>();
                    map.put("mid", object.get("mid"));
                    map.put("amount", object.get("amount"));
                    map.put("bind", object.get("bind"));
                    map.put("name", object.get("name"));
                    map.put("icon", object.get("icon"));
                    list.add(map);
                }
                // The grid adapter was attached to the empty list, so it is told to redraw once
                // the list is filled.
                adapter.notifyDataSetChanged();
                topViewHolder.gm_resources_day_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getdayGift();
                    }
                });

            } else if (type == 2) {
                list = new ArrayList<>();
                // Hides the daily section so only the ad gift shows.
                topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                topViewHolder.gm_resources_ad_content.setVisibility(View.VISIBLE);
                videoGiftBean = new VideoGiftBean();
                LuckAdapter adapter = new LuckAdapter(context, list);
                topViewHolder.gm_resources_ad_gridview.setAdapter(adapter);
                JSONObject data = new JSONObject(str).optJSONObject("data");
                // Read as text and parsed again, so "items" may be either a JSON array or a string
                // holding one.
                String items = data.getString("items");
                JSONArray jsonArray = new JSONArray(items);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) (jsonArray.get(i));
                    Map<String, Object> map = new HashMap<>();
                    map.put("mid", object.get("mid"));
                    map.put("amount", object.get("amount"));
                    map.put("bind", object.get("bind"));
                    map.put("name", object.get("name"));
                    map.put("icon", object.get("icon"));
                    list.add(map);
                }
                // One column per item keeps every gift on a single row, e.g. three items give
                // three columns.
                topViewHolder.gm_resources_ad_gridview.setNumColumns(jsonArray.length());
                // The bean shares the very list the grid shows.
                videoGiftBean.setItems(list);
                adapter.notifyDataSetChanged();
                videoGiftBean.setGame_id(data.getString("game_id"));
                videoGiftBean.setDown_link(data.getString("down_link"));
                videoGiftBean.setIs_get(data.getInt("is_get"));
                videoGiftBean.setGame_desc(data.getString("game_desc"));
                videoGiftBean.setGame_icon(data.getString("game_icon"));
                videoGiftBean.setGame_name(data.getString("game_name"));
                videoGiftBean.setVideo_url(data.getString("video_url"));
                videoGiftBean.setVideo_time(data.getString("video_time"));
                videoGiftBean.setVideo_pic(data.getString("video_pic"));
                if (videoGiftBean.getIs_get() != 0) {
                    // Remember per role and day that today's rewards were already claimed
                    long time = System.currentTimeMillis();
                    String day1 = (String) DateFormat.format("dd", time);
                    String month1 = (String) DateFormat.format("MM", time);
                    int day = Integer.parseInt(day1);
                    int month = Integer.parseInt(month1);
                    // Parsing drops the leading zero, so role "r1" on 5 March gives
                    // "r1.3.5.video"; getdayGift writes the ".day" key in the same form.
                    GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + month + "." + day + ".video", true);
                    GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + month + "." + day + ".day", true);
                    // The red point is rechecked once both of today's flags are stored.
                    gmdialog.checkRedPoint(true);
                }

            } else {
                // Any other type hides both sections.
                topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
            // a gift that could not be read is not shown half filled
            (type == 1 ? topViewHolder.gm_Resources_day_content : topViewHolder.gm_resources_ad_content).setVisibility(View.GONE);
        }
    }


    /**
     * Sends a GET to GET_LUCK with game, role and server ids and time=day, all encoded into the
     * URL by StringUtil.parseUrl. A code of 200 stores today's ".day" flag, hides the daily
     * section and has the dialog reload its video data; any other code shows the server's msg. A
     * failed load closes the dialog.
     */
    public void getdayGift() {
        if (!requestFlag) {

            Map<String, Object> values = new HashMap<String, Object>();
            values.put("game_id", GMHelper.getInfo().getGame_id());
            values.put("role_id", GMHelper.getInfo().getRole_id());
            values.put("server_id", GMHelper.getInfo().getServer_id());
            values.put("time", "day");
            final HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil
                    .parseUrl(Api.GET_LUCK, values));
            httpGetStringAysn.setLoadListenString(new LoadListenString() {

                @Override
                public void start_load_string() {
                    requestFlag = true;
                }

                @Override

                public void loaded_string(String str) {
                    // Cleared before parsing, so a malformed answer does not block later taps.
                    requestFlag = false;
                    Log.e(Constant.tagError, "每日礼包领取=:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.getInt("code") == 200) {
                            Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT)
                                    .show();
                            long time = System.currentTimeMillis();
                            String day1 = (String) DateFormat.format("dd", time);
                            String month1 = (String) DateFormat.format("MM", time);
                            int day = Integer.parseInt(day1);
                            int month = Integer.parseInt(month1);
                            GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + month + "." + day + ".day", true);
                            topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                            // Lets the dialog ask again, so the top row is refilled with the gift
                            // state that follows the claim.
                            gmdialog.RequestVideoData();

                        } else {
                            Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (
                            JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void load_deafalt_string(String str) {
                    requestFlag = false;
                    Log.e(Constant.tagError, "幸运玩家领取奖励接口获取失败:" + str);
                    // A failed request clears GMHelper.isExsit and closes the whole store dialog,
                    // not just this row.
                    GMHelper.isExsit = false;
                    gmdialog.gmDialog.dismiss();
                }
            });

            HttpManager.getHttpManager().submit(
                    httpGetStringAysn);
        }

    }


    /**
     * Views of the top gift row, found once on inflation; the outer adapter can still reach the
     * private fields because the class is nested.
     */
    public static final class TopViewHolder {

        public RelativeLayout gm_Resources_day_content, gm_resources_ad_content;
        private GridView gm_resources_ad_gridview, gm_resources_day_gridview;
        private TextView gm_resources_ad_title, gm_resources_day_title, gm_resources_ad_button, gm_resources_day_button;
    }

    /**
     * Holds the web view of row 1, so a reused row can be returned untouched.
     */
    public static final class BottomViewHolder {
        public NewWebView webView;
    }
}
