// Stand-in (stubs/) for the store's server: a small HTTP server on this machine (127.0.0.1, a free
// port) that serves the store's endpoints from a data file (stubs/server/store-data.json). It keeps
// what each role bought, refuses a second buy, answers 500 for goods whose opening condition
// (need_money) the role has not met, checks the signs of orders, and keeps each day's lucky-gift
// claims. The tests and the example point Api at it with Api.setBaseUrl(server.baseUrl()).
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.supersdk.superutil.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StoreServer {
    public static final String DATA_FILE = "stubs/server/store-data.json";

    private final JSONObject data;
    private final HttpServer server;
    private final long startMillis = System.currentTimeMillis();
    private final Map<String, Set<String>> bought = new HashMap<>();
    private final Set<String> luckClaimed = new HashSet<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int orderCount;

    public StoreServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A server on the data file beside this class. */
    public static StoreServer fromDataFile() throws IOException, JSONException {
        return new StoreServer(readData());
    }

    public static JSONObject readData() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request to path (e.g. "timestore/order"), oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("_path"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        int code = 200;
        try {
            synchronized (this) {
                Map<String, String> logged = new LinkedHashMap<>(params);
                logged.put("_path", path);
                requests.add(logged);
                body = answer(path, params).getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            code = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        String role = p.get("role_id");
        switch (path) {
            case "gm/index":
                return storeIndex("gm", role);
            case "vip/index":
                return storeIndex("vip", role);
            case "gmstore/init":
                return purchaseStates("gm", role, false);
            case "vipstore/init":
                return purchaseStates("vip", role, true);
            case "gmstore/index":
                return buy("gm", role, p.get("gm_id"), p.get("gift_id"));
            case "vipstore/index":
                return buy("vip", role, p.get("vip_id"), p.get("gift_id"));
            case "timestore/index":
                return timeStore(role);
            case "menu/new_index":
                return menu();
            case "timestore/order":
                return timeStoreOrder(p);
            case "levelstore/goodsnew":
                return levelStore(role);
            case "levelstore/order":
                return levelStoreOrder(p);
            case "luck/index":
                return luckIndex(role);
            case "luck/get":
                return luckGet(role);
            case "video/free_gift":
                return videoGift(role);
            default:
                return status(404, "no such endpoint: " + path);
        }
    }

    private static String status(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg).toString();
    }

    private JSONObject role(String role) {
        JSONObject roles = data.optJSONObject("roles");
        JSONObject found = roles == null ? null : roles.optJSONObject(String.valueOf(role));
        return found == null ? new JSONObject() : found;
    }

    private Set<String> bought(String role) {
        Set<String> set = bought.get(role);
        if (set == null) {
            set = new HashSet<>();
            JSONArray initial = role(role).optJSONArray("bought");
            for (int i = 0; initial != null && i < initial.length(); i++) {
                set.add(initial.optString(i));
            }
            bought.put(role, set);
        }
        return set;
    }

    /** GM_INDEX / VIP_INDEX: the categories, the role's total top-up and the store's text. */
    private String storeIndex(String store, String role) throws JSONException {
        JSONObject source = data.getJSONObject(store);
        JSONObject answer = new JSONObject()
                .put("total_money", role(role).optInt("total_money"))
                .put("desc", source.getString("desc"))
                .put("list", source.getJSONArray("list"));
        return new JSONObject().put("data", answer).toString();
    }

    /** GMSTORE_INIT / VIPSTORE_INIT: 1 for each item id the role bought, else 0. */
    private String purchaseStates(String store, String role, boolean withData) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray categories = data.getJSONObject(store).getJSONArray("list");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray items = categories.getJSONArray(i);
            for (int j = 0; j < items.length(); j++) {
                String id = items.getJSONObject(j).getString("id");
                answer.put(id, bought(role).contains(store + ":" + id) ? 1 : 0);
            }
        }
        if (withData) {
            answer.put("data", new JSONObject().put("role_id", role));
        }
        return answer.toString();
    }

    /** GMSTORE_INDEX / VIPSTORE_INDEX: buys the item named by its store id and gift id. */
    private String buy(String store, String role, String storeId, String giftId) throws JSONException {
        JSONArray categories = data.getJSONObject(store).getJSONArray("list");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray items = categories.getJSONArray(i);
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                if (!item.getString(store + "_id").equals(storeId) || !item.getString("gift_id").equals(giftId)) {
                    continue;
                }
                String key = store + ":" + item.getString("id");
                if (bought(role).contains(key)) {
                    return status(400, "该道具已领取");
                }
                if (role(role).optInt("total_money") < item.optInt("need_money")) {
                    return new JSONObject().put("status", 500).toString();
                }
                bought(role).add(key);
                return new JSONObject().put("status", 200).toString();
            }
        }
        return status(404, "道具不存在");
    }

    /** TIMESTORE_INDEX: the limited-time packs, each with whether the role bought it. */
    private String timeStore(String role) throws JSONException {
        JSONObject source = data.getJSONObject("timestore");
        JSONArray list = new JSONArray();
        JSONArray packs = source.getJSONArray("list");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = new JSONObject(packs.getJSONObject(i).toString());
            pack.put("is_buy", bought(role).contains("time:" + pack.getString("good_id")) ? 1 : 0);
            list.put(pack);
        }
        JSONObject answer = new JSONObject()
                .put("notice_content", source.getString("notice_content"))
                .put("gift_no_name", source.getString("gift_no_name"))
                .put("list", list);
        return new JSONObject().put("data", answer).toString();
    }

    /** MENU_NEW_INDEX: the seconds left before the limited-time shop's next refresh. */
    private String menu() throws JSONException {
        long period = data.getLong("shop_refresh_seconds");
        long elapsed = (System.currentTimeMillis() - startMillis) / 1000;
        JSONObject time = new JSONObject().put("time_shop_refresh", period - elapsed % period);
        return new JSONObject().put("status", 200).put("time", time).toString();
    }

    private String timeStoreOrder(Map<String, String> p) throws JSONException {
        String remark = p.get("remark");
        String sign = MD5.String2MD5Method1(p.get("super_user_id") + p.get("game_id") + p.get("service_id") + p.get("role_id")
                + p.get("good_id") + remark + p.get("random") + data.getString("sign_key"));
        if (!sign.equals(p.get("sign"))) {
            return status(403, "签名错误");
        }
        JSONObject pack = find(data.getJSONObject("timestore").getJSONArray("list"), p.get("good_id"));
        if (pack == null) {
            return status(404, "礼包不存在");
        }
        // remark: good id | fixed mid | the three chosen mids ("0" for a slot the pack lacks)
        String[] parts = remark.split("\\|", -1);
        if (parts.length != 5 || !parts[0].equals(p.get("good_id"))
                || !parts[1].equals(pack.getJSONArray("fixed_gift").getJSONObject(0).getString("mid"))) {
            return status(400, "礼包内容错误");
        }
        Set<String> optional = new HashSet<>();
        JSONArray gifts = pack.getJSONArray("optional_gift");
        for (int i = 0; i < gifts.length(); i++) {
            optional.add(gifts.getJSONObject(i).getString("mid"));
        }
        Set<String> chosen = new HashSet<>();
        for (int slot = 0; slot < 3; slot++) {
            String mid = parts[2 + slot];
            boolean used = slot < pack.getInt("optional_num");
            if (used ? !optional.contains(mid) || !chosen.add(mid) : !"0".equals(mid)) {
                return status(400, "自选道具错误");
            }
        }
        return order(p.get("role_id"), "time:" + p.get("good_id"), remark);
    }

    private String levelStoreOrder(Map<String, String> p) throws JSONException {
        String sign = MD5.String2MD5Method1(p.get("super_user_id") + p.get("game_id") + p.get("service_id") + p.get("role_id")
                + p.get("good_id") + p.get("random") + data.getString("sign_key"));
        if (!sign.equals(p.get("sign"))) {
            return status(403, "签名错误");
        }
        if (find(data.getJSONObject("levelstore").getJSONArray("list"), p.get("good_id")) == null) {
            return status(404, "礼包不存在");
        }
        return order(p.get("role_id"), "level:" + p.get("good_id"), p.get("good_id"));
    }

    private String order(String role, String key, String remark) throws JSONException {
        if (bought(role).contains(key)) {
            return status(400, "该礼包已购买");
        }
        String orderId = "GM" + startMillis + "-" + (++orderCount);
        JSONObject answer = new JSONObject().put("order_id", orderId).put("remark", remark);
        return new JSONObject().put("status", 200).put("data", answer).toString();
    }

    private static JSONObject find(JSONArray list, String goodId) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("good_id").equals(goodId)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** LEVEL_STORE_GOODSNEW: the level gifts that still have time left, with the seconds left. */
    private String levelStore(String role) throws JSONException {
        JSONObject source = data.getJSONObject("levelstore");
        long elapsed = (System.currentTimeMillis() - startMillis) / 1000;
        JSONArray list = new JSONArray();
        JSONArray gifts = source.getJSONArray("list");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = new JSONObject(gifts.getJSONObject(i).toString());
            long left = gift.getLong("lost_time") - elapsed;
            if (left > 0) {
                gift.put("lost_time", left);
                gift.put("is_buy", bought(role).contains("level:" + gift.getString("good_id")) ? 1 : 0);
                list.put(gift);
            }
        }
        JSONObject answer = new JSONObject().put("notice_content", source.getString("notice_content")).put("list", list);
        return new JSONObject().put("data", answer).toString();
    }

    /** LUCK_INDEX: today's lucky gift, unless there is none or the role claimed it. */
    private String luckIndex(String role) throws JSONException {
        JSONObject luck = data.optJSONObject("luck");
        if (luck == null || luckClaimed.contains(role + "@" + LocalDate.now())) {
            return status(404, "今日没有幸运礼包");
        }
        return new JSONObject().put("status", 200).put("data", luck).toString();
    }

    /** GET_LUCK: claims today's lucky gift once ("code", not "status"). */
    private String luckGet(String role) throws JSONException {
        if (data.optJSONObject("luck") == null || !luckClaimed.add(role + "@" + LocalDate.now())) {
            return new JSONObject().put("code", 400).put("msg", "今日已领取").toString();
        }
        return new JSONObject().put("code", 200).toString();
    }

    /** FREE_VIDEO_GIFT: the video gift, with is_get 1 when the role took it; "[]" when none. */
    private String videoGift(String role) throws JSONException {
        JSONObject gift = data.optJSONObject("video_gift");
        if (gift == null) {
            return new JSONObject().put("status", 200).put("data", "[]").toString();
        }
        JSONObject answer = new JSONObject(gift.toString()).put("is_get", role(role).optBoolean("video_taken") ? 1 : 0);
        return new JSONObject().put("status", 200).put("data", answer).toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
