package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.constant.Config;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.MResource;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** Opens the store as a game does, against the stand-in server, and drives it. */
public abstract class StoreTestBase {
    /**
     * The tests build their sign, flag keys and expected request fields from these values:
     * "u1001", "1001", "7" and "s1".
     */
    protected static final String ROLE = "{\"token\":\"tok-1001\",\"super_user_id\":\"u1001\",\"role_id\":\"1001\","
            + "\"role_name\":\"勇者\",\"role_level\":\"35\",\"cp_role_id\":\"cp1001\",\"game_id\":\"7\","
            + "\"server_id\":\"s1\",\"server_name\":\"一区\",\"platform_id\":\"3\"}";

    protected StoreServer server;
    protected Activity activity;
    protected NewGMStoreDialog store;
    protected int closed;

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SharedPreferences outlive a test here: each test starts with no flags
        activity.getSharedPreferences("gm_store", Context.MODE_PRIVATE).edit().clear().commit();
        // started last: the level gifts' time left counts from here
        server = new StoreServer(data());
        // Every URL the store builds from here on points at this server. restart sets it again.
        Api.setBaseUrl(server.baseUrl());
        GMHelper.init(activity, ROLE);
        // These listeners are static and would otherwise carry over from an earlier test.
        GMHelper.topupListen = null;
        GMHelper.iTopupListen = null;
        // SuperHelper's api keeps its pays switch and orders across tests, so each test starts
        // with pays off and no orders.
        SuperHelper.geApi().setPays(false);
        SuperHelper.geApi().getOrders().clear();
        // The last click time is static. Without clearing it, a test's first tap could be dropped
        // as too soon after the previous test's.
        FastClickUtil.clearLastTime();
        // Starts at zero so a test can wait for the value the store sets.
        Config.getInstance().setTime_shop_refresh(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected JSONObject data() throws Exception {
        return StoreServer.readData();
    }

    /** Serves other data from here on. */
    protected void restart(JSONObject data) throws Exception {
        // The old server is stopped first, so requests made from here on reach only the new one.
        server.stop();
        server = new StoreServer(data);
        Api.setBaseUrl(server.baseUrl());
    }

    protected NewGMStoreDialog open(String tabList, String index) {
        // Every call of the close listener adds one to closed.
        store = new NewGMStoreDialog(activity, tabList, index, v -> closed++);
        store.show();
        // Runs the posted work, so the first tab's views exist before the test looks at them.
        settle();
        return store;
    }

    /** Runs what the main thread has due and lays the store out. */
    protected void settle() {
        // Runs only tasks already due. Delayed ones wait for seconds().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (requests run on other threads). */
    protected void waitFor(BooleanSupplier condition) {
        // Five seconds in all. The condition is checked right after each settle, so one met on the
        // last round still passes.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the server has had count requests to path, then a while more for their answers
     * (for checks that nothing changed).
     */
    protected void waitForRequests(String path, int count) {
        waitFor(() -> server.requests(path).size() >= count);
        // A further 300 ms of settling gives any extra request or answer time to show up, so a
        // check that nothing more happened is meaningful.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main thread's clock run on, one second a step. */
    protected void seconds(int count) {
        for (int i = 0; i < count; i++) {
            // Each step moves the main looper's clock one second and runs what falls due, so a
            // per-second countdown ticks once per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    protected int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String name) {
        return (T) store.getView().findViewById(id(name));
    }

    protected static <T extends View> T in(View parent, String name) {
        // Uses the parent's context, so it also finds views inside list rows.
        return parent.findViewById(MResource.getIdByName(parent.getContext(), "id", name));
    }

    protected static String text(View parent, String name) {
        return ((TextView) in(parent, name)).getText().toString();
    }

    /** The laid-out rows of a list or grid. */
    protected static List<View> rows(AdapterView<?> list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected String string(String name) {
        return activity.getString(MResource.getIdByName(activity, "string", name));
    }
}
