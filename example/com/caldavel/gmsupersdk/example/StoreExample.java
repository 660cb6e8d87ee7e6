package com.caldavel.gmsupersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.caldavel.gmsupersdk.base.GMHelper;
import com.caldavel.gmsupersdk.constant.Api;
import com.caldavel.gmsupersdk.dialog.NewGMStoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import storeserver.StoreServer;

/**
 * The example: a game's Activity that opens the store on the stand-in server, run under
 * Robolectric. mvn -q test -Dtest=StoreExample [-Dstore.index=8] prints what the open tab shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreExample {

    /** The game's part: hand GMHelper the Activity and the role, listen for top-ups, open the store. */
    public static class GameActivity extends Activity {
        NewGMStoreDialog store;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // GMHelper.init must run before the store is built: it sets GMHelper.context and
            // stores the role's info, which GMHelper.getInfo reads back.
            GMHelper.init(this, "{\"token\":\"tok-1001\",\"super_user_id\":\"u1001\",\"role_id\":\"1001\","
                    + "\"role_name\":\"勇者\",\"role_level\":\"35\",\"cp_role_id\":\"cp1001\",\"game_id\":\"7\","
                    + "\"server_id\":\"s1\",\"server_name\":\"一区\",\"platform_id\":\"3\"}");
            // The store's top-up button hands over to this listener; it takes precedence over
            // GMHelper.iTopupListen.
            GMHelper.topupListen = data -> System.out.println("the game opens its top-up screen");
            // The JSON array lists the tabs to offer; the next argument picks the tab opened
            // first, "1" unless store.index is given.
            store = new NewGMStoreDialog(this, "[\"1\",\"2\",\"3\",\"4\",\"8\"]",
                    System.getProperty("store.index", "1"), v -> System.out.println("store closed"));
            store.show();
        }
    }

    @Test
    public void openTheStore() throws Exception {
        StoreServer server = StoreServer.fromDataFile();
        // Every address must point at this server before the Activity opens the store, so the
        // store's first requests go there.
        Api.setBaseUrl(server.baseUrl());
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // let the store's requests come back (they run off the main thread)
            for (int i = 0; i < 50; i++) {
                // Runs what HttpManager has posted back to the main thread; the sleep lets the
                // worker threads finish. 50 rounds of 20 ms wait about one second.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // then one second of the store's clock (the countdowns tick)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup frame = game.store.getView().findViewById(game.getResources()
                    .getIdentifier("gm_gmstore_fragment", "id", game.getPackageName()));
            // Only the open tab's child is visible, so only that tab is printed.
            for (int i = 0; i < frame.getChildCount(); i++) {
                if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                    print(frame.getChildAt(i), "");
                }
            }
        } finally {
            // Runs even when a lookup above throws, so the server never outlives the test.
            server.stop();
        }
    }

    /** Prints the shown texts of a view tree, a list's rows indented under it. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            if (!text.isEmpty()) {
                System.out.println(indent + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every child of an AdapterView is a row: it gets a "-" line and is indented by
                // two more spaces.
                boolean row = view instanceof AdapterView;
                if (row) {
                    System.out.println(indent + "-");
                }
                print(group.getChildAt(i), row ? indent + "  " : indent);
            }
        }
    }
}
