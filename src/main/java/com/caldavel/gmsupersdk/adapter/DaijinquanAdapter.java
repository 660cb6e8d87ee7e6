/*
 * Drives a two-row list inside the store dialog: row 0 holds a daily gift panel and a video-ad
 * reward panel, and row 1 holds a web page with a JavaScript bridge. getView builds each row once
 * and keeps its holder in topViewHolder or bottomViewHolder, and the public methods below work
 * through those holders. setADData does nothing until row 0 has been built, then fills one panel
 * from a JSON reply and hides or keeps the other. The daily panel's button calls getdayGift, whose
 * success writes a per-role, per-day flag to preferences and asks the dialog for video data. The
 * ad panel's button hands videoGiftBean, filled by the type 2 reply, to showVideoAd.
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
import com.caldavel.gmsupersdk.util.SuperUtil;
import com.caldavel.gmsupersdk.view.NewWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaijinquanAdapter extends BaseAdapter {

    /**
     * Replaced by a fresh list on every type 1 or type 2 call of setADData, so each LuckAdapter
     * made there, and videoGiftBean for type 2, share that call's list; grids set up earlier keep
     * their old list.
     */
    public List<Map<String, Object>> list = new ArrayList();
    private Context context;
    private NewGMStoreDialog gmdialog;
    private SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback;
    /**
     * Holder of the row 0 view last built or reused by getView; null until then, which is why
     * setADData checks it first.
     */
    public TopViewHolder topViewHolder;
    public BottomViewHolder bottomViewHolder;
    /**
     * Filled only by a type 2 call of setADData; until then the ad panel that would use it stays
     * hidden.
     */
    public VideoGiftBean videoGiftBean;

    public DaijinquanAdapter(Context context, NewGMStoreDialog dialog, SuperGMWebJs.OnSuperWebJsCallback listener) {
        this.context = context;
        this.gmdialog = dialog;
        this.onSuperWebJsCallback=listener;
    }

    @Override
    public int getCount() {
        // Fixed at two rows, gifts on top and the web page below; the entries in list are shown by
        // the inner grids, not counted as rows here.
        return 2;
    }

    // the two rows have their own layouts: the list hands each row back only its own kind
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, 0 for the gift row and 1 for the web row, which matches
        // the two types declared above.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data item; their content comes from the holders and setADData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the row for the position and records its holder in the shared field, so
     * later calls to setADData and getdayGift reach the views on screen.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position ==0) {
            if (convertView == null) {
                // Inflated against the parent but not attached, so the row keeps the layout params
                // its list gives it.
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_topitem"), parent, false);

                topViewHolder = new TopViewHolder();
                //每日礼包
                topViewHolder.gm_Resources_day_content = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "gm_Resources_day_content"));
                topViewHolder.gm_resources_ad_content = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_content"));
                topViewHolder.gm_resources_ad_title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_title"));
                topViewHolder.gm_resources_ad_gridview = (GridView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_gridview"));
                topViewHolder.gm_resources_ad_button = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_ad_button"));
                topViewHolder.gm_resources_day_title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_title"));
                topViewHolder.gm_resources_day_gridview = (GridView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_gridview"));
                topViewHolder.gm_resources_day_button = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "gm_resources_day_button"));
                // The tag lets a reused view hand back this holder without looking the views up
                // again.
                convertView.setTag(topViewHolder);
                // Both panels start hidden; only setADData makes one of them visible.
                topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);//广告
                topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);//每日礼包
            } else {
                // If the reused view holds some other tag, topViewHolder keeps the holder it had
                // before.
                if (convertView.getTag() instanceof DaijinquanAdapter.TopViewHolder) {
                    topViewHolder = (DaijinquanAdapter.TopViewHolder) convertView.getTag();
                }
            }
            // Attached on every bind; the click reads videoGiftBean at that moment, so it plays
            // the bean from the latest type 2 reply and then closes the store dialog.
            topViewHolder.gm_resources_ad_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GMHelper.geApi().showVideoAd(videoGiftBean);
                    gmdialog.gmDialog.dismiss();
                }
            });
        } else if(position ==1){
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "gm_fragment_daijinquan_bottomitem"), parent, false);

                bottomViewHolder=new BottomViewHolder();
                bottomViewHolder.webView=(NewWebView)convertView.findViewById(MResource.getIdByName(context,"id","gmWebView"));
                convertView.setTag(bottomViewHolder);
            } else {
                if (convertView.getTag() instanceof DaijinquanAdapter.BottomViewHolder) {
                    bottomViewHolder = (DaijinquanAdapter.BottomViewHolder) convertView.getTag();
                    // a row made here before: its page, settings and bridge are set already
                    return convertView;
                }
            }

            // JavaScript is turned on and the bridge is added before the page is loaded, so page
            // scripts can call it from the start.
            bottomViewHolder.webView.getSettings().setJavaScriptEnabled(true);
            // The bridge's close callback dismisses the store dialog only when it is present and
            // still showing.
            SuperGMWebJs gmWebJs = new SuperGMWebJs(onSuperWebJsCallback, new SuperGMWebJs.OnDialogClose(){
                @Override
                public void onClose() {
                    if (gmdialog!=null&&gmdialog.gmDialog.isShowing()){
                        gmdialog.gmDialog.dismiss();
                    }
                }
            });
            // Page scripts reach the bridge under the name sdkapi.
            bottomViewHolder.webView.addJavascriptInterface(gmWebJs, "sdkapi");
            bottomViewHolder.webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links under the same host prefix as the loaded page open inside this
                    // WebView; any other link goes to an ACTION_VIEW intent, so another app on the
                    // device opens it, and returning true keeps the WebView from also loading it
                    // itself.
                    if (url.startsWith("https://act.example/")) {
                        view.loadUrl(url);//如果不需要其他对点击链接事件的处理返回true，否则返回false
                    } else {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            });
            // Loaded once for each newly built bottom row; a reused row returns earlier and keeps
            // its page.
            bottomViewHolder.webView.loadUrl("https://act.example/128voucher/index.html");
        }
        return convertView;
    }

    //设置显示广告或者每日礼包
    @SuppressLint("SetTextI18n")
    public void setADData(String data,int type){
        // Type 1 shows the daily gift, type 2 the video-ad gift, and any other type hides both
        // panels; the reply must hold its fields under a data object.
        if (topViewHolder!=null){
            try {
                if (type==1){
                    topViewHolder.gm_Resources_day_content.setVisibility(View.VISIBLE);
                    // A new list and grid adapter are attached before parsing, so
                    // notifyDataSetChanged after the loop shows the filled list.
                    list = new ArrayList<>();
                    LuckAdapter adapter = new LuckAdapter(context,list);
                    topViewHolder.gm_resources_day_gridview.setAdapter(adapter);
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // Header joins two fields, for example title "Daily" and content "3 items"
                    // give "Daily - 3 items".
                    topViewHolder.gm_resources_day_title.setText(dataObj.getString("title")+" - "+dataObj.getString("content"));
                    // Each item becomes a map with the keys mid, amount, bind, name and icon; a
                    // missing key throws JSONException, which ends the loop with the items read so
                    // far still in the list and hides the panel through the catch.
                    for (int i = 0; i <dataObj.getJSONArray("items").length(); i++) {
                        JSONObject jsonObject1= (JSONObject)dataObj.getJSONArray("items").get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("mid", jsonObject1.get("mid"));
                        map.put("amount", jsonObject1.get("amount"));
                        map.put("bind", jsonObject1.get("bind"));
                        map.put("name", jsonObject1.get("name"));
                        map.put("icon", jsonObject1.get("icon"));
                        list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // Re-attached on each type 1 call; each tap starts getdayGift, which sends
                    // nothing while an earlier request is still running.
                    topViewHolder.gm_resources_day_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getdayGift();
                        }
                    });
                }else if (type==2){
                    // Unlike type 1, this branch also hides the daily panel, so only the ad panel
                    // is left showing.
                    list = new ArrayList<>();
                    topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                    topViewHolder.gm_resources_ad_content.setVisibility(View.VISIBLE);
                    videoGiftBean = new VideoGiftBean();

                    final LuckAdapter adapter = new LuckAdapter(context,list);
                    topViewHolder.gm_resources_ad_gridview.setAdapter(adapter);
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    // items is read as text and parsed again; getString gives the JSON text of an
                    // array value, and a string holding array text works the same way.
                    String items = dataObj.getString("items");
                    JSONArray itemsArray = new JSONArray(items);
                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject jsonObject1= (JSONObject)itemsArray.get(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("mid", jsonObject1.get("mid"));
                        map.put("amount", jsonObject1.get("amount"));
                        map.put("bind", jsonObject1.get("bind"));
                        map.put("name", jsonObject1.get("name"));
                        map.put("icon", jsonObject1.get("icon"));
                        list.add(map);
                    }
                    // One column per item keeps all items on a single line, for example four items
                    // give four columns.
                    topViewHolder.gm_resources_ad_gridview.setNumColumns(itemsArray.length());
                    // The bean holds the same list the grid shows, so the reward items passed to
                    // showVideoAd match what was on screen.
                    videoGiftBean.setItems(list);
                    adapter.notifyDataSetChanged();
                    videoGiftBean.setGame_id(dataObj.getString("game_id"));
                    videoGiftBean.setDown_link(dataObj.getString("down_link"));
                    videoGiftBean.setIs_get(dataObj.getInt("is_get"));
                    videoGiftBean.setGame_desc(dataObj.getString("game_desc"));
                    videoGiftBean.setGame_icon(dataObj.getString("game_icon"));
                    videoGiftBean.setGame_name(dataObj.getString("game_name"));
                    videoGiftBean.setVideo_url(dataObj.getString("video_url"));
                    videoGiftBean.setVideo_time(dataObj.getString("video_time"));
                    videoGiftBean.setVideo_pic(dataObj.getString("video_pic"));

                    // A non-zero is_get marks both today's video flag and today's daily gift flag;
                    // month and day go through int, so leading zeros drop, for example role 1001
                    // on 7 March gives keys 1001.3.7.video and 1001.3.7.day.
                    if (videoGiftBean.getIs_get()!=0){
                        long sysTime = System.currentTimeMillis();
                        String day = (String) DateFormat.format("dd", sysTime);
                        String month = (String) DateFormat.format("MM", sysTime);
                        int d = Integer.parseInt(day);
                        int m= Integer.parseInt(month);
                        GmStoreSpUtil.put(context,GMHelper.getInfo().getRole_id() +"."+m+"."+d+".video",true);//获取广告奖励
                        GmStoreSpUtil.put(context,GMHelper.getInfo().getRole_id() +"."+m+"."+d+".day",true);//每日礼包已领取
                        // Lets the dialog refresh its red point now that today's flags are set.
                        gmdialog.checkRedPoint(true);
                    }

                }else {
                    // Any type other than 1 or 2 leaves both panels hidden.
                    topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                    topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // a gift that could not be read is not shown half filled
                (type == 1 ? topViewHolder.gm_Resources_day_content : topViewHolder.gm_resources_ad_content).setVisibility(View.GONE);
            }
        }
    }
    //每日礼包
    public void getdayGift(){
        // Sends a GET to the luck endpoint with the game id from the manifest, the role and server
        // ids and time set to day; requestFlag turns true once the request reports it has started
        // and false on either result, so while one request is running further taps send nothing.
        if (!requestFlag) {
            Map<String, Object> paramMap = new HashMap();
            paramMap.put("game_id", SuperUtil.getManifest("Super_Game_ID"));
            paramMap.put("role_id", GMHelper.getInfo().getRole_id());
            paramMap.put("server_id", GMHelper.getInfo().getServer_id());
            paramMap.put("time", "day");

            String s = StringUtil.parseUrl(Api.GET_LUCK, paramMap);
            HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(s);
            httpGetStringAysn.setLoadListenString(new LoadListenString() {
                @Override
                public void start_load_string() {
                    requestFlag = true;
                }

                @Override
                public void load_deafalt_string(String string) {
                    // On failure the flag is cleared, the helper's isExsit flag is set false and
                    // the store dialog is closed.
                    requestFlag = false;
                    Log.e(Constant.tagError, "幸运玩家领取奖励接口获取失败:" + string);
                    GMHelper.isExsit = false;
                    gmdialog.gmDialog.dismiss();
                }

                @Override
                public void loaded_string(String string) {
                    requestFlag = false;
                    Log.e(Constant.tagError, "每日礼包领取=:" + string);
                    try {
                        JSONObject object = new JSONObject(string);
                        // Only code 200 counts as a claim; any other code shows the server's msg
                        // text as a toast.
                        if(object.getInt("code")==200) {
                            Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                            long sysTime = System.currentTimeMillis();
                            String day = (String) DateFormat.format("dd", sysTime);
                            String month = (String) DateFormat.format("MM", sysTime);
                            int d = Integer.parseInt(day);
                            int m= Integer.parseInt(month);
                            // Writes only the day key, in the same format as setADData, for
                            // example 1001.3.7.day for role 1001 on 7 March.
                            GmStoreSpUtil.put(context,GMHelper.getInfo().getRole_id() +"."+m+"."+d+".day",true);//每日礼包已领取
                            topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
                            // Hides the claimed panel and asks the dialog to request the video
                            // data again.
                            gmdialog.RequestVideoData();
                        }else {
                            Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged; the flag has already been
                        // cleared above.
                        e.printStackTrace();
                    }

                }
            });
            HttpManager.getHttpManager().submit(httpGetStringAysn);
        }

    }

    /**
     * Nested in the adapter, so the adapter reads the private fields directly; the two panel
     * containers are public.
     */
    public static final class TopViewHolder {
        public RelativeLayout gm_Resources_day_content;
        public RelativeLayout gm_resources_ad_content;
        private TextView gm_resources_ad_title;
        private GridView gm_resources_ad_gridview;
        private TextView gm_resources_ad_button;
        private TextView gm_resources_day_title;
        private GridView gm_resources_day_gridview;
        private TextView gm_resources_day_button;
    }
    public static final class BottomViewHolder {
        public NewWebView webView;
    }
    /**
     * Starts false, so the first tap on the daily button always sends a request.
     */
    private boolean requestFlag;
}
