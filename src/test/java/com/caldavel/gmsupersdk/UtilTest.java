/*
 * Tests the store's helpers on their own: URL building, per-role flags in SharedPreferences, the
 * double-tap guard, the time-left text and the asynchronous HTTP requests. The request test calls
 * the test server through a listener. That listener records each callback together with the thread
 * it ran on.
 */
package com.caldavel.gmsupersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.caldavel.gmsupersdk.http.HttpGetStringAsyn;
import com.caldavel.gmsupersdk.http.HttpManager;
import com.caldavel.gmsupersdk.http.HttpPostStringAysn;
import com.caldavel.gmsupersdk.http.LoadListenString;
import com.caldavel.gmsupersdk.util.FastClickUtil;
import com.caldavel.gmsupersdk.util.GmStoreSpUtil;
import com.caldavel.gmsupersdk.util.StringUtil;
import com.caldavel.gmsupersdk.util.TimeFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest extends StoreTestBase {

    @Test
    public void buildsUrlsWithEncodedValues() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("role_id", 1001);
        params.put("name", "勇者 a&b");
        // Pairs are joined in map insertion order. The name is percent-encoded as UTF-8, with the
        // space as '+' and '&' as %26, so it cannot split the query.
        assertEquals("http://h/p?role_id=1001&name=%E5%8B%87%E8%80%85+a%26b", StringUtil.parseUrl("http://h/p", params));
        // An empty map still leaves the '?' on the URL.
        assertEquals("http://h/p?", StringUtil.parseUrl("http://h/p", new LinkedHashMap<>()));
    }

    @Test
    public void storesFlagsByTheirType() {
        // The default's type picks which stored type is read. A key never written returns the
        // default.
        assertEquals(false, GmStoreSpUtil.get(activity, "1001.3.7.day", false));
        GmStoreSpUtil.put(activity, "1001.3.7.day", true);
        assertEquals(true, GmStoreSpUtil.get(activity, "1001.3.7.day", false));
        // Keys differ by role, so role 1002's flag stays unset.
        assertEquals(false, GmStoreSpUtil.get(activity, "1002.3.7.day", false));
        GmStoreSpUtil.put(activity, "text", "a");
        assertEquals("a", GmStoreSpUtil.get(activity, "text", ""));
    }

    @Test
    public void ignoresAClickTooSoonAfterTheLast() throws Exception {
        // isClick returns true only for a tap that comes too soon after the previous one, so the
        // first tap is false.
        assertFalse(FastClickUtil.isClick());
        assertTrue(FastClickUtil.isClick());
        FastClickUtil.clearLastTime();
        assertFalse(FastClickUtil.isClick());
        Thread.sleep(1050);
        // A tap 1050 ms after the previous one no longer counts as too soon.
        assertFalse(FastClickUtil.isClick());
    }

    @Test
    public void formatsTheTimeLeft() {
        // 90061 seconds is 86400 + 3600 + 60 + 1, one of each unit. 86399 is one second short of a
        // day.
        assertEquals("剩余1天1小时1分1秒", TimeFormatUtil.formatTimeYMD(90061));
        assertEquals("剩余0天23小时59分59秒", TimeFormatUtil.formatTimeYMD(86399));
    }

    /** Records the callbacks of a request and the thread each ran on. */
    private static class Recorder implements LoadListenString {
        final List<String> calls = new ArrayList<>();

        private void add(String call) {
            // Tags each call with whether it ran on the main looper.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
        }

        @Override
        public void start_load_string() {
            add("start");
        }

        @Override
        public void loaded_string(String string) {
            add("loaded " + string);
        }

        @Override
        public void load_deafalt_string(String string) {
            add("failed");
        }
    }

    @Test
    public void answersOnTheMainThreadAndReportsFailures() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("role_id", "1001");
        params.put("name", "勇者 a&b");
        Recorder post = new Recorder();
        HttpPostStringAysn request = new HttpPostStringAysn(server.baseUrl() + "vipstore/init", params);
        request.setLoadListenString(post);
        HttpManager.getHttpManager().submit(request);
        // start is reported at once on the submitting thread, before any answer arrives.
        assertEquals(List.of("start@main"), post.calls);
        waitFor(() -> post.calls.size() == 2);
        // The answer arrives on the main thread, which runs through waitFor's idling of the main
        // looper. It holds the vipstore data.
        assertTrue(post.calls.get(1), post.calls.get(1).matches("loaded \\{.*\"302\":1.*}@main"));
        // The server sees the name decoded back to exactly what was sent.
        assertEquals("勇者 a&b", server.requests("vipstore/init").get(0).get("name"));

        Recorder refused = new Recorder();
        // With the server stopped the GET cannot connect. The failure callback runs, also on the
        // main thread.
        server.stop();
        HttpGetStringAsyn get = new HttpGetStringAsyn(server.baseUrl() + "gm/index");
        get.setLoadListenString(refused);
        HttpManager.getHttpManager().submit(get);
        waitFor(() -> refused.calls.size() == 2);
        assertEquals("failed@main", refused.calls.get(1));
    }
}
