/*
 * Opens the store with various tab lists and start indexes. Each test checks which tab buttons
 * show, which one is checked, and which layout the content frame shows. As seen here, code "1"
 * maps to gmBtn, "3" to xianshiBtn and "8" to levelBtn. Codes "5" and "9" show none of the buttons
 * checked. The last test destroys the store and checks that its countdown and lists stop.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.caldavel.gmsupersdk.constant.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenStoreTest extends StoreTestBase {

    /**
     * Returns the checked tab button's id, or -1 when no button is checked.
     */
    private int checked() {
        return ((RadioGroup) view("gm_gmstore_tab_rg")).getCheckedRadioButtonId();
    }

    /** The tab content shown: the one visible child of the content frame. */
    private View shownTab() {
        ViewGroup frame = view("gm_gmstore_fragment");
        View shown = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                // A second visible child fails the test, so switching tabs must hide the previous
                // content.
                assertEquals(null, shown);
                shown = frame.getChildAt(i);
            }
        }
        return shown;
    }

    @Test
    public void opensTheNamedTabAndLoadsIt() {
        open("[\"8\",\"1\",\"5\",\"9\",\"3\"]", "1");
        store.show();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, view("gmBtn").getVisibility());
        assertEquals(View.VISIBLE, view("xianshiBtn").getVisibility());
        assertEquals(View.VISIBLE, view("levelBtn").getVisibility());
        assertEquals(View.GONE, view("vipstoreBtn").getVisibility());
        assertEquals(View.GONE, view("daijinBtn").getVisibility());
        assertEquals(View.GONE, view("monthCardBtn").getVisibility());
        assertEquals(id("gmBtn"), checked());

        ListView categories = view("gm_lv1");
        waitFor(() -> categories.getChildCount() == 2);
        // This is an identity check: the category list found through the dialog is the very list
        // inside the visible content.
        assertTrue(shownTab().findViewById(id("gm_lv1")) == categories);
        assertEquals("新手礼", text(categories.getChildAt(0), "titleTv"));
        assertEquals("充值礼", text(categories.getChildAt(1), "titleTv"));
        // The request carries the game_id from the role that setup passed to GMHelper.init.
        assertEquals("7", server.requests("gm/index").get(0).get("game_id"));
    }

    @Test
    public void theIndexChoosesTheFirstTab() {
        // With an empty index the xianshi tab is checked, not gmBtn for the leading "1".
        open("[\"1\",\"3\",\"8\"]", "");
        assertEquals(id("xianshiBtn"), checked());
        open("[\"1\",\"3\",\"8\"]", "8");
        assertEquals(id("levelBtn"), checked());
        // Lets the level list finish loading before the next open replaces the store.
        waitFor(() -> ((ListView) view("levelListview")).getChildCount() == 3);

        open("[\"1\",\"3\"]", "2");
        // An index absent from the list checks no button and shows no content.
        assertEquals(-1, checked());
        assertEquals(null, shownTab());
    }

    @Test
    public void eachTabOpensItsLayoutAndTheStoreCloses() {
        open("[\"1\",\"2\",\"3\",\"4\",\"8\"]", "1");
        RadioGroup tabs = view("gm_gmstore_tab_rg");
        String[][] tabViews = {{"vipstoreBtn", "vip_lv1"}, {"xianshiBtn", "xianshiListview"},
                {"daijinBtn", "gm_fragment_daijinquan_listview"}, {"levelBtn", "levelListview"}, {"gmBtn", "gm_lv1"}};
        for (String[] tab : tabViews) {
            tabs.check(id(tab[0]));
            assertTrue(tab[1], shownTab().findViewById(id(tab[1])) != null);
        }
        // monthCardBtn is not in the list yet can still be checked from code. The content it shows
        // has no children.
        tabs.check(id("monthCardBtn"));
        assertEquals(0, ((ViewGroup) shownTab()).getChildCount());

        // The close button hides the dialog without calling the close listener, so closed stays 0.
        // Only onDestory raises it here.
        view("closeBtn").performClick();
        assertFalse(store.isShow());
        assertEquals(0, closed);
    }

    @Test
    public void destroyingStopsTheCountdownAndClearsTheLists() {
        open("[\"1\",\"3\"]", "3");
        view("gmBtn").performClick();
        waitFor(() -> ((ListView) view("gm_lv1")).getChildCount() == 2);
        // The xianshi tab's load sets the shop refresh countdown above 86000, which shows the
        // countdown is running.
        waitFor(() -> Config.getInstance().getTime_shop_refresh() > 86000);
        store.onDestory(true);
        // If the countdown were still running after destroy, it would lower 100 during the two
        // seconds. The value staying at 100 shows it stopped.
        Config.getInstance().setTime_shop_refresh(100);
        seconds(2);
        assertEquals(100, Config.getInstance().getTime_shop_refresh());
        assertTrue(store.gm_list1.isEmpty() && store.gm_realData.isEmpty());
        assertEquals(1, closed);
    }
}
