/*
 * Runs a full-screen store dialog whose tabs are inflated lazily into one FrameLayout the first
 * time their radio button is checked; initSwitch picks the visible buttons and the starting tab.
 * Each tab's HTTP loads post their JSON as numbered messages to the main-looper handler, which
 * refills the lists passed to the adapters and notifies them. Click methods fill the selection
 * fields that payGoods and payAnimation read. A second handler, mHandler, runs the once-a-second
 * countDownTask and forwards web-page callbacks into the daijinquan WebView; onDestory(true) stops
 * that task and resets cached state.
 */
package com.caldavel.gmsupersdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldavel.gmsupersdk.adapter.GmContentBaseAdapter;
import com.caldavel.gmsupersdk.adapter.GmTitleBaseAdapter;
import com.caldavel.gmsupersdk.adapter.NewDaijinquanAdapter;
import com.caldavel.gmsupersdk.adapter.LevelAdapter;
import com.caldavel.gmsupersdk.adapter.NewVipContentBaseAdapter;
import com.caldavel.gmsupersdk.adapter.NewVipTitleBaseAdapter;
import com.caldavel.gmsupersdk.adapter.NewXianshiAdapter;
import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.bean.LevelItemBean;
import com.caldavel.gmsupersdk.bean.SelectPropBean;
import com.caldavel.gmsupersdk.bean.XianshiBean;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.constant.Config;
import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAysn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.listener.TimerListener;
import com.caldavel.gmsupersdk.listener.XianshiPropListent;
import com.caldavel.gmsupersdk.util.Constant;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.LanguageUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.caldavel.gmsupersdk.util.SuperUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gm商城
 */
public class NewGMStoreDialog implements View.OnClickListener{
    /**
     * Root view inflated in the constructor. Every findViewById in this class searches it,
     * including views inside tab layouts added to gm_gmstore_fragment later, so an id used by two
     * tabs resolves to whichever match the search reaches first.
     */
    private View view;
    /**
     * Holds one of the store constants below, or 0 before any tab is checked, which matches no
     * case. selectModule, payGoods, showNoCondition, payAnimation and countDownTask all branch on
     * it; payGoods and the two overlay methods treat any value other than GM_STORE as the VIP tab.
     */
    public        int    currentIndex;
    private RadioGroup gm_gmstore_tab_rg;

    private RadioButton gmBtn;
    private RadioButton levelBtn;
    private RadioButton vipstoreBtn;
    private RadioButton xianshiBtn;
    private RadioButton daijinBtn;
    private RadioButton monthCardBtn;

    private WebView gmWebView;  //网页

    private RelativeLayout closeBtn;

    /**
     * Values for currentIndex, not the codes used in tabList and in the index argument: there the
     * level tab is "8" while LEVEL_STORE is 6, and "4" selects the daijinquan tab.
     */
    public static final int GM_STORE      = 1;// gm商店
    public static final int VIP_STORE     = 2;// vip商店
    public static final int XIANSHI_STORE = 3;// 限时商店
    public static final int DAIJINQUAN_STORE = 4;// 代金券
    public static final int MOUTHCARD_STORE = 5;// 月卡
    private static final int LEVEL_STORE = 6;// 等级
    /**
     * Message code for handler when a purchase text finishes fading; it sits below the 1003 to
     * 1009 codes that handler uses for network results.
     */
    private static final int TV_ANIM_FINISH     = 1002;

    /**
     * Message code for handler to hide a finished image and drop it from the head of
     * list_View_img.
     */
    private static final int IMG_ANIM_FINISH    = 1001;

    /**
     * Message code for mHandler that carries the JSON built in onGetRemark to callJavascript.
     */
    private static final int GET_REMARK = 66885;

    private RadioGroup     gm_fragment_daijinquan_rg;
    private RadioButton    gm_fragment_daijinquan_rb1;

    private FrameLayout    gm_gmstore_fragment;   //内容容器
    private ListView       gm_fragment_daijinquan_listview;

    public  Dialog         gmDialog;
    private Activity       activity;
    private RelativeLayout gm_layout; //GM
    private ListView       gm_lv1; //左列表
    private GridView       gm_lv2; //右列表
    private ImageView      gm_pay_btn;  //购买按钮
    private ImageView      gm_red_point;  //小红点
    private TextView       gm_descTv; //描述
    private TextView       gm_gmDescTv; //gm描述
    private TextView       gm_descNameTv; //商品名字
    private ImageView      gm_topUpBtn; //充值按钮
    private TextView       gm_gm_desc1;  //描述多
    private TextView       gm_gm_desc2;  //描述多
    private TextView       gm_gm_desc3;  //描述多
    private TextView       gmYczBtn; //储值

    private RelativeLayout vip_layout; //VIP
    private ListView       vip_lv1; //左列表
    private GridView       vip_lv2; //右列表
    private ImageView      vip_pay_btn;  //购买按钮
    private TextView       vip_descTv; //描述
    private TextView       vip_gmDescTv; //gm描述
    private TextView       vip_descNameTv; //商品名字
    private ImageView      vip_topUpBtn; //充值按钮
    private TextView       gm_vip_desc1;  //描述多
    private TextView       gm_vip_desc2;  //描述多
    private TextView       gm_vip_desc3;  //描述多
    private TextView       vipYczBtn; //储值

    private RelativeLayout mouthcard_layout; //月卡
    private RelativeLayout daijinquan_layout; //代金券
    private RelativeLayout xianshi_layout; //限时礼包

    private RelativeLayout level_layout;   //等级礼包
    private ListView       levelListview;

    /**
     * GM categories for the left list: one map per category with "id" (its index as text), "title"
     * and an "isSelect" of "yes" or "no". The _test list is a staging copy filled while parsing
     * and then copied in.
     */
    public  List<Map<String, Object>>      gm_list1                = new ArrayList<>();
    public  List<Map<String, Object>>      gm_list1_test             = new ArrayList<>();
    /**
     * Every GM gift of every category; each map's "type" holds its category index as text, which
     * clickFirstListItem matches against the tapped position.
     */
    public  List<Map<String,String>> gm_list2                = new ArrayList<>();
    /**
     * The gifts of the selected category shown in the grid. After a fresh load these are separate
     * copies of the first category's maps; after clickFirstListItem they are the same map objects
     * as in gm_list2, which is why purchase flags are written to both lists.
     */
    public  List<Map<String,String>> gm_realData             = new ArrayList<>();
    public  List<Map<String,String>> gm_realData_test          = new ArrayList<>();


    /**
     * VIP counterparts of the GM lists above, built the same way from the VIP response; the
     * "gm_desc" key of each VIP gift holds the response's vip_desc.
     */
    public  List<Map<String,Object>> vip_list1               = new ArrayList<>();
    public  List<Map<String,Object>> vip_list1_test            = new ArrayList<>();
    public  List<Map<String,String>> vip_list2               = new ArrayList<>();
    public  List<Map<String,String>> vip_realData            = new ArrayList<>();
    public  List<Map<String,String>> vip_realData_test              = new ArrayList<>();

    /**
     * Raw level response kept for handler case 1008 to parse.
     */
    private String levelStoreData       = "";

    /**
     * Raw xianshi response kept for handler case 1007; xianshi_list holds the beans parsed from it
     * for the adapter.
     */
    private String       xianshiData   = "";
    private List<XianshiBean> xianshi_list  = new ArrayList<>();
    private List<LevelItemBean>   level_list    = new ArrayList<>();

    /**
     * Selection state. Each GM and VIP set is filled from the chosen gift map by the click methods
     * and the load parsers; payGoods sends the goods and gift ids, payAnimation shows the name and
     * count, and the success path matches the "id" value to mark a gift purchased.
     */
    public  String selectGoodsId_gm = "";
    public  String selectGoodsId_vip = "";
    public  String selectGoodsGiftId_gm = "";
    public  String selectGoodsGiftId_vip = "";
    public  String selectGoodsName_gm = "";
    public  String selectGoodsName_vip = "";
    public  String selectGoodsImg_gm = "";
    public  String selectGoodsImg_vip = "";
    public  String selectGoodsNum_gm = "";
    public  String selectGoodsNum_vip = "";
    public  String selectId_gm = "";
    public  String selectId_vip = "";
    /**
     * Raw purchase-status responses, parsed by handler cases 1006 and 1004; each load stores its
     * string here before posting its message.
     */
    private String vipPurchasedJson;
    private String gmPurchasedJson;
    private int    widthPixels             = 0;
    private int    heightPixels            = 0;
    /**
     * Last GM or VIP store response. The parsers read the response from the message itself, so two
     * loads finishing together do not mix.
     */
    private String stringData              = "";
    private String tabList                 = "";
    /**
     * Purchase text views whose fade is running, in start order; the animation listener and
     * handler remove them from the head.
     */
    private List<View>   list_View_tv  = new ArrayList<>();
    private List<View>   list_View_img  = new ArrayList<>();
    private TextView     countDownTv;
    /**
     * Set once a tab's layout has been inflated so checking the tab again reuses it;
     * onDestory(true) clears them all.
     */
    private boolean      GM_INIT    = false;
    private boolean      VIP_INIT   = false;

    private boolean      LEVEL_INIT   = false;
    private boolean      XIANSHI_INIT   = false;
    private boolean      DAIJINQUAN_INIT = false;
    private boolean      MOUTHCARD_INIT = false;

    /**
     * Code of the tab to check first, compared with tabList entries; starts as "3" and is replaced
     * by a non-empty index.
     */
    private String ShowIndex = "3";

    private NewDaijinquanAdapter daijinquanAdapter;
    private NewXianshiAdapter      xianshiAdapter;
    private LevelAdapter        levelAdapter;
    private GmTitleBaseAdapter gmTitleBaseAdapter;
    private GmContentBaseAdapter gmContentBaseAdapter;
    private NewVipTitleBaseAdapter vipTitleBaseAdapter;
    private NewVipContentBaseAdapter vipContentBaseAdapter;
    private ListView            xianshiListview;
    private TextView titleTv;
    private TextView xianshiBottomTextView;
    private TextView bTextView;

    private TextView      gm_countdown_day;
    private TextView      gm_countdown_time;
    private TextView      vip_countdown_day;
    private TextView      vip_countdown_time;

    /**
     * Holds the set of the latest payAnimation call; each text view keeps its own set, so
     * overwriting this does not stop earlier fades.
     */
    private AnimationSet tvAnimSet, imgAnimSet;
    public  Context      context;
    private RelativeLayout gm_rootView;
    private RelativeLayout vip_rootView;

    /**
     * Told of the close with a null view when onDestory(true) runs.
     */
    private View.OnClickListener    closeListener;
    /**
     * Density of the display, read in the constructor and only logged.
     */
    private int                     activity_dpi;

    public NewGMStoreDialog(Context mContext, String tabList, String index, View.OnClickListener closeListener){
        this.context = mContext;
        this.closeListener = closeListener;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException. The Activity supplies display metrics, strings and the GmStoreSpUtil
        // reads.
        this.activity = (Activity) mContext;
        this.tabList = tabList;

        // The dialog theme is looked up by resource name through MResource, like every resource in
        // this class.
        gmDialog = new Dialog(mContext, MResource.getIdByName(mContext, "style", "gm_mydialog"));
        DisplayMetrics dm = new DisplayMetrics();
        // The dialog window is sized to the full display in pixels as measured at construction;
        // nothing here resizes it after a rotation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = gmDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        dialogWindow.setAttributes(p);

         activity_dpi = dm.densityDpi;
        Log.e("zc","屏幕密度=" + activity_dpi);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("zc","当前为横屏显示");
        } else {
            Log.e("zc","当前为竖屏显示");
        }

        // Inflated without a parent; the dialog becomes its parent through setContentView below.
        view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "gm_main_gmstore_new"), null, false);

        // closeBtn is found and wired here and again in initUI; both set the same listener.
        closeBtn = (RelativeLayout) view.findViewById(MResource.getIdByName(mContext, "id", "closeBtn"));

        gm_gmstore_fragment = (FrameLayout) view.findViewById(MResource.getIdByName(mContext, "id", "gm_gmstore_fragment"));

        closeBtn.setOnClickListener(this);

        gmDialog.setContentView(view);

        // Runs before show(), so the starting tab is inflated and its first load submitted as soon
        // as the object is built.
        initUI(index);

    }
    /**
     * 打印手机屏幕的高度和宽度
     */
    public void getAndroiodScreenProperty() {
        // Only logs the display size; the dp values use integer truncation, e.g. 1080 px at
        // density 3.0 gives 360 dp and 1000 px gives 333 dp.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        float density = dm.density;         // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;     // 屏幕密度dpi（120 / 160 / 240）

        int screenWidth = (int) (width / density);  // 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        Log.e("zc", "屏幕宽度（像素）：" + width);
        Log.e("zc", "屏幕高度（像素）：" + height);
        Log.e("zc", "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
        Log.e("zc", "屏幕每英寸像素dpi（120 / 160 / 240）：" + densityDpi);
        Log.e("zc", "屏幕宽度（dp）：" + screenWidth);
        Log.e("zc", "屏幕高度（dp）：" + screenHeight);
    }

    /**
     * 初始化gmsotredialog
     */
    public void initUI(String index) {
        // Finds the tab bar and its six buttons, wires them, hides all six, installs the tab
        // listener and then lets initSwitch reveal and check buttons; the listener is installed
        // first so the check() calls in initSwitch reach it.
        gm_gmstore_tab_rg = (RadioGroup) view.findViewById(MResource.getIdByName(context, "id", "gm_gmstore_tab_rg"));

        gmBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "gmBtn"));
        levelBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "levelBtn"));
        vipstoreBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "vipstoreBtn"));
        xianshiBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "xianshiBtn"));
        daijinBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "daijinBtn"));
        monthCardBtn = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "monthCardBtn"));
        gm_red_point = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "gm_red_point"));

        closeBtn = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "closeBtn"));

        closeBtn.setOnClickListener(this);
        gmBtn.setOnClickListener(this);
        monthCardBtn.setOnClickListener(this);
        xianshiBtn.setOnClickListener(this);
        vipstoreBtn.setOnClickListener(this);
        levelBtn.setOnClickListener(this);
        daijinBtn.setOnClickListener(this);

        // Every tab button starts hidden and initSwitch shows only those named in tabList. Its
        // switch has no code for the month card button, so that button stays hidden.
        gmBtn.setVisibility(View.GONE);
        vipstoreBtn.setVisibility(View.GONE);
        xianshiBtn.setVisibility(View.GONE);
        monthCardBtn.setVisibility(View.GONE);
        levelBtn.setVisibility(View.GONE);
        daijinBtn.setVisibility(View.GONE);


        // RadioGroup calls this when the checked id changes, including from check() in initSwitch.
        // Each branch inflates its tab on first use, sets currentIndex and calls selectModule to
        // swap the visible layout. GM and VIP load their data only on first use; xianshi loads
        // inside initXianshiUi.
        gm_gmstore_tab_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == gmBtn.getId()) {
                    if (!GM_INIT) {
                        initGmUi();
                        addGMStore();
                    }
                    currentIndex = GM_STORE;
                    selectModule();

                } else if (checkedId == vipstoreBtn.getId()) {
                    if (!VIP_INIT) {
                        initVipUi();
                        addVipStore();
                    }
                    currentIndex = VIP_STORE;
                    selectModule();

                } else if (checkedId == xianshiBtn.getId()) {
                    if (!XIANSHI_INIT) {
                        initXianshiUi();
                    }
                    currentIndex = XIANSHI_STORE;
                    selectModule();

                } else if (checkedId == levelBtn.getId()) {
                    if (!LEVEL_INIT) {
                        initLEVEL();
                    }
                    // Runs on every check of the level tab, not only the first, so the list is
                    // reloaded each time; requestFlag drops the call while an earlier load is
                    // still open.
                    addLevelData();
                    currentIndex = LEVEL_STORE;
                    selectModule();

                } else if (checkedId == daijinBtn.getId()) {
                    // initDaijinquanUi must run before checkRedPoint(true), which uses the
                    // daijinquanAdapter and rb1 button it creates.
                    if (!DAIJINQUAN_INIT) {
                        initDaijinquanUi();
                    }
                    // The red point check with its loads and the tab swap happen only when
                    // arriving from another tab.
                    if (currentIndex != DAIJINQUAN_STORE) {
                        checkRedPoint(true);
                        currentIndex = DAIJINQUAN_STORE;
                        selectModule();
                    }
                } else if (checkedId == monthCardBtn.getId()) {
                    if (!MOUTHCARD_INIT) {
                        initMouthCardUi();
                    }
                    currentIndex = MOUTHCARD_STORE;
                    selectModule();
                }
            }
        });

        initSwitch(index);
    }

    /**
     * 初始化分开关数据
     */
    public void initSwitch(String index) {
        // tabList is a JSON array of tab codes. Example: ["1","4"] with index "" keeps ShowIndex
        // "3", shows the GM and daijinquan buttons and checks neither, so no tab layout is
        // inflated; with index "4" the daijinquan button is checked and its tab built. A malformed
        // tabList throws at parse, leaving every button hidden.
        try {
            JSONArray array = new JSONArray(tabList);
            for (int i = 0; i<array.length(); i++){
                if (array.getString(i).equals("3")){
                    ShowIndex = "3";
                }
            }
            // A non-empty index overrides the default whether or not tabList contains it; a code
            // absent from tabList checks nothing.
            if (!TextUtils.isEmpty(index)) {
                ShowIndex = index;
            }
            for (int i = 0; i<array.length(); i++){
                // Compared as text, so entries written as numbers, e.g. [1,8], match the same
                // cases as ["1","8"].
                switch (array.get(i).toString()){
                    case "1" :
                        gmBtn.setVisibility(View.VISIBLE);
                        if (ShowIndex.equals("1")) {
                            gm_gmstore_tab_rg.check(gmBtn.getId());
                        }
                        break;

                    case "2" :
                        vipstoreBtn.setVisibility(View.VISIBLE);
                        if (ShowIndex.equals("2")) {
                            gm_gmstore_tab_rg.check(vipstoreBtn.getId());
                        }
                        break;

                    case "3" :
                        xianshiBtn.setVisibility(View.VISIBLE);
                        if (ShowIndex.equals("3")) {
                            gm_gmstore_tab_rg.check(xianshiBtn.getId());
                        }
                        break;

                    case "4" :
                        // Called with false only to set the red point's visibility; that argument
                        // returns before the daijinquan views, not yet inflated here, are touched.
                        checkRedPoint(false);
                        daijinBtn.setVisibility(View.VISIBLE);
                        if (ShowIndex.equals("4")) {
                            gm_gmstore_tab_rg.check(daijinBtn.getId());
                        }
                        break;

                    case "8" :
                        levelBtn.setVisibility(View.VISIBLE);
                        if (ShowIndex.equals("8")) {
                            gm_gmstore_tab_rg.check(levelBtn.getId());
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化GM数据
     */
    public void initGmData() {
        // Fetches the purchase state of the GM gifts. Without a non-empty token and role id it
        // logs and returns, so no purchase flags are loaded. It is called from addGMStore's
        // success callback after message 1003 is posted, so handler builds the store lists before
        // case 1004 applies flags to them.
        if (GMHelper.getInfo().getToken() == null || TextUtils.isEmpty(GMHelper.getInfo().getToken())) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }
        if (GMHelper.getInfo().getRole_id() == null || TextUtils.isEmpty(GMHelper.getInfo().getRole_id())) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", GMHelper.getInfo().getToken());
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("game_id", GMHelper.getInfo().getGame_id());

        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.GMSTORE_INIT,params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "GM商城查询购买状态返回结果:" + string);
                gmPurchasedJson = string;
                Message message = new Message();
                message.what = 1004; // GM购买状态
                handler.sendMessage(message);
            }

            @Override
            public void load_deafalt_string(String string) {
                // Only a log is written; gifts keep the "isPurchased" value "0" set by the parser.
                Log.e(Constant.tagError, "GM商城查询购买状态失败:" + string);
            }


        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }
    /**
     * 初始化VIP数据
     */
    public void initVipData() {
        // Same flow as initGmData for the VIP store, posting 1006 after addVipStore has posted
        // 1005.
        if (GMHelper.getInfo().getToken() == null || TextUtils.isEmpty(GMHelper.getInfo().getToken())) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }
        if (GMHelper.getInfo().getRole_id() == null || TextUtils.isEmpty(GMHelper.getInfo().getRole_id())) {
            Log.e("gmStore", "未获取到用户信息");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", GMHelper.getInfo().getToken());
        params.put("super_user_id", GMHelper.getInfo().getSuper_user_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("game_id", GMHelper.getInfo().getGame_id());

        HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.VIPSTORE_INIT, params);
        httpPostStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "vip商城查询购买状态返回结果:" + string);
                vipPurchasedJson=string ;
                Message message = new Message();
                message.what = 1006; // VIP购买状态
                handler.sendMessage(message);
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "vip商城查询购买状态失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpPostStringAysn);
    }


    /**
     * 显示gmDialog
     */
    public void show() {
        // Returns early when already showing, so repeated calls do not show it twice.
        if (gmDialog.isShowing()) {
            return;
        }
        gmDialog.show();
    }

    /**
     * 设置是否点击空白处消失 false 不可以，true 可以
     *
     * @param mark
     */
    public void setCancelable(boolean mark) {
        // Passed straight to the Dialog; with false the back key does not dismiss it.
        gmDialog.setCancelable(mark);
    }

    /**
     * 返回gmdialog是否在显示
     */
    public boolean isShow() {
        return gmDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view, so one
        // listener serves the close, pay and top-up buttons of both stores.
        if (v.getId() == MResource.getIdByName(context, "id", "closeBtn")) {
            gmDialog.dismiss();
            // With false, onDestory keeps the lists, init flags and countdown task, so a later
            // show() brings back the same tabs and data.
            onDestory(false);

        } else if (v.getId() == MResource.getIdByName(context, "id", "gm_pay_btn")) {
            // An empty id means nothing is selected yet, for example before the GM list has
            // loaded.
            if (TextUtils.isEmpty(selectGoodsId_gm)) {
                Toast.makeText(context, "请选择要购买的道具", Toast.LENGTH_SHORT).show();
                return;
            }
            payGoods();

        } else if (v.getId() == MResource.getIdByName(context, "id", "gm_topUpBtn")) {
            gmDialog.dismiss();
            // topupListen takes precedence; iTopupListen is used only when topupListen is null,
            // and with both null the dialog just closes.
            if (GMHelper.topupListen != null) {
                GMHelper.topupListen.onTopupClick("");
            } else if (GMHelper.iTopupListen != null) {
                GMHelper.iTopupListen.onTopupClick();
            }

        } else if (v.getId() == MResource.getIdByName(context, "id", "vip_pay_btn")) {
            if (TextUtils.isEmpty(selectGoodsId_vip)) {
                Toast.makeText(context, "请选择要购买的道具", Toast.LENGTH_SHORT).show();
                return;
            }
            payGoods();

        } else if (v.getId() == MResource.getIdByName(context, "id", "vip_topUpBtn")) {
            gmDialog.dismiss();
            // Unlike the GM top-up path, this one also stops countDownTask before handing over.
            mHandler.removeCallbacks(countDownTask);
            if (GMHelper.topupListen != null) {
                GMHelper.topupListen.onTopupClick("");
            } else if (GMHelper.iTopupListen != null) {
                GMHelper.iTopupListen.onTopupClick();
            }
        }
    }

    /**
     * 切换一级菜单
     */
    public void selectModule() {
        // 首先全部都隐藏
        if (gm_layout != null) gm_layout.setVisibility(View.GONE);
        if (vip_layout != null) vip_layout.setVisibility(View.GONE);
        if (xianshi_layout != null) xianshi_layout.setVisibility(View.GONE);
        if (daijinquan_layout != null) daijinquan_layout.setVisibility(View.GONE);
        if (daijinquan_layout != null) daijinquan_layout.setVisibility(View.GONE);
        if (level_layout != null) level_layout.setVisibility(View.GONE);

        // Only the layout for currentIndex is shown; layouts not yet inflated are null and
        // skipped, and with currentIndex 0 the listed layouts all stay hidden.
        switch (currentIndex) {
            case GM_STORE:
                if (gm_layout != null) gm_layout.setVisibility(View.VISIBLE);
                break;

            case VIP_STORE:
                if (vip_layout != null) vip_layout.setVisibility(View.VISIBLE);
                break;

            case XIANSHI_STORE:
                if (xianshi_layout != null)
                    xianshi_layout.setVisibility(View.VISIBLE);
                break;
            case DAIJINQUAN_STORE:
                if (daijinquan_layout != null)
                    daijinquan_layout.setVisibility(View.VISIBLE);
                break;
            case MOUTHCARD_STORE:
                if (mouthcard_layout != null)
                    mouthcard_layout.setVisibility(View.VISIBLE);
                break;
            case LEVEL_STORE:
                if (level_layout != null)
                    level_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 点击左面第一个label
     */
    public void clickFirstListItem(int position) {
        // gm数据
        for (int a = 0; a < gm_list1.size(); a++) {
            // Selects category position in the GM left list; every category flag is reset first so
            // exactly one reads "yes".
            gm_list1.get(a).put("isSelect", "no");
        }

        gm_list1.get(position).put("isSelect", "yes");

        // gm_realData is rebuilt from gm_list2 by matching "type" to the position as text; e.g.
        // position 1 collects every gift whose "type" is "1". These are the same map objects as in
        // gm_list2, and every gift's "isSelect" is reset along the way.
        gm_realData.clear();

        for (int i = 0; i < gm_list2.size(); i++) {
            gm_list2.get(i).put("isSelect", "no");

            if (gm_list2.get(i).get("type").equals("" + position)) {
                gm_realData.add(gm_list2.get(i));
            }
        }

        // 默认值替换
        gm_realData.get(0).put("isSelect", "yes");
        // The first gift of the category becomes the selection and fills the description views. A
        // category with no gifts makes get(0) throw IndexOutOfBoundsException.
        selectGoodsId_gm = gm_realData.get(0).get("gm_id");
        selectGoodsGiftId_gm = gm_realData.get(0).get("gift_id");
        selectGoodsName_gm = gm_realData.get(0).get("gift_name");
        selectGoodsImg_gm = gm_realData.get(0).get("gift_icon");
        selectGoodsNum_gm = gm_realData.get(0).get("gift_num").toString();
        selectId_gm = gm_realData.get(0).get("id");
        gm_descTv.setText(gm_realData.get(0).get("gift_desc").toString());
        gm_descNameTv.setText(gm_realData.get(0).get("gift_name").toString());
        gm_gmDescTv.setText(gm_realData.get(0).get("gm_desc").toString());

        gmTitleBaseAdapter.notifyDataSetChanged();
        gmContentBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 点击左面第二个label的子列表
     */
    public void clickSecondListItem(int position) {
        // Copies the tapped gift's fields into the GM selection; position indexes gm_realData, the
        // grid's list. Unlike clickFirstListItem, gm_gmDescTv keeps its text.
        selectGoodsId_gm = gm_realData.get(position).get("gm_id").toString();
        selectGoodsGiftId_gm = gm_realData.get(position).get("gift_id").toString();
        selectGoodsName_gm = gm_realData.get(position).get("gift_name").toString();
        selectGoodsImg_gm = gm_realData.get(position).get("gift_icon").toString();
        selectGoodsNum_gm = gm_realData.get(position).get("gift_num").toString();
        selectId_gm = gm_realData.get(position).get("id").toString();

        // Only the tapped gift keeps "yes", so the grid highlights one cell.
        for (int i = 0; i < gm_realData.size(); i++) {
            if (position == i) {
                gm_realData.get(i).put("isSelect", "yes");
            } else {
                gm_realData.get(i).put("isSelect", "no");
            }
        }
        gmContentBaseAdapter.notifyDataSetChanged();
        gm_descTv.setText(gm_realData.get(position).get("gift_desc").toString());
        gm_descNameTv.setText(gm_realData.get(position).get("gift_name").toString());
    }

    /**
     *点击vip第一个lable
     * @param position 位置
     */
    public void clickFirstListItem2(int position) {
        // VIP version of clickFirstListItem: resets category flags, refills vip_realData with the
        // vip_list2 maps whose "type" equals the position, and selects its first gift, which must
        // exist.
        for (int a = 0; a < vip_list1.size(); a++) {
            vip_list1.get(a).put("isSelect", "no");
        }

        vip_list1.get(position).put("isSelect", "yes");

        vip_realData.clear();

        for (int i = 0; i < vip_list2.size(); i++) {
            vip_list2.get(i).put("isSelect", "no");

            if (vip_list2.get(i).get("type").equals("" + position)) {
                vip_realData.add(vip_list2.get(i));
            }
        }

        vip_realData.get(0).put("isSelect", "yes");
        // The VIP goods id comes from "vip_id", not "gm_id".
        selectGoodsId_vip = vip_realData.get(0).get("vip_id");
        selectGoodsGiftId_vip = vip_realData.get(0).get("gift_id");
        selectGoodsName_vip = vip_realData.get(0).get("gift_name");
        selectGoodsImg_vip = vip_realData.get(0).get("gift_icon");
        selectGoodsNum_vip = vip_realData.get(0).get("gift_num");
        selectId_vip = vip_realData.get(0).get("id");
        vip_descTv.setText(vip_realData.get(0).get("gift_desc").toString());
        vip_descNameTv.setText(vip_realData.get(0).get("gift_name").toString());
        vip_gmDescTv.setText(vip_realData.get(0).get("gm_desc").toString());

        vipTitleBaseAdapter.notifyDataSetChanged();
        vipContentBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 点击vip右面的选项
     */
    public void clickSecondListItem2(int position) {
        // VIP version of clickSecondListItem; position indexes vip_realData.
        selectGoodsId_vip = vip_realData.get(position).get("vip_id").toString();
        selectGoodsGiftId_vip = vip_realData.get(position).get("gift_id").toString();
        selectGoodsName_vip = vip_realData.get(position).get("gift_name").toString();
        selectGoodsImg_vip = vip_realData.get(position).get("gift_icon").toString();
        selectGoodsNum_vip = vip_realData.get(position).get("gift_num").toString();
        selectId_vip = vip_realData.get(position).get("id").toString();
        Log.i("zc", "选中的vip——id=" + selectGoodsId_vip);
        for (int i = 0; i < vip_realData.size(); i++) {
            if (position == i) {
                vip_realData.get(i).put("isSelect", "yes");
            } else {
                vip_realData.get(i).put("isSelect", "no");
            }
        }
        vipContentBaseAdapter.notifyDataSetChanged();
        vip_descTv.setText(vip_realData.get(position).get("gift_desc").toString());
        vip_descNameTv.setText(vip_realData.get(position).get("gift_name").toString());
    }

    /**
     * 请求支付道具
     */
    public void payGoods() {
        // Sends a purchase for the current selection. Both stores need a non-empty token and role
        // id; otherwise a toast asks the user to log in again and nothing is sent.
        if (GMHelper.getInfo().getToken() == null || TextUtils.isEmpty(GMHelper.getInfo().getToken())) {
            Log.e("gmStore", "未获取到用户信息");
            Toast.makeText(context, "未获取到用户角色token，请尝试重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (GMHelper.getInfo().getRole_id() == null || TextUtils.isEmpty(GMHelper.getInfo().getRole_id())) {
            Log.e("gmStore", "未获取到用户信息");
            Toast.makeText(context, "未获取到用户角色token，请尝试重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any currentIndex other than GM_STORE takes the VIP branch.
        if (currentIndex==GM_STORE){
            // The pay button stays disabled until one of the callbacks re-enables it, so repeated
            // taps do not send duplicate purchases.
            gm_pay_btn.setEnabled(false);
            Map<String,Object> params=new HashMap<>();
            params.put("token",GMHelper.getInfo().getToken());
            params.put("super_user_id",GMHelper.getInfo().getSuper_user_id());
            params.put("role_id",GMHelper.getInfo().getRole_id());
            params.put("gm_id",selectGoodsId_gm);
            params.put("gift_id",selectGoodsGiftId_gm);


            Log.e("zc","接口请求开始");
            HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.GMSTORE_INDEX,params);
            httpPostStringAysn.setLoadListenString(new LoadListenString() {
                @Override
                public void start_load_string() {

                }

                @Override
                public void loaded_string(String string) {
                    Log.e("zc","接口请求结束");
                    gm_pay_btn.setEnabled(true);
                    Log.e("zc","购买gm道具成功返回的是="+string);
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        // Status 200 plays the purchase animation and marks the gift purchased by
                        // its "id" in both gm_realData and gm_list2, as the two may hold separate
                        // copies. Status 500 shows a fixed notice; any other status shows the
                        // server's "msg".
                        if (jsonObject.getInt("status")==200){
                            payAnimation();
                            for (int a=0;a<gm_realData.size();a++){
                                if (gm_realData.get(a).get("id").equals(selectId_gm)){
                                    gm_realData.get(a).put("isPurchased","1");
                                }
                            }
                            for (int i=0;i<gm_list2.size();i++){
                                if (gm_list2.get(i).get("id").equals(selectId_gm)){
                                    gm_list2.get(i).put("isPurchased","1");
                                }
                            }
                            gmContentBaseAdapter.notifyDataSetChanged();

                        }else if (jsonObject.getInt("status")==500){

                            showNoCondition("还未达到开启要求");
                        }else {
                            showNoCondition(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void load_deafalt_string(String string) {
                    gm_pay_btn.setEnabled(true);
                    Log.e("zc","购买道具失败返回的是="+string);

                }
            });
            HttpManager.getHttpManager().submit(httpPostStringAysn);

        } else {
            vip_pay_btn.setEnabled(false);
            Map<String,Object> params=new HashMap<>();
            params.put("token",GMHelper.getInfo().getToken());
            params.put("super_user_id",GMHelper.getInfo().getSuper_user_id());
            params.put("role_id",GMHelper.getInfo().getRole_id());
            params.put("vip_id",selectGoodsId_vip);
            params.put("gift_id",selectGoodsGiftId_vip);

            Log.e("zc","接口请求开始");
            HttpPostStringAysn httpPostStringAysn = new HttpPostStringAysn(Api.VIPSTORE_INDEX,params);
            httpPostStringAysn.setLoadListenString(new LoadListenString() {
                @Override
                public void start_load_string() {

                }

                @Override
                public void loaded_string(String string) {
                    Log.e("zc","接口请求结束");
                    vip_pay_btn.setEnabled(true);
                    Log.e("zc","购买vip道具成功返回的是="+string);
                    try {
                        JSONObject jsonObject=new JSONObject(string);
                        // Same status handling as the GM branch, applied to the VIP lists.
                        if (jsonObject.getInt("status")==200){
                            payAnimation();
                            for (int a=0;a<vip_realData.size();a++){
                                if (vip_realData.get(a).get("id").equals(selectId_vip)){
                                    vip_realData.get(a).put("isPurchased","1");
                                }
                            }
                            for (int i=0;i<vip_list2.size();i++){
                                if (vip_list2.get(i).get("id").equals(selectId_vip)){
                                    vip_list2.get(i).put("isPurchased","1");
                                }
                            }
                            vipContentBaseAdapter.notifyDataSetChanged();

                        }else if (jsonObject.getInt("status")==500){

                            showNoCondition("还未达到开启要求");
                        }else {
                            showNoCondition(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void load_deafalt_string(String string) {
                    vip_pay_btn.setEnabled(true);
                    Log.e("zc","购买道具失败返回的是="+string);

                }
            });
            HttpManager.getHttpManager().submit(httpPostStringAysn);
        }


    }

    /**
     * 显示不满足条件的提示
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void showNoCondition(String str) {
        // 设置TextView的布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(800, 100);
        // Adds a centred 800 by 100 pixel notice to the current store's rootView. Any currentIndex
        // other than GM_STORE uses vip_rootView, which stays null until initVipUi has run.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        TextView hintTv = new TextView(context);
        hintTv.setLayoutParams(params);
        hintTv.setTextSize(12);
        // getColor(int, Theme) exists from API 23; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hintTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_color909090"), null));
        } else {
            hintTv.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_color909090")));
        }
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setPadding(50, 0, 50, 0);
        hintTv.setBackgroundResource(MResource.getIdByName(context, "drawable", "ic_text_background"));
        hintTv.setText(str);

        if (currentIndex == GM_STORE) {
            gm_rootView.addView(hintTv, params);
        } else {
            vip_rootView.addView(hintTv, params);
        }

        // The 2 s fade keeps its final state, so the notice stays in the layout fully transparent
        // and each call adds another view. setAnimation without startAnimation lets the fade begin
        // at the view's first draw.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);
        hintTv.setAnimation(alpha);

    }

    /**
     * 领取物品动画
     */
    @SuppressLint("SetTextI18n")
    @TargetApi(Build.VERSION_CODES.M)
    public void payAnimation() {
        // Screen size is read anew at each purchase and cached in the fields.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        widthPixels = outMetrics.widthPixels;
        heightPixels = outMetrics.heightPixels;
        Log.e("zc", "widthPixels=" + widthPixels);
        Log.e("zc", "heightPixels=" + heightPixels);

        // 设置TextView的布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setPadding(20, 10, 20, 10);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite"), null));
        } else {
            textView.setTextColor(context.getResources().getColor(MResource.getIdByName(context, "color", "gm_colorWhite")));
        }
        textView.setBackground(context.getDrawable(MResource.getIdByName(context, "drawable", "shape_pay_hint")));
        if (currentIndex == GM_STORE) {
            gm_rootView.addView(textView, params);
            // When LanguageUtil.isKO() is true the text is name, count, then the resource string;
            // otherwise the resource string, the name, and "  x" with the count.
            if (LanguageUtil.isKO()) {
                textView.setText(selectGoodsName_gm + selectGoodsNum_gm + activity.getString(MResource.getIdByName(activity, "string", "gm_gmstoredialog_get")));
            } else {
                textView.setText(activity.getString(MResource.getIdByName(activity, "string", "gm_gmstoredialog_get")) + selectGoodsName_gm + "  x" + selectGoodsNum_gm);
            }
        } else {
            vip_rootView.addView(textView, params);
            if (LanguageUtil.isKO()) {
                textView.setText(selectGoodsName_vip + selectGoodsNum_vip + activity.getString(MResource.getIdByName(activity, "string", "gm_gmstoredialog_get")));
            } else {
                textView.setText(activity.getString(MResource.getIdByName(activity, "string", "gm_gmstoredialog_get")) + selectGoodsName_vip + "  x" + selectGoodsNum_vip);
            }
        }
        // Queued so the animation listener can hand the oldest running text to handler when a fade
        // ends.
        list_View_tv.add(textView);

        // Translation values are offsets relative to rootView's top-left, where the view sits
        // since no rule is set. On a 1080 by 1920 display the text moves from x 390, y 1720 to x
        // 390, y 1520 over 2 s while fading.
        TranslateAnimation translate = new TranslateAnimation(widthPixels / 2 - 150, widthPixels / 2 - 150, heightPixels - 200, heightPixels - 400);
        translate.setDuration(2000);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(2000);
        alpha.setFillAfter(true);

        tvAnimSet = new AnimationSet(false);
        tvAnimSet.addAnimation(translate);
        tvAnimSet.addAnimation(alpha);

        textView.startAnimation(tvAnimSet);
        // Set after startAnimation; the animation only begins at the next frame, so the end
        // callback still reaches listener.
        tvAnimSet.setAnimationListener(listener);
    }

    /**
     * 请求限时礼包
     */
    public void addXianshiLibao() {
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // Loads the xianshi list with game, role and server ids as query parameters. On success
        // the response is stored, message 1007 asks handler to parse it, and refreshConfigTime
        // refetches the countdown times.
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("server_id", GMHelper.getInfo().getServer_id());
        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.TIMESTORE_INDEX, params));
        httpGetStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "限时礼包信息获取成功:" + string);
                xianshiData = string;
                Message message = new Message();
                message.what = 1007; // 限时礼包数据
                handler.sendMessage(message);
                refreshConfigTime();
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }
    /**
     * Passes the response's "time" object to Config.updateTime when status is 200; countDownTask
     * reads its seconds from the same Config instance. Failures are ignored, and the game id comes
     * from the manifest's Super_Game_ID.
     */
    private void refreshConfigTime() {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", SuperUtil.getManifest("Super_Game_ID"));
        params.put("server_id", GMHelper.getInfo().getServer_id());
        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.MENU_NEW_INDEX, params));
        httpGetStringAysn.setLoadListenString(new LoadListenString(){
            @Override
            public void start_load_string() {
            }
            @Override
            public void loaded_string(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject.getInt("status") == 200) {
                        JSONObject timeJson = jsonObject.getJSONObject("time");
                        Config.getInstance().updateTime(timeJson);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void load_deafalt_string(String string) {

            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }

    /**
     * 请求Vip信息
     */
    public void addVipStore() {
        // 请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        // Loads the VIP store. The response travels in the message for handler case 1005, and
        // initVipData then requests the purchase flags.
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.VIP_INDEX, params));

        httpGetStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "VIP商城信息获取成功:" + string);
                stringData = string;
                Message message = new Message();
                message.what = 1005; // VIP商城数据
                message.obj = string;
                handler.sendMessage(message);
                initVipData();
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }

    /**
     * 获取游戏中GM商城在用物品
     */
    public void addGMStore() {
        // 请求参数
        Map<String, Object> params = new HashMap<>();
        // Same flow for the GM store with code 1003 followed by initGmData; the game id comes from
        // the manifest here rather than from GMHelper.
        params.put("game_id",SuperUtil.getManifest("Super_Game_ID"));
        params.put("role_id", GMHelper.getInfo().getRole_id());

        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.GM_INDEX, params));
        httpGetStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
            }

            @Override
            public void loaded_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取成功:" + string);
                stringData = string;
                Message message = new Message();
                message.what = 1003; // GM商城数据
                message.obj = string;
                handler.sendMessage(message);
                initGmData();
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM商城信息获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);

    }

    /**
     * Needs daijinquanAdapter, which exists once initDaijinquanUi has run; the day and video
     * requests that call this are only started from checkRedPoint(true), after that setup.
     */
    public void setAdData(String data, int type) {
        // 1：幸运玩家数据    2：视频礼包数据   3：无视频礼包
        daijinquanAdapter.setADData(data, type);
    }

    /**
     * True while a level load is open: set when the load reports its start and cleared by both
     * callbacks, so addLevelData drops calls made meanwhile.
     */
    private boolean requestFlag = false;
    public void initLEVEL(){

        // Inflates the level tab into the content container; bTxt and levelListview are then found
        // through the root view.
        level_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","gm_fragment_level"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(level_layout);
        LEVEL_INIT=true;

        bTextView=view.findViewById(MResource.getIdByName(context,"id","bTxt"));

        levelListview = (ListView) view.findViewById(MResource.getIdByName(context, "id", "levelListview"));
        // The adapter gets level_list, which handler cases 1008 and 1009 change in place before
        // notifying it.
        levelAdapter = new LevelAdapter(this,context, level_list);
        levelListview.setAdapter(levelAdapter);


    }

    /**
     * Requests the level gifts for the current game, role, server and platform; skipped while
     * requestFlag is set.
     */
    public void addLevelData(){
        if (requestFlag){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("server_id", GMHelper.getInfo().getServer_id());
        params.put("platform_id", GMHelper.getInfo().getPlatform_id());

        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.LEVEL_STORE_GOODSNEW,params));
        httpGetStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
                requestFlag = true;

            }

            @Override
            public void loaded_string(String string) {
                requestFlag = false;
                Log.e(Constant.tagError, "GM获取等级限购礼包数据成功:" + string);
                levelStoreData = string;
                Message message = Message.obtain();
                message.what = 1008; // 等级礼包数据
                handler.sendMessage(message);
                // Each successful load sets a timer listener through setTimerListener whose
                // updateTime posts 1009, so handler counts down and drops expired level gifts. On
                // handler, 1008 and 1009 mean level data and level tick; mHandler uses the same
                // numbers for GM and VIP countdown text.
                GMHelper.geApi().setTimerListener(new TimerListener() {
                    @Override
                    public void updateTime() {
                        Message message = Message.obtain();
                        message.what = 1009; // 等级礼包倒计时
                        handler.sendMessage(message);
                    }
                });
            }

            @Override
            public void load_deafalt_string(String string) {
                Log.e(Constant.tagError, "GM获取等级限购礼包数据失败:" + string);
                requestFlag = false;
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }

    /**
     * 初始化gm商城UI
     */
    public void initGmUi() {
        // Inflates the GM tab and binds its views through the root view. The adapters get gm_list1
        // and gm_realData, which this class clears and refills but never reassigns, so the
        // adapters keep seeing current data.
        gm_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","gm_fragment_gm"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(gm_layout);
        gm_pay_btn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "gm_pay_btn"));
        gm_topUpBtn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "gm_topUpBtn"));
        gm_descTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_descTv"));
        gm_gmDescTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_gmDescTv"));
        gm_descNameTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_descNameTv"));
        gmYczBtn = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gmYczBtn"));
        gm_lv1 = (ListView) view.findViewById(MResource.getIdByName(context, "id", "gm_lv1"));

        gm_lv2 = (GridView) view.findViewById(MResource.getIdByName(context, "id", "gm_lv2"));
        gm_gm_desc1 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_gm_desc1"));
        gm_gm_desc2 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_gm_desc2"));
        gm_gm_desc3 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_gm_desc3"));

        gm_countdown_day = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_countdown_day"));
        gm_countdown_time = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_countdown_time"));

        // Both buttons route to onClick, which tells them apart by resource id.
        gm_pay_btn.setOnClickListener(this);
        gm_topUpBtn.setOnClickListener(this);

        // "rootView" is looked up in the tab's own layout: the other tabs and the list rows hold
        // views of that name too.
        gm_rootView = (RelativeLayout) gm_layout.findViewById(MResource.getIdByName(context, "id", "rootView"));

        gmTitleBaseAdapter = new GmTitleBaseAdapter(this, context, gm_list1);
        gm_lv1.setAdapter(gmTitleBaseAdapter);

        gmContentBaseAdapter = new GmContentBaseAdapter(this, context, gm_realData);
        gm_lv2.setAdapter(gmContentBaseAdapter);

        GM_INIT = true;
    }

    /**
     *初始化VIP商城UI
     */
    public void initVipUi() {
        // VIP counterpart of initGmUi, with vip_list1 and vip_realData handed to the adapters.
        vip_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","gm_fragment_vip"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(vip_layout);
        vip_pay_btn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "vip_pay_btn"));
        vip_topUpBtn = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "vip_topUpBtn"));
        vip_descTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vip_descTv"));
        vip_gmDescTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vip_gmDescTv"));
        vip_descNameTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vip_descNameTv"));
        vipYczBtn = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vipYczBtn"));
        vip_lv1 = (ListView) view.findViewById(MResource.getIdByName(context, "id", "vip_lv1"));

        vip_lv2 = (GridView) view.findViewById(MResource.getIdByName(context, "id", "vip_lv2"));
        gm_vip_desc1 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_vip_desc1"));
        gm_vip_desc2 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_vip_desc2"));
        gm_vip_desc3 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "gm_vip_desc3"));

        vip_countdown_day = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vip_countdown_day"));
        vip_countdown_time = (TextView) view.findViewById(MResource.getIdByName(context, "id", "vip_countdown_time"));

        vip_pay_btn.setOnClickListener(this);
        vip_topUpBtn.setOnClickListener(this);

        vip_rootView = (RelativeLayout) vip_layout.findViewById(MResource.getIdByName(context, "id", "rootView"));

        // list1
        vipTitleBaseAdapter = new NewVipTitleBaseAdapter(this, context, vip_list1);
        vip_lv1.setAdapter(vipTitleBaseAdapter);

        // list2
        vipContentBaseAdapter = new NewVipContentBaseAdapter(this, context, vip_realData);
        vip_lv2.setAdapter(vipContentBaseAdapter);

        VIP_INIT = true;
    }

    /**
     * 初始化限时礼包UI
     */
    public void initXianshiUi() {
        // The flag is set before anything else; then the layout is inflated, its views found, the
        // first load started and countDownTask posted to mHandler.
        XIANSHI_INIT = true;

        xianshi_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "gm_fragment_xianshi"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(xianshi_layout);

        xianshiListview = (ListView) view.findViewById(MResource.getIdByName(context, "id", "xianshiListview"));
        countDownTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "countDownTv"));
        // the GM categories and the gift rows hold views named titleTv too
        titleTv = (TextView) xianshi_layout.findViewById(MResource.getIdByName(context, "id", "titleTv"));
        xianshiBottomTextView = (TextView) view.findViewById(MResource.getIdByName(context, "id", "bottomTxt"));
        xianshiAdapter = new NewXianshiAdapter(this, context, xianshi_list);
        xianshiListview.setAdapter(xianshiAdapter);
        addXianshiLibao();
        // countDownTask starts only here, so it runs only after the xianshi tab has been opened
        // once; from then on it reposts itself each second.
        mHandler.post(countDownTask);
    }

    /**
     * 初始化代金券UI
     */
    public void initDaijinquanUi() {

        // Inflates the daijinquan tab and gives the adapter this instance and
        // onSuperWebJsCallback, through which the web page's remark reaches mHandler.
        daijinquan_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout", "gm_fragment_daijinquan"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(daijinquan_layout);

        DAIJINQUAN_INIT=true;

        gm_fragment_daijinquan_listview = (ListView) view.findViewById(MResource.getIdByName(context, "id", "gm_fragment_daijinquan_listview"));
        gm_fragment_daijinquan_rg = (RadioGroup) view.findViewById(MResource.getIdByName(context, "id", "gm_fragment_daijinquan_rg"));
        gm_fragment_daijinquan_rb1 = (RadioButton) view.findViewById(MResource.getIdByName(context, "id", "gm_fragment_daijinquan_rb1"));

        daijinquanAdapter = new NewDaijinquanAdapter(context, this, onSuperWebJsCallback);
        gm_fragment_daijinquan_listview.setAdapter(daijinquanAdapter);
        daijinquanAdapter.notifyDataSetChanged();

        // The two radio buttons jump the list: rb1 to row 0 and rb2 to row 1, with ids resolved by
        // name on each change.
        gm_fragment_daijinquan_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == MResource.getIdByName(context,"id","gm_fragment_daijinquan_rb1")) {
                    gm_fragment_daijinquan_listview.requestFocusFromTouch();
                    gm_fragment_daijinquan_listview.setSelection(0);
                } else if (checkedId == MResource.getIdByName(context,"id","gm_fragment_daijinquan_rb2")) {
                    gm_fragment_daijinquan_listview.requestFocusFromTouch();
                    gm_fragment_daijinquan_listview.setSelection(1);
                }
            }
        });
    }

    /**
     * 检测小红点显示
     */
    public void checkRedPoint(boolean isOnCreat) {
        // Today's progress is read through GmStoreSpUtil under keys built from role id, month and
        // day; e.g. role "1001" on 5 March gives "1001.3.5.day" and "1001.3.5.video", since
        // parseInt drops the leading zeros. A new day yields new keys, so both flags start false
        // again.
        long sysTime = System.currentTimeMillis();//获取系统时间
        CharSequence sysDate1 = DateFormat.format("dd", sysTime);
        CharSequence month = DateFormat.format("MM", sysTime);
        int dd = Integer.parseInt(sysDate1.toString());
        int MM = Integer.parseInt(month.toString());
        boolean dayGet = (boolean) GmStoreSpUtil.get(activity, GMHelper.getInfo().getRole_id() + "." + MM + "." + dd + ".day", false);
        boolean videoGet = (boolean) GmStoreSpUtil.get(activity, GMHelper.getInfo().getRole_id() + "." + MM + "." + dd + ".video", false);

        // The red point hides only when both of today's flags are true.
        gm_red_point.setVisibility((dayGet && videoGet) ? View.GONE : View.VISIBLE);

        // With false only the red point changes; the daijinquan views may not exist yet.
        if (!isOnCreat) {
            return;
        }
        // Neither flag set requests the day data, which moves on to the video request itself when
        // its status is not 200; day set without video requests the video data. Every other case,
        // including video set without day, hides rb1 and both top contents, the latter only once
        // the adapter has built its top view holder.
        if (!dayGet && !videoGet) {
            RequestDayData();
        } else if (dayGet && !videoGet) {
            RequestVideoData();
        } else {
            gm_fragment_daijinquan_rb1.setVisibility(View.GONE);
            if (daijinquanAdapter.topViewHolder != null) {
                daijinquanAdapter.topViewHolder.gm_resources_ad_content.setVisibility(View.GONE);
                daijinquanAdapter.topViewHolder.gm_Resources_day_content.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取幸运玩家
     */
    private void RequestDayData() {
        // The URL is built by plain concatenation onto Api.LUCK_INDEX: the game id follows it
        // directly and the role and server ids are appended as raw text.
        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(Api.LUCK_INDEX + SuperUtil.getManifest("Super_Game_ID") + "&role_id=" + GMHelper.getInfo().getRole_id() + "&server_id=" + GMHelper.getInfo().getServer_id() + "&time=day");//幸运玩家接口
        httpGetStringAysn.setLoadListenString(new LoadListenString() {

            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // Status 200 passes the whole response to the adapter as type 1. Any other
                    // status stores today's day flag as true and moves on to the video request, so
                    // the next checkRedPoint starts at the video step.
                    if (jsonObject.getInt("status") == 200) {
                        setAdData(string, 1);
                    } else {
                        long sysTime = System.currentTimeMillis();//获取系统时间
                        CharSequence sysDate1 = DateFormat.format("dd", sysTime);
                        CharSequence month = DateFormat.format("MM", sysTime);
                        int dd = Integer.parseInt(sysDate1.toString());
                        int MM = Integer.parseInt(month.toString());
                        GmStoreSpUtil.put(context, GMHelper.getInfo().getRole_id() + "." + MM + "." + dd + ".day", true);
                        RequestVideoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                // Only logged; no flag is stored and no video request follows.
                Log.e(Constant.tagError, "幸运玩家信息获取失败:" + string);
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }

    /**
     * 请求视频广告
     */
    public void RequestVideoData() {
        // Requests the video gift for the current game, platform, role and server.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", GMHelper.getInfo().getGame_id());
        params.put("platform_id", GMHelper.getInfo().getPlatform_id());
        params.put("role_id", GMHelper.getInfo().getRole_id());
        params.put("server_id", GMHelper.getInfo().getServer_id());
        // 1=横屏，2=竖屏
        int mOrientation = context.getResources().getConfiguration().orientation;
        // screen_type is 2 for portrait and 1 for any other orientation.
        params.put("screen_type", ((mOrientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 1));

        HttpGetStringAsyn httpGetStringAysn = new HttpGetStringAsyn(StringUtil.parseUrl(Api.FREE_VIDEO_GIFT, params));

        httpGetStringAysn.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {

            }

            @Override
            public void loaded_string(String string) {
                Log.e("tag", "请求视频礼包资源:" + string);
                int status = 0;
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // "data" is read before status, so a response without it throws and nothing
                    // reaches the adapter; an array value arrives here as its text, e.g. "[]".
                    String data = jsonObject.getString("data");
                    status = jsonObject.getInt("status");
                    if (status == 200) {
                        // Status 200 with data that is neither empty nor "[]" passes the whole
                        // response as type 2; otherwise type 3 with an empty string.
                        if (!"[]".equals(data) && !TextUtils.isEmpty(data)) {
                            setAdData(string, 2);
                        } else {
                            setAdData("", 3);
                        }
                    } else {
                        setAdData("", 3);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // On failure the adapter is not told.
            @Override
            public void load_deafalt_string(String string) {
            }
        });
        HttpManager.getHttpManager().submit(httpGetStringAysn);
    }

    /**
     * 初始化月卡商城UI
     */
    public void initMouthCardUi() {
        // Only inflates and adds the month card layout; nothing is loaded for it here.
        mouthcard_layout = (RelativeLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","gm_fragment_mouthcard"), gm_gmstore_fragment, false);
        gm_gmstore_fragment.addView(mouthcard_layout);

        MOUTHCARD_INIT = true;
    }



    /**
     * Bound to the main looper, so messages from the network callbacks are parsed and applied to
     * views on the main thread, one at a time in the order sent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 动画结束
                case IMG_ANIM_FINISH:
                    View viewImg = (View) msg.obj;
                    viewImg.setVisibility(View.GONE);
                    list_View_img.remove(0);
                    break;
                // Removes the head of list_View_tv rather than the message's view; every text fade
                // lasts 2 s, so fades end in start order and the head is the one that finished.
                case TV_ANIM_FINISH:
                    View viewTv = (View) msg.obj;
                    viewTv.setVisibility(View.GONE);
                    list_View_tv.remove(0);
                    break;
                /*-------------------------------------------GM商城--------------------------------------------------------*/
                case 1003:
                    //初始化Gm数据

                    try {
                        // Each load hands its own answer in the message: the GM and VIP loads
                        // may finish close together.
                        JSONObject json = new JSONObject((String) msg.obj);
                        // Expected shape: data.total_money as an int, data.desc as space-separated
                        // text, and data.list as an array of categories, each an array of gift
                        // objects whose first entry supplies the category's gm_name.
                        JSONObject json2 = json.getJSONObject("data");
                        gmYczBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_yczje")) + json2.getInt("total_money"));

                        JSONArray JsonArrayStr = json2.getJSONArray("list");

                        // The lists are emptied up front and the shown lists refilled only after
                        // the loop, so a JSONException mid-loop, such as an empty category failing
                        // getJSONObject(0), leaves the shown lists empty.
                        gm_list1_test.clear();
                        gm_list2.clear();
                        gm_realData_test.clear();

                        gm_list1.clear();
                        gm_realData.clear();
                        // Example: list [[A,B],[C]] gives categories "0" and "1" with the first
                        // selected, gm_list2 holding A and B with type "0" and C with type "1",
                        // and gm_realData holding copies of A and B.
                        for (int i = 0; i < JsonArrayStr.length(); i++) {
                            Map<String, Object> mapMain = new HashMap<>();
                            mapMain.put("id", i + "");
                            JSONArray json3 = JsonArrayStr.getJSONArray(i);
                            String title = json3.getJSONObject(0).getString("gm_name");
                            mapMain.put("title", title);
                            if (i == 0) {
                                mapMain.put("isSelect", "yes");
                            } else {
                                mapMain.put("isSelect", "no");
                            }
                            gm_list1_test.add(mapMain);

                            for (int a = 0; a < json3.length(); a++) {
                                JSONObject json5 = json3.getJSONObject(a);

                                Map<String, String> map= new HashMap<>();
                                map.put("gift_name", json5.getString("gift_name"));
                                map.put("gift_id", json5.getString("gift_id"));
                                map.put("gm_id", json5.getString("gm_id"));
                                map.put("id", json5.getString("id"));
                                map.put("game_id", json5.getString("game_id"));
                                map.put("isPurchased", "0");
                                map.put("gift_num", json5.getString("gift_num"));
                                map.put("gift_icon", json5.getString("gift_icon"));
                                map.put("gift_desc", json5.getString("gift_desc"));
                                map.put("gm_desc", json5.getString("gm_desc"));
                                map.put("isSelect", "no");
                                map.put("type", i + "");

                                gm_list2.add(map);

                                // Only the first category is copied into the staging grid list, so
                                // the grid opens on category 0 with map objects separate from
                                // those in gm_list2.
                                if (i == 0) {
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("gift_name", json5.getString("gift_name"));
                                    map1.put("gift_id", json5.getString("gift_id"));
                                    map1.put("gm_id", json5.getString("gm_id"));
                                    map1.put("id", json5.getString("id"));
                                    map1.put("gm_desc", json5.getString("gm_desc"));
                                    map1.put("game_id", json5.getString("game_id"));
                                    map1.put("isPurchased", "0");
                                    map1.put("gift_num", json5.getString("gift_num"));
                                    map1.put("gift_icon", json5.getString("gift_icon"));
                                    map1.put("gift_desc", json5.getString("gift_desc"));
                                    map1.put("isSelect", "no");
                                    map1.put("type", i + "");

                                    gm_realData_test.add(map1);
                                }
                            }

                        }

                        gm_list1.addAll(gm_list1_test);
                        gm_realData.addAll(gm_realData_test);
                        gmTitleBaseAdapter.notifyDataSetChanged();
                        gmContentBaseAdapter.notifyDataSetChanged();

                        // With at least one gift, the first becomes selected and fills the
                        // description views; an empty list leaves the previous selection fields
                        // untouched.
                        if (gm_realData.size() != 0) {
                            //默认值替换

                            gm_realData.get(0).put("isSelect", "yes");
                            selectGoodsId_gm = gm_realData.get(0).get("gm_id");
                            selectGoodsGiftId_gm = gm_realData.get(0).get("gift_id");
                            selectGoodsName_gm = gm_realData.get(0).get("gift_name");
                            selectGoodsImg_gm = gm_realData.get(0).get("gift_icon");
                            selectGoodsNum_gm = gm_realData.get(0).get("gift_num");
                            selectId_gm = gm_realData.get(0).get("id");
                            gm_descTv.setText(gm_realData.get(0).get("gift_desc").toString());
                            gm_descNameTv.setText(gm_realData.get(0).get("gift_name").toString());
                            gm_gmDescTv.setText(gm_realData.get(0).get("gm_desc").toString());

                            String desc  = json2.getString("desc");
                            // desc is split on single spaces into up to three views: "a b" sets
                            // two and hides the third, "a b c d" drops "d", and "a  b" yields an
                            // empty middle part.
                            String[] s = desc.split(" ");
                            if (s.length == 1){
                                gm_gm_desc1.setText(s[0]);
                                gm_gm_desc2.setVisibility(View.GONE);
                                gm_gm_desc3.setVisibility(View.GONE);
                            }
                            if (s.length == 2){
                                gm_gm_desc1.setText(s[0]);
                                gm_gm_desc2.setText(s[1]);
                                gm_gm_desc3.setVisibility(View.GONE);
                            }
                            if (s.length >= 3){
                                gm_gm_desc1.setText(s[0]);
                                gm_gm_desc2.setText(s[1]);
                                gm_gm_desc3.setText(s[2]);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1004:
                    // GM购买状态
                    try {
                        // gmPurchasedJson maps each gift id to its flag; gm_realData reads ints
                        // and gm_list2 strings, both stored as text. A gift id missing from the
                        // response throws, leaving later gifts unchanged and the grid not
                        // notified.
                        JSONObject newJson = new JSONObject(gmPurchasedJson);
                        for (int i = 0; i < gm_realData.size(); i++) {
                            gm_realData.get(i).put("isPurchased", newJson.getInt(gm_realData.get(i).get("id").toString()) + "");
                        }
                        for (int z = 0; z < gm_list2.size(); z++) {
                            gm_list2.get(z).put("isPurchased", newJson.getString(gm_list2.get(z).get("id").toString()) + "");
                        }
                        Log.e("zc", "是否领取加载完成");
                        gmContentBaseAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                /*-----------------------------------------VIP商城-------------------------------------------------*/
                case 1005:
                    try {
                        // Same parse as case 1003 with vip_name titles and vip_id goods ids;
                        // vip_desc is stored under "gm_desc" so the shared description code reads
                        // one key.
                        JSONObject json1 = new JSONObject((String) msg.obj);
                        JSONObject json2 = json1.getJSONObject("data");
                        vipYczBtn.setText(activity.getString(MResource.getIdByName(activity, "string", "str_yczje")) + json2.getInt("total_money"));

                        JSONArray JsonArrayStr1 = json2.getJSONArray("list");

                        vip_list1_test.clear();
                        vip_list2.clear();
                        vip_realData_test.clear();

                        vip_list1.clear();
                        vip_realData.clear();

                        for (int i = 0; i < JsonArrayStr1.length(); i++) {
                            Map<String, Object> mapMain = new HashMap<>();
                            mapMain.put("id", i + "");
                            JSONArray json3 = JsonArrayStr1.getJSONArray(i);
                            String title = json3.getJSONObject(0).getString("vip_name");
                            mapMain.put("title", title);
                            if (i == 0) {
                                mapMain.put("isSelect", "yes");
                            } else {
                                mapMain.put("isSelect", "no");
                            }
                            vip_list1_test.add(mapMain);

                            for (int a = 0; a < json3.length(); a++) {
                                JSONObject json5 = json3.getJSONObject(a);

                                Map<String, String> map = new HashMap<>();
                                map.put("gift_name", json5.getString("gift_name"));
                                map.put("gift_id",json5.getString("gift_id"));
                                map.put("vip_id", json5.getString("vip_id"));
                                map.put("id", json5.getString("id"));
                                map.put("game_id", json5.getString("game_id"));
                                map.put("isPurchased", "0");
                                map.put("gift_num", json5.getString("gift_num"));
                                map.put("gift_icon", json5.getString("gift_icon"));
                                map.put("gift_desc", json5.getString("gift_desc"));
                                map.put("gm_desc", json5.getString("vip_desc"));
                                map.put("isSelect", "no");
                                map.put("type", i + "");

                                vip_list2.add(map);

                                if (i == 0) {
                                    Map<String, String> map1 = new HashMap<>();
                                    map1.put("gift_name", json5.getString("gift_name"));
                                    map1.put("gift_id",json5.getString("gift_id"));
                                    map1.put("vip_id", json5.getString("vip_id"));
                                    map1.put("id", json5.getString("id"));
                                    map1.put("gm_desc", json5.getString("vip_desc"));
                                    map1.put("game_id", json5.getString("game_id"));
                                    map1.put("isPurchased", "0");
                                    map1.put("gift_num", json5.getString("gift_num"));
                                    map1.put("gift_icon", json5.getString("gift_icon"));
                                    map1.put("gift_desc", json5.getString("gift_desc"));
                                    map1.put("isSelect", "no");
                                    map1.put("type", i + "");

                                    vip_realData_test.add(map1);
                                }
                            }

                        }

                        vip_list1.addAll(vip_list1_test);
                        vip_realData.addAll(vip_realData_test);
                        vipTitleBaseAdapter.notifyDataSetChanged();
                        vipContentBaseAdapter.notifyDataSetChanged();

                        if (vip_realData.size() != 0) {
                            //默认值替换
                            vip_realData.get(0).put("isSelect", "yes");
                            selectGoodsId_vip = vip_realData.get(0).get("vip_id");
                            selectGoodsGiftId_vip = vip_realData.get(0).get("gift_id");
                            selectGoodsName_vip = vip_realData.get(0).get("gift_name");
                            selectGoodsImg_vip = vip_realData.get(0).get("gift_icon");
                            selectGoodsNum_vip = vip_realData.get(0).get("gift_num");
                            selectId_vip = vip_realData.get(0).get("id");
                            vip_descTv.setText(vip_realData.get(0).get("gift_desc").toString());
                            vip_descNameTv.setText(vip_realData.get(0).get("gift_name").toString());
                            vip_gmDescTv.setText(vip_realData.get(0).get("gm_desc").toString());

                            String desc  = json2.getString("desc");
                            String[] s = desc.split(" ");
                            if (s.length == 1){
                                gm_vip_desc1.setText(s[0]);
                                gm_vip_desc2.setVisibility(View.GONE);
                                gm_vip_desc3.setVisibility(View.GONE);
                            }
                            if (s.length == 2){
                                gm_vip_desc1.setText(s[0]);
                                gm_vip_desc2.setText(s[1]);
                                gm_vip_desc3.setVisibility(View.GONE);
                            }
                            if (s.length >= 3){
                                gm_vip_desc1.setText(s[0]);
                                gm_vip_desc2.setText(s[1]);
                                gm_vip_desc3.setText(s[2]);
                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1006:
                    // VIP购买状态
                    try {
                        JSONObject newJson = new JSONObject(vipPurchasedJson);
                        // Requires a "data" object to exist; without one the exception skips all
                        // updates. The flags themselves are read from top-level keys named by each
                        // gift id.
                        newJson.getJSONObject("data");
                        for (int i = 0; i < vip_realData.size(); i++) {
                            vip_realData.get(i).put("isPurchased",newJson.getInt(vip_realData.get(i).get("id").toString()) + "");
                        }
                        for (int i = 0; i < vip_list2.size(); i++) {
                            vip_list2.get(i).put("isPurchased",newJson.getString(vip_list2.get(i).get("id").toString()) + "");
                        }
                        Log.e("zc", "是否领取加载完成");
                        vipContentBaseAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                /*--------------------------------------------限时礼包---------------------------------------------------*/
                case 1007:
                    try {
                        // Expected: data.notice_content, data.gift_no_name for the title, and
                        // data.list of gift objects.
                        JSONObject json = new JSONObject(xianshiData);
                        JSONObject json2 = json.getJSONObject("data");
                        String notice_content = json2.getString("notice_content");
                        if (xianshiBottomTextView != null)
                            xianshiBottomTextView.setText(notice_content);

                        JSONArray JsonArrayStr = json2.getJSONArray("list");

                        // titleTv is first looked up in the xianshi layout; when it was not found
                        // there, the search falls back to the whole root view.
                        if (titleTv == null)
                            titleTv = (TextView) view.findViewById(MResource.getIdByName(context, "id", "titleTv"));

                        titleTv.setText(json2.getString("gift_no_name"));

                        xianshi_list.clear();

                        for (int i = 0; i < JsonArrayStr.length(); i++) {
                            JSONObject json3 = JsonArrayStr.getJSONObject(i);
                            XianshiBean Xianshi_bean = new XianshiBean();
                            Xianshi_bean.setGood_id(json3.getString("good_id"));
                            Xianshi_bean.setGift_name(json3.getString("gift_name"));
                            Xianshi_bean.setGift_money(json3.getString("gift_money"));
                            Xianshi_bean.setIs_buy(json3.getInt("is_buy"));
                            Xianshi_bean.setOptional_num(json3.getString("optional_num"));
                            Xianshi_bean.setIs_all_fixed(json3.getString("is_all_fixed"));
                            // Each load resets the three optional selections of every gift to "0".
                            Xianshi_bean.setOptional_select_mid_1("0");
                            Xianshi_bean.setOptional_select_mid_2("0");
                            Xianshi_bean.setOptional_select_mid_3("0");
                            // getJSONArray throws when the key is missing or not an array, so a
                            // gift without fixed_gift or optional_gift stops the parse with
                            // earlier gifts already listed but the adapter not notified.
                            Xianshi_bean.setFixed_gift(json3.getJSONArray("fixed_gift"));
                            if (json3.getJSONArray("optional_gift") != null)
                                Xianshi_bean.setOptional_gift(json3.getJSONArray("optional_gift"));


                            xianshi_list.add(Xianshi_bean);
                        }
                        xianshiAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                /*--------------------------------------------等级礼包---------------------------------------------------*/
                case 1008:
                    try {
                        // bTextView comes from initLEVEL, which the tab listener runs before
                        // addLevelData can start this load.
                        JSONObject json = new JSONObject(levelStoreData);
                        JSONObject json2 = json.getJSONObject("data");
                        bTextView.setText( json2.getString("notice_content"));


                        JSONArray JsonArrayStr = json2.getJSONArray("list");

                        level_list.clear();

                        for (int i = 0; i < JsonArrayStr.length(); i++) {
                            JSONObject json3 = JsonArrayStr.getJSONObject(i);
                            LevelItemBean levelItemBean = new LevelItemBean();
                            levelItemBean.setGood_id(json3.getString("good_id"));
                            levelItemBean.setGood_name(json3.getString("good_name"));
                            levelItemBean.setMoney(json3.getString("money"));
                            levelItemBean.setIs_buy(json3.getInt("is_buy"));
                            levelItemBean.setLost_time(json3.getLong("lost_time"));
                            List<LevelItemBean.ItemsBean> items = new ArrayList<>();
                            // items is read as text and parsed again, which accepts either a
                            // nested array or a string holding one; mid keeps the raw value,
                            // number or string.
                            JSONArray json4 = new JSONArray(json3.getString("items"));
                            for (int j = 0; j < json4.length(); j++) {
                                LevelItemBean.ItemsBean entity = new LevelItemBean.ItemsBean();
                                JSONObject json5 = json4.getJSONObject(j);

                                entity.setMid(json5.get("mid"));
                                entity.setName(json5.getString("name"));
                                entity.setBind(json5.getInt("bind"));
                                entity.setAmount(json5.getInt("amount"));
                                entity.setIcon(json5.getString("icon"));
                                entity.setType(json5.getInt("type"));
                                items.add(entity);
                            }
                            levelItemBean.setItems(items);
                            level_list.add(levelItemBean);
                        }
                        levelAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1009:
                    // 刷新剩余时间，移除已过期的礼包
                    if (level_list.size() != 0){
                        // updatetime runs on each gift before its lost_time is tested; expired
                        // gifts are gathered first and removed after the loop, so removal does not
                        // shift the indexes still being visited.
                        List<LevelItemBean>    temp = new ArrayList<>();
                        for (int i = 0; i < level_list.size(); i++) {
                            level_list.get(i).updatetime();
                            LevelItemBean gds = level_list.get(i);
                            if (gds.getLost_time()<=0) {
                                temp.add(gds);
                            }
                        }
                        level_list.removeAll(temp);
                        if (levelAdapter != null)
                            levelAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    };

    private Runnable countDownTask = new Runnable() {
        @SuppressLint({"NewApi", "InlinedApi"})
        @Override
        public void run() {
            // Example: 3725 seconds shows 1 hour, 2 minutes, 5 seconds. The stored value drops by
            // one each tick, reaching -1 after 0, and is clamped back to 0 on the next read.
            int seconds = Config.getInstance().getTime_shop_refresh();
            if (seconds < 0) seconds = 0;

            int betweenHour = (seconds / 60) / 60;
            int betweenMin = (seconds / 60) % 60;
            int betweenSec = seconds % 60;

            // Counts down on every tick whichever tab is shown; only the xianshi tab posts a
            // display message.
            Config.getInstance().setTime_shop_refresh(--seconds);
            if (currentIndex == GM_STORE) {
                //gm商城先不用倒计时

            }
            if (currentIndex == VIP_STORE) {
                //vip商店不用显示倒计时

            }
            if (currentIndex == XIANSHI_STORE) {
                Message message = Message.obtain();
                message.obj = betweenHour + activity.getString(MResource.getIdByName(activity, "string", "str_shi")) + betweenMin + activity.getString(MResource.getIdByName(activity, "string", "str_fen")) + betweenSec + activity.getString(MResource.getIdByName(activity, "string", "str_miao"));
                // Treated as the end of the countdown when hours and minutes are 0 and seconds
                // are 1. A counter already at 0 never triggers one.
                if (betweenHour == 0 && betweenMin == 0 && betweenSec == 1) {
                    message.what = 1011; // 倒计时结束
                    mHandler.sendMessage(message);
                } else {
                    message.what = 1010; // 倒计时
                    mHandler.sendMessage(message);
                }
            }

            // Reposts itself every second until removed by the VIP top-up button or
            // onDestory(true); closing through the close button leaves it running.
            mHandler.postDelayed(countDownTask, 1000);
        }
    };

    /**
     * Created with no looper argument, so it binds to the looper of the thread constructing this
     * object, which must have one or construction throws. Unlike handler, its 1008 and 1009 carry
     * countdown text for the GM and VIP views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the remaining time under the limit notice; the text comes from resource
                // strings when LanguageUtil.isKO() is true and from fixed text otherwise.
                case 1010:
                    String time = (String) msg.obj;
                    if (LanguageUtil.isKO()) {
                        countDownTv.setText(activity.getString(MResource.getIdByName(activity, "string", "str_xgyc")) + "\n" + activity.getString(MResource.getIdByName(activity, "string", "str_quzhifu")) + time);
                    } else {
                        countDownTv.setText("每种礼包限购一次" + "\n" + "倒计时"+time);
                    }
                    break;
                case 1011:
                    //倒计时结束，刷新商品
                    String reset_time = (String) msg.obj;
                    if (LanguageUtil.isKO()) {
                        countDownTv.setText(activity.getString(MResource.getIdByName(activity, "string", "str_xgyc")) + "\n" + activity.getString(MResource.getIdByName(activity, "string", "str_quzhifu")) + reset_time);
                    } else {
                        countDownTv.setText("每种礼包限购一次" + "\n" + "倒计时" + reset_time);
                    }
                    // At the end of the countdown the list is reloaded, and an open prop dialog,
                    // whose choices came from the old list, is dismissed.
                    addXianshiLibao();

                    if (dialog != null && dialog.isShow()) {
                        dialog.dismiss();
                    }

                    break;
                case 1008:
                    // gm商城倒计时
                    String str = (String) msg.obj;
                    // obj must hold four parts joined by "_", e.g. "2_05_30_10" shows 2 days and
                    // 05:30:10; fewer parts throw ArrayIndexOutOfBoundsException. The GM views
                    // must already be bound by initGmUi.
                    String[] sz = str.split("_");

                    gm_countdown_day.setText("倒计时 " + sz[0] + " 天");
                    gm_countdown_time.setText(sz[1] + ":" + sz[2] + ":" + sz[3]);
                    break;

                case 1009:
                    // vip商城倒计时
                    String str1 = (String) msg.obj;
                    String[] sz1 = str1.split("_");

                    vip_countdown_day.setText("倒计时 " + sz1[0] + " 天");
                    vip_countdown_time.setText(sz1[1] + ":" + sz1[2] + ":" + sz1[3]);
                    break;

                // The remark callback posts here instead of calling the WebView directly, so the
                // script call runs on this handler's thread.
                case GET_REMARK:
                    callJavascript((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 显示动画的监听
     */
    public Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {


        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Sends only the oldest queued text, and only while it is still shown; handler then
            // hides and dequeues it.
            if (list_View_tv.size() != 0) {
                if (list_View_tv.get(0).isShown()) {
                    Message message = new Message();
                    message.what = TV_ANIM_FINISH;
                    message.obj = list_View_tv.get(0);
                    handler.sendMessage(message);
                }
            }
        }
    };

    /**
     * 代金券设置JS
     */
    SuperGMWebJs.OnSuperWebJsCallback onSuperWebJsCallback = new SuperGMWebJs.OnSuperWebJsCallback() {

        // Wraps the page's result as an object with "action" get_remark and "data" holding the
        // parsed result. If result is not a JSON object, the exception leaves only the action, and
        // that is still sent.
        @Override
        public void onGetRemark(String result) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "get_remark");
                jsonObject.put("data", new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            message.obj = jsonObject.toString();
            message.what = GET_REMARK;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Android向js传递数据
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void callJavascript(String object) {
        // 转义后放入单引号字符串，避免数据中的引号破坏脚本
        String escaped = object.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes were doubled before quotes were escaped, so the backslash added for a quote
        // is not doubled again: it's becomes it\'s and a\b becomes a\\b. Below KitKat the call
        // goes through loadUrl; later versions use evaluateJavascript and ignore its result. The
        // adapter's bottomViewHolder must already be bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            daijinquanAdapter.bottomViewHolder.webView.loadUrl("javascript:CallbackFromAndroid('" + escaped + "')");
        } else {
            daijinquanAdapter.bottomViewHolder.webView.evaluateJavascript("javascript:CallbackFromAndroid('" + escaped + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * Prop picker opened by setProp; mHandler dismisses it when the xianshi countdown ends.
     */
    public NewSelectPropDialog dialog;
    private XianshiPropListent propListent;
    /**
     * Opens a prop picker for data and keeps the listener; updateSelectPropUi forwards the chosen
     * prop to that listener, so setProp must run first.
     */
    public void setProp(String data, XianshiPropListent mPropListent) {
        dialog = new NewSelectPropDialog(this, context, data);
        dialog.show();
        propListent = mPropListent;
    }
    /**
     * Returns the root view cast to ViewGroup.
     */
    public ViewGroup getView() {
        return (ViewGroup) view;
    }
    public void updateSelectPropUi(SelectPropBean selectPropBean) {
        propListent.onPropBuy(selectPropBean);
    }

    /**
     * With true, stops countDownTask, calls closeListener with a null view, clears every init flag
     * and empties the lists in place; it does not dismiss gmDialog. With false it changes nothing.
     */
    public void onDestory(boolean isClearData) {
        if (gmWebView != null) {

        }

        if (isClearData) {
            if (mHandler != null && countDownTask != null) {
                mHandler.removeCallbacks(countDownTask);
            }
            closeListener.onClick(null);
            this.GM_INIT = false;
            this.VIP_INIT = false;
            this.LEVEL_INIT = false;
            this.XIANSHI_INIT = false;
            this.DAIJINQUAN_INIT = false;
            this.MOUTHCARD_INIT = false;
            this.LEVEL_INIT = false;
            level_list.clear();
            gm_list1.clear();
            gm_list1_test.clear();
            gm_list2.clear();
            gm_realData.clear();
            gm_realData_test.clear();

            vip_list1.clear();
            vip_list1_test.clear();
            vip_list2.clear();
            vip_realData.clear();
            vip_realData_test.clear();

            list_View_tv.clear();
            list_View_img.clear();
        }
    }
}
