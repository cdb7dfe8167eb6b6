// Stand-in for the SDK's server: every CoreUrls endpoint (privacy, options, init param, anti-addiction,
// real name), the self-check report, the V-app calls, the download library's order queries, the two
// privacy pages and APK files. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) whose
// answers are computed from each request and the state it holds; tests and the example set that state
// and read what it received.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One server per class loader (each Robolectric sandbox loads its own copy): {@link #get()} starts it
 * and points the system property {@code lg.sdk.base_url} at it, so call it before the SDK's
 * {@code LGUris} is loaded. {@link #reset()} brings the state back to its defaults between tests.
 * Times (server_timestamp, "today", ages) come from the real clock unless {@link #setNowMillis} fixes them.
 */
public final class SdkServerStandIn implements HttpHandler {
    public static final String BASE_URL_PROPERTY = "lg.sdk.base_url";
    /** V bind refused: the game account / device already has a V user. */
    public static final int BIND_USER_ALREADY_BOUND = 30001;
    /** V bind refused: the V user (v_token) is already bound to a game account / device. */
    public static final int BIND_V_ALREADY_BOUND = 30002;
    /** V consume refused: no ad volume left. */
    public static final int NO_AD_VOLUME = 30003;
    public static final int PARAM_ERROR = 4;
    public static final int TOKEN_ERROR = 10002;
    public static final int ALREADY_VERIFIED = 40001;
    public static final int BAD_ID_NUMBER = 40002;
    public static final int VERIFY_FAILED = 40003;
    private static final int NO_LIMIT = 1440;

    /** One order of the download library, as the order queries answer it. */
    public static final class Order {
        public String orderId;
        public int status;
        public long nextRequestInterval = 1000;
        public boolean enableDownload = true;
        public long id;
        public String downloadUrl = "";
        public String packageName = "";
        public String appName = "";
        public String versionName = "";

        JSONObject toJson() throws Exception {
            return new JSONObject().put("order_id", orderId).put("order_status", status)
                    .put("next_request_interval", nextRequestInterval).put("enable_download", enableDownload)
                    .put("id", id).put("download_url", downloadUrl).put("package_name", packageName)
                    .put("app_name", appName).put("version_name", versionName);
        }
    }

    private static SdkServerStandIn instance;
    private final HttpServer server;

    private JSONObject options;
    private long nowMillis;
    private Boolean holiday;
    private int unverifiedWorkday, unverifiedHoliday, minorWorkday, minorHoliday;
    private final Map<String, Boolean> privacyPopup = new HashMap<>();
    private final Map<String, Boolean> adults = new HashMap<>();       // did / open_id -> adult
    private final Map<String, long[]> firstSeen = new HashMap<>();     // did -> {day, first request ms}
    private final Map<String, Integer> adVolume = new HashMap<>();     // did / open_id -> count of type 1
    private final Map<String, String> vTokenToUser = new HashMap<>();  // v_token -> did / open_id
    private final Map<String, String> userToVToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> fileFailures = new HashMap<>();
    private final Map<String, Object[]> errors = new HashMap<>();      // path -> {status, message}
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private JSONObject lastReport;
    private int reportSeq;

    public static synchronized SdkServerStandIn get() {
        if (instance == null) {
            try {
                instance = new SdkServerStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in did not start", e);
            }
            System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        }
        return instance;
    }

    private SdkServerStandIn() throws Exception {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this);
        ThreadFactory daemons = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "sdk-server-stand-in");
                t.setDaemon(true);
                return t;
            }
        };
        server.setExecutor(Executors.newCachedThreadPool(daemons));
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = daemons.newThread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.start();
        starter.join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void reset() {
        options = new JSONObject();
        nowMillis = 0;
        holiday = null;
        unverifiedWorkday = 60;
        unverifiedHoliday = 60;
        minorWorkday = 90;
        minorHoliday = 180;
        for (Map<?, ?> m : new Map<?, ?>[]{privacyPopup, adults, firstSeen, adVolume, vTokenToUser, userToVToken,
                orders, files, fileFailures, errors, lastParams, counts}) {
            m.clear();
        }
        lastReport = null;
        reportSeq = 0;
    }

    // ---- state set by tests and the example ----

    /** The options' {@code data} object answered by /game_sdk/config (shape: core.md R2). */
    public synchronized void setOptions(JSONObject data) {
        options = data;
    }

    public synchronized void setPrivacyPopup(String packageName, boolean show) {
        privacyPopup.put(packageName, show);
    }

    /** Fixes the server clock (epoch ms); 0 goes back to the real clock. */
    public synchronized void setNowMillis(long epochMillis) {
        nowMillis = epochMillis;
    }

    /** Whether today is a legal holiday; null (default) = Saturday and Sunday are. */
    public synchronized void setHoliday(Boolean isHoliday) {
        holiday = isHoliday;
    }

    /** Daily minutes of a device without real name (default 60 / 60). */
    public synchronized void setUnverifiedAllowance(int workdayMinutes, int holidayMinutes) {
        unverifiedWorkday = workdayMinutes;
        unverifiedHoliday = holidayMinutes;
    }

    /** Daily minutes of a verified minor (default 90 / 180). */
    public synchronized void setMinorAllowance(int workdayMinutes, int holidayMinutes) {
        minorWorkday = workdayMinutes;
        minorHoliday = holidayMinutes;
    }

    /** Real-name state of a device (did) or account (open_id): null = not verified. */
    public synchronized void setRealName(String didOrOpenId, Boolean adult) {
        if (adult == null) {
            adults.remove(didOrOpenId);
        } else {
            adults.put(didOrOpenId, adult);
        }
    }

    /** Ad-volume count (type 1) of a device (did) or account (open_id). */
    public synchronized void setAdVolume(String didOrOpenId, int count) {
        adVolume.put(didOrOpenId, count);
    }

    public synchronized int adVolume(String didOrOpenId) {
        Integer c = adVolume.get(didOrOpenId);
        return c == null ? 0 : c;
    }

    /** The did / open_id a v_token is bound to, or null. */
    public synchronized String boundUser(String vToken) {
        return vTokenToUser.get(vToken);
    }

    /** The order held under this id, created (status 0 = wait) when new; tests change its fields. */
    public synchronized Order order(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            o = new Order();
            o.orderId = orderId;
            o.id = orders.size() + 1;
            orders.put(orderId, o);
        }
        return o;
    }

    /** Serves these bytes at {@code baseUrl() + path}. */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The next {@code times} requests of a file answer HTTP 500. */
    public synchronized void failFile(String path, int times) {
        fileFailures.put(path, times);
    }

    /** Every request to this path answers {@code status}/{@code message}; status 0 clears it. */
    public synchronized void setError(String path, int status, String message) {
        if (status == 0) {
            errors.remove(path);
        } else {
            errors.put(path, new Object[]{status, message});
        }
    }

    // ---- what the server received ----

    /** Query and form params of the last request to this path (empty when none). */
    public synchronized Map<String, String> lastParams(String path) {
        Map<String, String> p = lastParams.get(path);
        return p == null ? new HashMap<String, String>() : p;
    }

    public synchronized int requestCount(String path) {
        Integer c = counts.get(path);
        return c == null ? 0 : c;
    }

    /** The last self-check report stored, or null. */
    public synchronized JSONObject lastReport() {
        return lastReport;
    }

    // ---- serving ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            byte[] body;
            byte[] file = null;
            String type = "application/json; charset=utf-8";
            int code = 200;
            synchronized (this) {
                lastParams.put(path, p);
                counts.put(path, requestCount(path) + 1);
                Integer fails = fileFailures.get(path);
                if (files.containsKey(path) && fails != null && fails > 0) {
                    fileFailures.put(path, fails - 1);
                    code = 500;
                    type = "text/plain";
                    body = "failing on purpose".getBytes("UTF-8");
                } else if (files.containsKey(path)) {
                    file = files.get(path);
                    body = null;
                } else if (path.equals("/game_sdk/fe/clauseNew") || path.equals("/game_sdk/fe/dealNew")) {
                    type = "text/html; charset=utf-8";
                    body = page(path.endsWith("clauseNew") ? "隐私政策" : "用户协议", p).getBytes("UTF-8");
                } else if (path.equals("/booking/detail") || path.startsWith("/game_sdk/order/")) {
                    body = orders(path, p).toString().getBytes("UTF-8");
                } else {
                    JSONObject answer = answer(path, p);
                    if (answer == null) {
                        code = 404;
                        answer = envelope(404, "no such path: " + path, new JSONObject());
                    }
                    body = answer.toString().getBytes("UTF-8");
                }
            }
            if (file != null) {
                serveFile(ex, file);
            } else {
                send(ex, code, type, body);
            }
        } catch (Exception e) {
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws Exception {
        Object[] error = errors.get(path);
        if (error != null) {
            return envelope((Integer) error[0], (String) error[1], new JSONObject());
        }
        JSONObject d = new JSONObject();
        if (path.equals("/game_sdk/light_game/privacy")) {
            d.put("use_privacy_popup", Boolean.TRUE.equals(privacyPopup.get(p.get("package"))));
        } else if (path.equals("/game_sdk/config")) {
            d = new JSONObject(options.toString());
        } else if (path.equals("/game_sdk/light_game_init_param")) {
            d.put("init_param", ""); // no app id of its own to give: the app keeps the ids it has
        } else if (path.equals("/game_sdk/light_game/anti_addiction_info")) {
            return antiAddiction(device(p));
        } else if (path.equals("/game_sdk/light_game/identify_validate_info/device")) {
            String did = device(p);
            if (did.isEmpty()) {
                return envelope(PARAM_ERROR, "参数错误", d);
            }
            d.put("is_real_name_valid", adults.containsKey(did)).put("is_adult", Boolean.TRUE.equals(adults.get(did)));
        } else if (path.equals("/game_sdk/light_game/identify_validate/device")) {
            return verify(device(p), p);
        } else if (path.equals("/game_sdk/light_game/identify_validate")) {
            if (value(p, "open_id").isEmpty() || value(p, "token").isEmpty()) {
                return envelope(TOKEN_ERROR, "自动登录token不合法", d);
            }
            return verify(p.get("open_id"), p);
        } else if (path.equals("/game_sdk/self_check/report")) {
            if (value(p, "detect_items").isEmpty()) {
                return envelope(PARAM_ERROR, "detect_items missing", d);
            }
            d.put("id", ++reportSeq).put("init_param", value(p, "init_param"))
                    .put("ad_rit", json(value(p, "ad_rit"))).put("detect_items", json(p.get("detect_items")))
                    .put("created_at", now() / 1000);
            lastReport = d;
        } else if (path.startsWith("/game_sdk/vapp/")) {
            return vapp(path.substring("/game_sdk/vapp/".length()), p);
        } else {
            return null;
        }
        return envelope(0, "success", d);
    }

    private JSONObject antiAddiction(String did) throws Exception {
        if (did.isEmpty()) {
            return envelope(PARAM_ERROR, "参数错误", new JSONObject());
        }
        long now = now();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        long day = c.get(Calendar.YEAR) * 1000L + c.get(Calendar.DAY_OF_YEAR);
        long[] seen = firstSeen.get(did);
        if (seen == null || seen[0] != day) {
            seen = new long[]{day, now};
            firstSeen.put(did, seen);
        }
        int dow = c.get(Calendar.DAY_OF_WEEK);
        boolean isHoliday = holiday != null ? holiday : (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY);
        Boolean adult = adults.get(did);
        int remaining = NO_LIMIT;
        if (!Boolean.TRUE.equals(adult)) {
            int allowance = adult == null ? (isHoliday ? unverifiedHoliday : unverifiedWorkday)
                    : (isHoliday ? minorHoliday : minorWorkday);
            remaining = (int) Math.max(0, allowance - (now - seen[1]) / 60000);
        }
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return envelope(0, "success", new JSONObject().put("remaining_game_time", remaining)
                .put("is_legal_holiday", isHoliday).put("is_prohibition_time_for_minors", hour >= 22 || hour < 8));
    }

    private JSONObject verify(String key, Map<String, String> p) throws Exception {
        JSONObject d = new JSONObject();
        String id = value(p, "id_card").toUpperCase();
        if (key.isEmpty()) {
            return envelope(PARAM_ERROR, "参数错误", d);
        }
        if (adults.containsKey(key)) {
            return envelope(ALREADY_VERIFIED, "该账号已经完成实名认证", d);
        }
        if (value(p, "name").trim().isEmpty()) {
            return envelope(VERIFY_FAILED, "实名认证失败", d);
        }
        Date birth = id.matches("\\d{15}|\\d{17}[0-9X]") && checksumOk(id) ? birthDate(id) : null;
        if (birth == null) {
            return envelope(BAD_ID_NUMBER, "身份证号不合法", d);
        }
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birth);
        adultDay.add(Calendar.YEAR, 18);
        boolean adult = adultDay.getTimeInMillis() <= now();
        adults.put(key, adult);
        return envelope(0, "success", d.put("is_real_name_valid", true).put("is_adult", adult));
    }

    /** ISO 7064 MOD 11-2 check character of an 18-character number (15 digits carry none). */
    private static boolean checksumOk(String id) {
        if (id.length() == 15) {
            return true;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static Date birthDate(String id) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            return f.parse(id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12));
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject vapp(String call, Map<String, String> p) throws Exception {
        boolean byDevice = call.endsWith("/device");
        String key = byDevice ? value(p, "did") : value(p, "open_id");
        JSONObject d = new JSONObject();
        if (key.isEmpty() || (!byDevice && value(p, "token").isEmpty())) {
            return envelope(PARAM_ERROR, "参数错误", d);
        }
        if (call.startsWith("user_info")) {
            d.put("items", new JSONArray().put(new JSONObject().put("type", 1).put("count", adVolume(key))));
        } else if (call.startsWith("consume")) {
            int type = value(p, "type").isEmpty() ? 1 : Integer.parseInt(p.get("type"));
            int count = type == 1 ? adVolume(key) : 0;
            if (count <= 0) {
                return envelope(NO_AD_VOLUME, "no ad volume left", d);
            }
            adVolume.put(key, count - 1);
            d.put("type", type).put("remain_count", count - 1);
        } else if (call.startsWith("bind")) {
            String vToken = value(p, "v_token");
            String msg = null;
            int status = 0;
            if (vToken.isEmpty()) {
                return envelope(PARAM_ERROR, "参数错误", d);
            } else if (vTokenToUser.containsKey(vToken)) {
                status = BIND_V_ALREADY_BOUND;
                msg = "该V用户已绑定其他游戏账号";
            } else if (userToVToken.containsKey(key)) {
                status = BIND_USER_ALREADY_BOUND;
                msg = byDevice ? "该设备已绑定其他V用户" : "该游戏账号已绑定其他V用户";
            }
            if (status != 0) {
                return envelope(status, msg, d.put("error_msg", msg));
            }
            vTokenToUser.put(vToken, key);
            userToVToken.put(key, vToken);
            d.put("vUserId", "v" + vTokenToUser.size());
        } else {
            return null;
        }
        return envelope(0, "success", d);
    }

    private JSONObject orders(String path, Map<String, String> p) throws Exception {
        Object[] error = errors.get(path);
        if (error != null) {
            return new JSONObject().put("code", error[0]).put("message", error[1]);
        }
        String ids = p.get("order_ids");
        if (ids == null && path.startsWith("/game_sdk/order/")) {
            ids = path.substring("/game_sdk/order/".length());
        }
        JSONArray data = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            Order o = orders.get(id.trim());
            if (o != null) {
                data.put(o.toJson());
            }
        }
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static String page(String title, Map<String, String> p) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(value(p, "game"))).append(' ').append(title).append("</title></head><body><h1>")
                .append(html(value(p, "game"))).append(' ').append(title).append("</h1><dl>");
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append("<dt>").append(html(e.getKey())).append("</dt><dd>").append(html(e.getValue())).append("</dd>");
        }
        return sb.append("</dl></body></html>").toString();
    }

    private static void serveFile(HttpExchange ex, byte[] bytes) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        int start = 0;
        int end = bytes.length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            start = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                // A list of ranges such as bytes=0-9,20-29 leaves "9,20-29" here, which parseInt
                // rejects, so the request gets a 500. HTTP lets a server answer several ranges
                // together or ignore the header.
                end = Math.min(end, Integer.parseInt(r[1].trim()));
            }
            if (start > end) {
                h.set("Content-Range", "bytes */" + bytes.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(bytes, start, part, 0, part.length);
        send(ex, code, null, part);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        // A length of 0 would mean "chunked"; -1 means no body.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject envelope(int status, String message, JSONObject data) throws Exception {
        return new JSONObject().put("status", status).put("message", message)
                .put("server_timestamp", now() / 1000).put("data", data);
    }

    private long now() {
        // new Date() reads the real clock: calls to System.currentTimeMillis() in this (instrumented)
        // class would get Robolectric's paused clock, which starts at 1970.
        return nowMillis != 0 ? nowMillis : new Date().getTime();
    }

    private static String device(Map<String, String> p) {
        String did = value(p, "bd_did");
        return did.isEmpty() ? value(p, "did") : did;
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Object json(String text) {
        try {
            return text.startsWith("{") ? new JSONObject(text) : text.startsWith("[") ? new JSONArray(text) : text;
        } catch (Exception e) {
            return text;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            // The request line arrives as ISO-8859-1 chars; values sent without URL-encoding are UTF-8 bytes.
            parse(new String(query.getBytes("ISO-8859-1"), "UTF-8"), m);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())
                && (type == null || type.contains("application/x-www-form-urlencoded"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            parse(buf.toString("UTF-8"), m);
        }
        return m;
    }

    private static void parse(String s, Map<String, String> m) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
