/*
 * Drives the voucher tab ("4") and the red point on the tabs. The first row of the voucher list
 * holds a daily lucky gift box and a video gift box; the second holds a voucher web page. Flags
 * for each role and day, stored with GmStoreSpUtil under keys shaped like flag(), record which
 * gifts were taken. The store reads those flags to choose which box to show and whether to show
 * the red point. Tests vary the server data, the role and the stored flags, then check boxes,
 * toasts, flags, started intents and whether the store closed.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.dialog.SuperGMWebJs;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.view.NewWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class VoucherTest extends StoreTestBase {

    /**
     * Builds the key from the role, today's month number, day of month and kind, joined by dots.
     * This is the key shape the store reads and writes, and it carries no year.
     */
    private static String flag(String role, String kind) {
        LocalDate today = LocalDate.now();
        return role + "." + today.getMonthValue() + "." + today.getDayOfMonth() + "." + kind;
    }

    private View box(String name) {
        ListView list = view("gm_fragment_daijinquan_listview");
        // Looks the view up in the first row, which holds both gift boxes.
        return in(list.getChildAt(0), name);
    }

    private int redPoint() {
        return view("gm_red_point").getVisibility();
    }

    @Test
    public void theRedPointShowsUntilBothGiftsAreTakenToday() {
        open("[\"1\",\"4\"]", "1");
        // The red point is found in the store's view, so it shows even when the store opens on the
        // gm tab.
        assertEquals(View.VISIBLE, redPoint());

        GmStoreSpUtil.put(activity, flag("1001", "day"), true);
        open("[\"1\",\"4\"]", "1");
        assertEquals(View.VISIBLE, redPoint());

        GmStoreSpUtil.put(activity, flag("1001", "video"), true);
        open("[\"1\",\"4\"]", "1");
        // The red point hides only when both of today's flags are set, and unsetting either flag
        // brings it back.
        assertEquals(View.GONE, redPoint());

        GmStoreSpUtil.put(activity, flag("1001", "day"), false);
        open("[\"1\",\"4\"]", "1");
        assertEquals(View.VISIBLE, redPoint());
    }

    @Test
    public void claimsTheLuckyGiftThenShowsTheVideoGift() {
        open("[\"4\"]", "4");
        // The lucky box becomes visible only once the luck answer has arrived.
        waitFor(() -> box("gm_Resources_day_content").getVisibility() == View.VISIBLE);
        assertEquals("幸运玩家 - 今日免费领取", text(box("gm_Resources_day_content"), "gm_resources_day_title"));
        GridView dayItems = (GridView) box("gm_resources_day_gridview");
        // Grid items are added after that answer, so their count is polled.
        waitFor(() -> dayItems.getChildCount() == 2);
        assertEquals("钻石", text(dayItems.getChildAt(0), "propName"));
        assertEquals("3", text(dayItems.getChildAt(1), "propNumTv"));

        // A successful claim sets today's day flag, hides the lucky box and shows the video box.
        // The video box's single gift is laid out in one column. The video flag is still unset, so
        // the red point stays.
        box("gm_resources_day_button").performClick();
        waitFor(() -> box("gm_resources_ad_content").getVisibility() == View.VISIBLE);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, box("gm_Resources_day_content").getVisibility());
        assertEquals(true, GmStoreSpUtil.get(activity, flag("1001", "day"), false));
        GridView videoItems = (GridView) box("gm_resources_ad_gridview");
        assertEquals(1, videoItems.getNumColumns());
        assertEquals(View.VISIBLE, redPoint());

        // The video button opens the video address as an ACTION_VIEW intent and closes the store.
        box("gm_resources_ad_button").performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://games.example/promo.mp4", video.getDataString());
        assertFalse(store.isShow());

        open("[\"4\"]", "4");
        waitFor(() -> box("gm_resources_ad_content").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, box("gm_Resources_day_content").getVisibility());
        // With the day flag now set, the reopened store goes straight to the video box. The server
        // saw only one luck/index request across both openings.
        assertEquals(1, server.requests("luck/index").size());
    }

    @Test
    public void aClaimTheServerRefusesShowsItsMessage() throws Exception {
        open("[\"4\"]", "4");
        waitFor(() -> box("gm_Resources_day_content").getVisibility() == View.VISIBLE);
        // the role claims today's gift elsewhere first
        new URL(server.baseUrl() + "luck/get?role_id=1001").openStream().close();
        box("gm_resources_day_button").performClick();
        waitFor(() -> "今日已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, box("gm_Resources_day_content").getVisibility());
        assertEquals(false, GmStoreSpUtil.get(activity, flag("1001", "day"), false));
    }

    @Test
    public void noLuckyGiftMovesOnToATakenVideoGift() throws Exception {
        JSONObject data = data();
        data.remove("luck");
        restart(data);
        // Replacing the quoted "1001" changes only role_id, because the other ids carry prefixes.
        // The new role starts with no flags.
        GMHelper.init(activity, ROLE.replace("\"1001\"", "\"1002\""));
        open("[\"4\"]", "4");
        waitFor(() -> redPoint() == View.GONE);
        // With no luck entry the day flag is set for the role, and the video gift answer sets the
        // video flag too. So both boxes hide and the red point goes.
        assertEquals(true, GmStoreSpUtil.get(activity, flag("1002", "day"), false));
        assertEquals(true, GmStoreSpUtil.get(activity, flag("1002", "video"), false));
        assertEquals(View.GONE, redPoint());
        assertEquals(View.GONE, box("gm_Resources_day_content").getVisibility());
        assertEquals(View.GONE, box("gm_resources_ad_content").getVisibility());
    }

    @Test
    public void noVideoGiftHidesBothBoxes() throws Exception {
        JSONObject data = data();
        data.remove("video_gift");
        restart(data);
        GmStoreSpUtil.put(activity, flag("1001", "day"), true);
        open("[\"4\"]", "4");
        // Waits for the video gift request and its answer before checking that nothing shows.
        waitForRequests("video/free_gift", 1);
        assertEquals(View.GONE, box("gm_Resources_day_content").getVisibility());
        assertEquals(View.GONE, box("gm_resources_ad_content").getVisibility());
        // The video flag was never set, so the red point stays even though no box is shown.
        assertEquals(View.VISIBLE, redPoint());
    }

    @Test
    public void aFailedClaimClosesTheStore() {
        open("[\"4\"]", "4");
        waitFor(() -> box("gm_Resources_day_content").getVisibility() == View.VISIBLE);
        // With the server stopped the claim fails, which closes the store and clears
        // GMHelper.isExsit.
        server.stop();
        box("gm_resources_day_button").performClick();
        waitFor(() -> !store.isShow());
        assertFalse(GMHelper.isExsit);
    }

    @Test
    public void theVoucherPageGetsTheRemarkAndClosesTheStore() throws Exception {
        open("[\"4\"]", "4");
        waitFor(() -> box("gm_Resources_day_content").getVisibility() == View.VISIBLE);
        ListView list = view("gm_fragment_daijinquan_listview");
        NewWebView page = (NewWebView) in(list.getChildAt(1), "gmWebView");
        ShadowWebView shadow = shadowOf(page);
        String voucherPage = "https://act.voucher-portal.example/128voucher/index.html";
        // The page row loads the voucher page into a NewWebView that carries the sdkapi JavaScript
        // interface.
        assertEquals(voucherPage, shadow.getLastLoadedUrl());
        SuperGMWebJs sdkapi = (SuperGMWebJs) shadow.getJavascriptInterface("sdkapi");

        // getRemark answers by evaluating CallbackFromAndroid with a quoted JSON message. The
        // prefix and the two trailing characters "')" are cut off to parse it.
        sdkapi.getRemark();
        settle();
        String script = shadow.getLastEvaluatedJavascript();
        String prefix = "javascript:CallbackFromAndroid('";
        assertTrue(script, script.startsWith(prefix) && script.endsWith("')"));
        JSONObject message = new JSONObject(script.substring(prefix.length(), script.length() - 2));
        assertEquals("get_remark", message.getString("action"));
        assertEquals("1001", message.getJSONObject("data").getString("role_id"));
        assertEquals("一区", message.getJSONObject("data").getString("server_name"));

        // the page is the taller row: its button scrolls the list down to it, and back
        int pageTop = list.getChildAt(1).getTop();
        // rb2 scrolls the list so the page row moves above its previous top, and rb1 scrolls back
        // until the first row is at top 0.
        view("gm_fragment_daijinquan_rb2").performClick();
        settle();
        // Adding the page's top to its parent's top gives the page's place in the list.
        assertTrue(page.getTop() + ((View) page.getParent()).getTop() < pageTop);
        view("gm_fragment_daijinquan_rb1").performClick();
        settle();
        assertEquals(0, list.getChildAt(0).getTop());

        // a link off the voucher site opens outside the page that holds sdkapi
        String elsewhere = "http://elsewhere.example/offer.html";
        // An off-site link is taken over: the page keeps its current address and the link goes out
        // as an ACTION_VIEW intent.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, elsewhere));
        assertEquals(voucherPage, shadow.getLastLoadedUrl());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(elsewhere, opened.getDataString());
        String onSite = "https://act.voucher-portal.example/128voucher/rules.html";
        // A link on the voucher site loads in the page itself.
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, onSite);
        assertEquals(onSite, shadow.getLastLoadedUrl());

        // on a screen shorter than both rows the list reuses them: each keeps its own view and
        // the page stays where it is
        list.getLayoutParams().height = 150;
        // At 150 pixels the list is shorter than both rows, so scrolling recycles them. After
        // scrolling down and back, the lucky box must still be visible and the same web view must
        // sit in the page row, not reloaded.
        list.requestLayout();
        view("gm_fragment_daijinquan_rb2").performClick();
        settle();
        view("gm_fragment_daijinquan_rb1").performClick();
        settle();
        assertEquals(View.VISIBLE, box("gm_Resources_day_content").getVisibility());
        assertSame(page, in(list.getChildAt(1), "gmWebView"));
        assertEquals(onSite, shadow.getLastLoadedUrl());

        // closeDialog on the page's interface closes the store.
        sdkapi.closeDialog();
        settle();
        assertFalse(store.isShow());
    }
}
