/*
 * Robolectric tests of the store's limited-time pack tab, run against the test base's local server
 * and payment helper. Each test opens the tab, waits for its three rows, and reads them by
 * position through the shared packs field: row 0 is the pack with slots to choose, row 1 a fixed
 * pack and row 2 one already bought. The tests check the rows' contents and their reuse by the
 * adapter, the per-second countdown and the reload when it ends, and the slot dialogs. They also
 * check the pay flow: the toasts for missing picks, the signed order request, the payment answer
 * and the order refused for a wrong sign.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavel.gmsupersdk.constant.Config;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.presenter.SuperHelper;
import com.supersdk.superutil.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XianshiTest extends StoreTestBase {

    /**
     * The limited-time list. Tests must call openXianshi (or set it as the first test does) before
     * reading rows, and they rely on its fixed row order.
     */
    private ListView packs;

    private void openXianshi() {
        open("[\"1\",\"3\"]", "3");
        packs = view("xianshiListview");
        // Waiting for all three rows means later getChildAt(0..2) calls never return null.
        waitFor(() -> packs.getChildCount() == 3);
    }

    @Test
    public void listsThePacksAfterTheGmTab() {
        open("[\"1\",\"3\"]", "1");
        waitFor(() -> ((ListView) view("gm_lv1")).getChildCount() == 2);
        // Reaching the tab through its button, rather than opening it directly, shows that the GM
        // list's first row keeps its content after the switch.
        view("xianshiBtn").performClick();
        packs = view("xianshiListview");
        waitFor(() -> packs.getChildCount() == 3);
        // The title and footer texts live in the tab around the list, so they are read from the
        // list's parent.
        View tab = (View) packs.getParent();
        assertEquals("限时礼包", text(tab, "titleTv"));
        assertEquals("礼包每日刷新", text(tab, "bottomTxt"));
        assertEquals("新手礼", text(((ListView) view("gm_lv1")).getChildAt(0), "titleTv"));

        View choice = packs.getChildAt(0);
        assertEquals("自选礼包", text(choice, "titleTv"));
        assertEquals("1000", text(choice, "fixedPropNum"));
        assertEquals("金币", text(choice, "propName"));
        // The choice pack shows the second slot layout and hides the third, which matches the two
        // slots filled in picksPropsAndPaysForAPack.
        assertEquals(View.VISIBLE, in(choice, "propLayout2").getVisibility());
        assertEquals(View.GONE, in(choice, "propLayout3").getVisibility());
        assertEquals(string("str_quzhifu"), text(choice, "rechargeBtn"));

        View fixed = packs.getChildAt(1);
        assertEquals(View.GONE, in(fixed, "subTitleTv").getVisibility());
        assertEquals("神翼", text(fixed, "propName_1"));
        assertEquals("10", text(fixed, "propNum_2"));

        View bought = packs.getChildAt(2);
        assertEquals(string("str_yilingqu"), text(bought, "rechargeBtn"));
        assertFalse(in(bought, "rechargeBtn").isEnabled());

        // the list hands the fixed pack's row back for the pack with slots to choose
        View reused = packs.getAdapter().getView(0, fixed, packs);
        assertEquals("", text(reused, "propName_1"));
        assertTrue(in(reused, "getPropImg_1").isEnabled());
        assertTrue(in(reused, "getPropImg_2").isEnabled());

        // Keeps the test alive until the refresh time has loaded, so that loading does not carry
        // over into the next test.
        waitFor(() -> Config.getInstance().getTime_shop_refresh() > 86000);
    }

    @Test
    public void countsDownAndReloadsAtTheEnd() {
        openXianshi();
        waitFor(() -> Config.getInstance().getTime_shop_refresh() > 86000);
        TextView countDown = view("countDownTv");
        List<String> shown = new ArrayList<>();
        // Three readings one second apart must all differ, so the text changes on each tick.
        for (int i = 0; i < 3; i++) {
            seconds(1);
            shown.add(countDown.getText().toString());
        }
        // Right after loading, the refresh time is above 86000 seconds, so the first reading shows
        // 23 or 24 hours.
        assertTrue(shown.get(0), shown.get(0).matches("每种礼包限购一次\n倒计时2[34]时\\d+分\\d+秒"));
        assertNotEquals(shown.get(0), shown.get(1));
        assertNotEquals(shown.get(1), shown.get(2));

        in(packs.getChildAt(0), "getPropImg_1").performClick();
        assertTrue(store.dialog.isShow());
        // The slot dialog stays open while time is left. From 3602 seconds, two ticks later the
        // text reads 1时0分1秒, which is 3601 seconds.
        Config.getInstance().setTime_shop_refresh(3602);
        seconds(2);
        assertEquals("每种礼包限购一次\n倒计时1时0分1秒", countDown.getText().toString());
        assertTrue(store.dialog.isShow());
        // From 2 seconds the countdown reaches its end. That closes the open dialog and requests
        // timestore/index a second time, after the first load.
        Config.getInstance().setTime_shop_refresh(2);
        seconds(2);
        assertEquals("每种礼包限购一次\n倒计时0时0分1秒", countDown.getText().toString());
        assertFalse(store.dialog.isShow());
        waitForRequests("timestore/index", 2);
        assertEquals(2, server.requests("timestore/index").size());
    }

    /** Taps a slot of the first pack and picks the prop named name; returns what was offered. */
    private List<String> pick(int slot, String name) {
        in(packs.getChildAt(0), "getPropImg_" + slot).performClick();
        settle();
        GridView offered = ShadowDialog.getLatestDialog().findViewById(id("propGridView"));
        List<String> names = new ArrayList<>();
        View chosen = null;
        for (View cell : rows(offered)) {
            names.add(text(cell, "propName"));
            if (text(cell, "propName").equals(name)) {
                chosen = cell;
            }
        }
        chosen.performClick();
        settle();
        assertFalse(store.dialog.isShow());
        assertEquals(name, text(packs.getChildAt(0), "propName_" + slot));
        return names;
    }

    @Test
    public void picksPropsAndPaysForAPack() {
        openXianshi();
        TextView pay = in(packs.getChildAt(0), "rechargeBtn");
        // Paying with no slot picked shows the first toast and leaves the button usable.
        pay.performClick();
        assertEquals(string("str_qxzzx1"), ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isEnabled());

        assertEquals(List.of("铜剑", "银盾", "药水"), pick(1, "铜剑"));
        // a rebind shows the slots empty: the pick is dropped with them
        ((BaseAdapter) packs.getAdapter()).notifyDataSetChanged();
        settle();
        pay = in(packs.getChildAt(0), "rechargeBtn");
        assertEquals("", text(packs.getChildAt(0), "propName_1"));
        FastClickUtil.clearLastTime();
        pay.performClick();
        assertEquals(string("str_qxzzx1"), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("铜剑", "银盾", "药水"), pick(1, "铜剑"));
        FastClickUtil.clearLastTime();
        pay.performClick();
        // With one of the two slots filled, the second toast is shown.
        assertEquals(string("str_qxzzx2"), ShadowToast.getTextOfLatestToast());

        // Slot 2 offers everything except 铜剑, which is in slot 1. The next two picks swap props so
        // that each dialog offers only the prop held in neither slot, ending with 药水 in slot 1 and
        // 铜剑 in slot 2.
        assertEquals(List.of("银盾", "药水"), pick(2, "银盾"));
        assertEquals(List.of("药水"), pick(1, "药水"));
        assertEquals(List.of("铜剑"), pick(2, "铜剑"));

        FastClickUtil.clearLastTime();
        pay.performClick();
        waitFor(() -> SuperHelper.geApi().getOrders().size() == 1);
        Map<String, String> order = server.requests("timestore/order").get(0);
        // The remark is made of the good id t1, the fixed prop 500, the slot picks in slot order
        // (603 for 药水, 601 for 铜剑), and 0 for the third slot, which this pack lacks.
        assertEquals("t1|500|603|601|0", order.get("remark"));
        // The sign is recomputed from user, game, service, role, good id, remark, random and key
        // in this exact order. A change to the order or to the remark breaks it.
        assertEquals(MD5.String2MD5Method1("u1001" + "7" + "s1" + "1001" + "t1" + order.get("remark")
                + order.get("random") + "YOUR_SIGN_KEY"), order.get("sign"));
        SupersdkPay payment = SuperHelper.geApi().getOrders().get(0);
        assertEquals("t1|500|603|601|0", payment.getRemark());
        assertEquals(6f, payment.getMoney(), 0f);
        // The first payment answers unpaid, so the button returns to its pay text and is enabled
        // again.
        assertEquals(string("str_quzhifu"), pay.getText().toString());
        assertTrue(pay.isEnabled());

        SuperHelper.geApi().setPays(true);
        pay.performClick();
        // the list reuses the paying row for the fixed pack before the payment answers
        packs.getAdapter().getView(1, packs.getChildAt(0), packs);
        waitFor(() -> SuperHelper.geApi().getOrders().size() == 2);
        settle();
        assertEquals("自选礼包", text(packs.getChildAt(0), "titleTv"));
        assertEquals(string("str_yilingqu"), pay.getText().toString());
        assertFalse(pay.isEnabled());
        assertEquals(string("str_quzhifu"), text(packs.getChildAt(1), "rechargeBtn"));
    }

    @Test
    public void anOrderWithAWrongSignIsRefused() throws Exception {
        // The server now signs with a different key, so the app's sign for the fixed pack is
        // refused. No order reaches the payment helper, and the button becomes usable again.
        restart(data().put("sign_key", "ANOTHER_KEY"));
        openXianshi();
        TextView pay = in(packs.getChildAt(1), "rechargeBtn");
        pay.performClick();
        waitFor(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SuperHelper.geApi().getOrders().isEmpty());
        assertTrue(pay.isEnabled());
    }
}
