/*
 * Checks the GM and VIP tabs of NewGMStoreDialog under Robolectric against the test server. Each
 * test opens the store with a tab list and a start index, then clicks lists, cells and buttons. It
 * then checks the shown texts, the purchasedImg marks, the toasts and the requests the server
 * recorded. buyTheSecondItemOfTheSecondCategory runs one buy path for either tab and ends by
 * reopening the store to see that the server kept the purchase.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmVipStoreTest extends StoreTestBase {

    /**
     * The item grid of the tab under test, read by purchased(). It is reassigned when the store is
     * reopened, since the new store has new views.
     */
    private GridView grid;

    @Test
    public void gmStoreShowsBuysAndRemembers() {
        // In these tests, start index "1" opens on the GM tab and "2" on the VIP tab.
        open("[\"1\",\"2\"]", "1");
        ListView categories = view("gm_lv1");
        grid = view("gm_lv2");
        // In the server's data the first category's second item is already bought, so its mark is
        // awaited along with the rows.
        waitFor(() -> categories.getChildCount() == 2 && grid.getChildCount() == 2
                && purchased(1) == View.VISIBLE);
        assertEquals("铜剑", text(grid.getChildAt(0), "goodsName"));
        assertEquals("500", text(grid.getChildAt(1), "goodsNum"));
        assertEquals(View.GONE, purchased(0));
        assertEquals("铜剑", ((TextView) view("gm_descNameTv")).getText().toString());
        assertEquals("新手专属", ((TextView) view("gm_gmDescTv")).getText().toString());
        // The button shows the label text followed by the amount, here 300.
        assertEquals(string("str_yczje") + 300, ((TextView) view("gmYczBtn")).getText().toString());
        assertEquals("每个道具限领一次", ((TextView) view("gm_gm_desc2")).getText().toString());
        assertEquals("充值解锁更多", ((TextView) view("gm_gm_desc3")).getText().toString());

        buyTheSecondItemOfTheSecondCategory("gm", "神翼", "银盾", "防御+20");
    }

    @Test
    public void vipStoreShowsBuysAndRemembersBesideTheGmTab() {
        open("[\"1\",\"2\"]", "1");
        waitFor(() -> ((ListView) view("gm_lv1")).getChildCount() == 2);
        store.getView().findViewById(id("vipstoreBtn")).performClick();
        ListView categories = view("vip_lv1");
        grid = view("vip_lv2");
        waitFor(() -> categories.getChildCount() == 2 && grid.getChildCount() == 2
                && purchased(1) == View.VISIBLE);
        assertFalse(view("gm_lv1").isShown());
        assertEquals("坐骑", text(grid.getChildAt(0), "goodsName"));
        assertEquals("VIP1可领", ((TextView) view("vip_gmDescTv")).getText().toString());
        assertEquals(string("str_yczje") + 300, ((TextView) view("vipYczBtn")).getText().toString());

        buyTheSecondItemOfTheSecondCategory("vip", "宠物", "时装", "外观");
    }

    @Test
    public void gmAndVipAnswersArrivingTogetherFillTheirOwnTabs() throws Exception {
        // Built directly instead of through open(), so the VIP tab is chosen before either answer
        // has been handled; closed counts the closes.
        store = new NewGMStoreDialog(activity, "[\"1\",\"2\"]", "1", v -> closed++);
        store.show();
        view("vipstoreBtn").performClick();
        // both answers are in before the main thread takes either
        for (int i = 0; i < 500 && (server.requests("vip/index").isEmpty() || server.requests("gm/index").isEmpty()); i++) {
            Thread.sleep(10);
        }
        // Gives both answers time to be posted before the main thread handles either.
        Thread.sleep(300);
        // The GM list is checked through its adapter's count, since that tab is not the one shown.
        // The VIP grid then holding "坐骑" shows that the answers did not swap tabs.
        waitFor(() -> ((ListView) view("gm_lv1")).getAdapter().getCount() == 2
                && ((ListView) view("vip_lv1")).getChildCount() == 2);
        assertEquals("坐骑", text(((GridView) view("vip_lv2")).getChildAt(0), "goodsName"));
    }

    /** The second category's first item is locked; its second one is bought. */
    private void buyTheSecondItemOfTheSecondCategory(String store, String locked, String name, String desc) {
        ListView categories = view(store + "_lv1");
        categories.getChildAt(1).performClick();
        settle();
        assertEquals(locked, text(grid.getChildAt(0), "goodsName"));
        grid.getChildAt(1).performClick();
        assertEquals(name, ((TextView) view(store + "_descNameTv")).getText().toString());
        assertEquals(desc, ((TextView) view(store + "_descTv")).getText().toString());

        View pay = view(store + "_pay_btn");
        pay.performClick();
        // On the first buy the floating text is the "got" label, the name and "  x1" (with two
        // spaces), and the cell gets its mark.
        waitFor(() -> addedTexts(store).contains(string("gm_gmstoredialog_get") + name + "  x1"));
        assertEquals(View.VISIBLE, purchased(1));

        // A second buy of the same item only shows the already-claimed hint.
        pay.performClick();
        waitFor(() -> addedTexts(store).contains("该道具已领取"));

        // The locked item shows the not-yet-unlocked hint and stays unmarked.
        grid.getChildAt(0).performClick();
        pay.performClick();
        waitFor(() -> addedTexts(store).contains("还未达到开启要求"));
        assertEquals(View.GONE, purchased(0));

        // a new store shows what the server kept
        this.store.gmDialog.dismiss();
        // Reopens on the same tab, so the new store's lists and grid are looked up again.
        open("[\"1\",\"2\"]", "gm".equals(store) ? "1" : "2");
        ListView reopened = view(store + "_lv1");
        grid = view(store + "_lv2");
        waitFor(() -> reopened.getChildCount() == 2 && grid.getChildCount() == 2 && purchased(1) == View.VISIBLE);
        reopened.getChildAt(1).performClick();
        waitFor(() -> purchased(1) == View.VISIBLE);
    }

    /** The texts laid over the store's tab: the floating "got" text and the hints. */
    private List<String> addedTexts(String store) {
        // Reads only the direct TextView children of the list's parent; texts nested deeper are
        // not collected.
        View tab = view(store + "_lv1");
        ViewGroup root = (ViewGroup) tab.getParent();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    private int purchased(int position) {
        View cell = grid.getChildAt(position);
        // Returns -1 while the cell is not laid out, so a wait condition stays false instead of
        // throwing.
        return cell == null ? -1 : in(cell, "purchasedImg").getVisibility();
    }

    @Test
    public void topUpHandsOverToTheGame() {
        List<String> calls = new ArrayList<>();
        GMHelper.iTopupListen = () -> calls.add("i");
        open("[\"1\",\"2\"]", "2");
        view("vip_topUpBtn").performClick();
        // Either top-up button closes the store. With only iTopupListen set, it is called with no
        // data; once topupListen is set, that is called with "" and iTopupListen is not.
        assertFalse(store.isShow());
        assertEquals(List.of("i"), calls);

        GMHelper.topupListen = data -> calls.add("topup:" + data);
        open("[\"1\",\"2\"]", "1");
        view("gm_topUpBtn").performClick();
        assertFalse(store.isShow());
        assertEquals(List.of("i", "topup:"), calls);
    }

    @Test
    public void buyWithNothingSelectedSendsNothing() throws Exception {
        JSONObject data = data();
        // An empty category list leaves nothing selected when the store opens.
        data.getJSONObject("gm").put("list", new JSONArray());
        restart(data);
        open("[\"1\"]", "1");
        waitForRequests("gm/index", 1);
        view("gm_pay_btn").performClick();
        assertEquals("请选择要购买的道具", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.requests("gmstore/index").size());
    }

    @Test
    public void buyWithoutTokenSendsNothing() {
        // Empties the token's value in ROLE, so getToken() returns "".
        GMHelper.init(activity, ROLE.replace("tok-1001", ""));
        open("[\"1\"]", "1");
        waitFor(() -> ((GridView) view("gm_lv2")).getChildCount() == 2);
        view("gm_pay_btn").performClick();
        assertEquals("未获取到用户角色token，请尝试重新登录", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.requests("gmstore/index").size());
        assertEquals(0, server.requests("gmstore/init").size());
    }
}
