/*
 * Drives the level-gift tab of the store against the test server. Each test opens the store on
 * that tab and waits for the gift rows to be laid out. It then checks the rows, their countdowns,
 * the orders made and the requests sent. Orders are read from two sides: the requests the server
 * received and the orders handed to SuperHelper's API. Comparing the two tells a refused or
 * dropped tap from one that went through.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.supersdk.presenter.SuperHelper;
import com.supersdk.superutil.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LevelGiftTest extends StoreTestBase {

    private ListView gifts;

    /**
     * Tabs "1" and "8" with index "8" select the level tab. The three rows appear only after the
     * gift list is answered, so every test waits for them before touching a row.
     */
    private void openLevel() {
        open("[\"1\",\"8\"]", "8");
        gifts = view("levelListview");
        waitFor(() -> gifts.getChildCount() == 3);
    }

    @Test
    public void listsTheGiftsAndDropsTheOnesThatRunOut() {
        openLevel();
        assertEquals("等级礼包限时购买", text((View) gifts.getParent(), "bTxt"));
        View first = gifts.getChildAt(0);
        assertEquals("30级礼包", text(first, "titleTv"));
        assertEquals("6元购买", text(first, "rechargeBtn"));
        // Only the shape of the time-left text is pinned, because it counts down from the moment
        // the server started in setup. The day figure may be 0 or 1.
        assertTrue(text(first, "subTitleTv"), text(first, "subTitleTv").matches("剩余[01]天\\d+小时\\d+分\\d+秒"));
        assertEquals("金币", text(first, "propName_1"));
        assertEquals("10", text(first, "fixedPropNum_2"));
        assertEquals(View.GONE, in(first, "propLayout3").getVisibility());
        assertEquals("神翼", text(gifts.getChildAt(1), "propName_1"));
        assertEquals("剩余0天0小时0分2秒", text(gifts.getChildAt(2), "subTitleTv"));

        String before = text(first, "subTitleTv");
        // The third row had 2 seconds left, so three one-second ticks expire it and two rows
        // remain. The other rows' countdowns have moved on meanwhile.
        seconds(3);
        assertEquals(2, gifts.getChildCount());
        assertEquals("40级礼包", text(gifts.getChildAt(1), "titleTv"));
        assertNotEquals(before, text(gifts.getChildAt(0), "subTitleTv"));
    }

    @Test
    public void buysAGiftOnceATap() {
        openLevel();
        TextView buy = in(gifts.getChildAt(0), "rechargeBtn");
        buy.performClick();
        // The tap sends a levelstore/order request, and an order reaches SuperHelper's API only
        // after that request is answered. So the test polls for it.
        waitFor(() -> SuperHelper.geApi().getOrders().size() == 1);
        Map<String, String> order = server.requests("levelstore/order").get(0);
        assertEquals("l1", order.get("good_id"));
        // The sign is the MD5 of super_user_id, game_id, server_id and role_id from ROLE, then
        // good_id, the request's random value and the sign key, joined in that order. A different
        // order or key gives a different digest.
        assertEquals(MD5.String2MD5Method1("u1001" + "7" + "s1" + "1001" + "l1" + order.get("random") + "YOUR_SIGN_KEY"),
                order.get("sign"));
        assertEquals("l1", SuperHelper.geApi().getOrders().get(0).getGood_id());
        // While pays is off, the button stays enabled after an order.
        assertTrue(buy.isEnabled());

        // With pays on, the first of two back-to-back taps orders and disables the button. The
        // second tap is dropped, so exactly one more order request and one more order follow, two
        // of each in all.
        SuperHelper.geApi().setPays(true);
        buy.performClick();
        buy.performClick();
        waitFor(() -> !buy.isEnabled());
        waitForRequests("levelstore/order", 2);
        assertEquals(2, server.requests("levelstore/order").size());
        assertEquals(2, SuperHelper.geApi().getOrders().size());
    }

    @Test
    public void aRefusedOrderShowsItsMessage() throws Exception {
        // The server now checks signs with another key, so it refuses the order and its message is
        // shown as a toast. No order reaches SuperHelper.
        restart(data().put("sign_key", "ANOTHER_KEY"));
        openLevel();
        in(gifts.getChildAt(1), "rechargeBtn").performClick();
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SuperHelper.geApi().getOrders().isEmpty());
    }

    @Test
    public void loadsOneListAtATime() {
        // The dialog is built but never shown, and its close listener does nothing.
        store = new NewGMStoreDialog(activity, "[\"1\",\"8\"]", "8", v -> { });
        RadioGroup tabs = (RadioGroup) store.getView().findViewById(id("gm_gmstore_tab_rg"));
        tabs.check(id("gmBtn"));
        // Both selections happen before any answer can arrive, and they yield exactly one
        // level-list request. After that request has been answered, selecting the tab again asks
        // anew.
        tabs.check(id("levelBtn"));
        waitForRequests("levelstore/goodsnew", 1);
        assertEquals(1, server.requests("levelstore/goodsnew").size());

        tabs.check(id("gmBtn"));
        tabs.check(id("levelBtn"));
        waitForRequests("levelstore/goodsnew", 2);
    }
}
