/* Stand-in for the Eltator platform server (www and api hosts), on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class PlatformStub implements HttpHandler {
    /** The sign key the SDK shares (BaseService.KEY) and the app registry (manifest ELTATOR_GAME_ID -> ELTATOR_APP_KEY). */
    static final String KEY = "eltator_%s_h5sdk";
    static final Map<String, String> APP_KEYS = Map.of("1001", "eltator_app_key_1001");

    /** What arrived, for tests to read: SubmitData's role data, activations, the last SMS code per phone. */
    public static final List<Map<String, String>> SUBMITTED = new CopyOnWriteArrayList<>();
    public static final List<Map<String, String>> ACTIVATED = new CopyOnWriteArrayList<>();
    public static final Map<String, String> SMS = new ConcurrentHashMap<>();

    /** Accounts by name {pwd, phone, email, uuid}, PHP-style sessions by id, tokens from getToken {userID, username}. */
    static final Map<String, Map<String, String>> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> SESSIONS = new ConcurrentHashMap<>();
    static final Map<String, String[]> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        try {
            switch (path) {
                case "/api/h5/sdk.php": sdk(ex, p); break;
                case "/api/mobile/sdk_passport.php": activate(ex, p); break;
                case "/api/user/getToken/": token(ex, p); break;
                case "/api/h5/inGame.php": inGame(ex, p); break;
                case "/api/user/submitData/": SUBMITTED.add(p); answer(ex, "{\"state\":1}"); break;
                case "/api/log/sdklog.php":
                case "/api/log/sdkErrorLog.php": answer(ex, "1"); break;
                case "/api/state.php": state(ex, p); break;
                case "/api/p_change.php":
                    // the client sends neither time nor appid here: only the sign's form can be checked
                    if (!String.valueOf(p.get("sign")).matches("[0-9a-f]{32}")) {
                        refuse(ex, "签名错误");
                    } else {
                        answer(ex, new JSONObject().put("ret", 1).put("do", p.get("do")).toString());
                    }
                    break;
                default: StubServer.reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            refuse(ex, "参数错误");
        }
    }

    /** www /api/h5/sdk.php: sign = md5(String.format(KEY, appid) + time), or md5(KEY + time) without appid. */
    private static void sdk(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String appid = p.get("appid");
        if (!PayStub.md5((appid == null ? KEY : String.format(KEY, appid)) + p.get("time")).equals(p.get("sign"))) {
            refuse(ex, "签名错误");
            return;
        }
        String sid = p.get("phpsessid");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (sid == null && cookie != null && cookie.matches(".*PHPSESSID=\\w+.*")) {
            sid = cookie.replaceAll(".*PHPSESSID=(\\w+).*", "$1");
        }
        if (sid == null || !SESSIONS.containsKey(sid)) {
            sid = Integer.toHexString(RANDOM.nextInt()) + SEQ.incrementAndGet();
            SESSIONS.put(sid, new ConcurrentHashMap<>());
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
        }
        Map<String, String> session = SESSIONS.get(sid);
        String uname = p.getOrDefault("uname", "");
        Map<String, String> account = ACCOUNTS.get(uname);
        JSONObject ok = new JSONObject().put("ret", 1).put("sessionid", sid);
        switch (String.valueOf(p.get("do"))) {
            case "reg":
                if (account != null || uname.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) {
                    fail(ex, 2, "用户名已存在或为空");
                    return;
                }
                login(ex, session, newAccount(uname, p.get("pwd"), null, p.get("uuid")), ok.put("msg", "注册成功"));
                return;
            case "get_reg_phone_code":
            case "get_login_phone_code":
            case "bind_phone_code": {
                String phone = p.get("phone");
                boolean known = phoneOwner(phone) != null;
                // logging in wants a phone with an account, registering and binding a free one
                if (p.get("do").equals("get_login_phone_code") != known) {
                    fail(ex, 3, known ? "该手机号已注册" : "该手机号未注册");
                    return;
                }
                if (p.get("do").equals("bind_phone_code") && !uname.equals(session.get("uname"))) {
                    refuse(ex, "请先登录");
                    return;
                }
                sendCode(session, phone);
                answer(ex, ok.put("msg", "验证码已发送").toString());
                return;
            }
            case "reg_phone":
                if (!codeOk(session, p) || phoneOwner(session.get("phone")) != null) {
                    fail(ex, 4, "验证码错误");
                    return;
                }
                login(ex, session, newAccount(session.get("phone"), p.get("pwd"), session.get("phone"), p.get("uuid")),
                        ok.put("msg", "注册成功"));
                return;
            case "check_login_phone_code":
                if (!codeOk(session, p)) {
                    refuse(ex, "验证码错误");
                    return;
                }
                login(ex, session, phoneOwner(session.get("phone")), ok.put("msg", "登录成功"));
                return;
            case "reg_msg": {
                // 短信一键登录: the device's account, or a new one with a password of the server's making
                List<String> own = devices(p.get("uuid"));
                String name = own.isEmpty() ? null : own.get(0);
                if (name == null) {
                    name = newAccount("tw" + SEQ.incrementAndGet(), Integer.toString(RANDOM.nextInt(900000) + 100000),
                            null, p.get("uuid"));
                }
                login(ex, session, name, ok.put("msg", "登录成功"));
                return;
            }
            case "getuuid":
            case "autogetuuid": {
                JSONArray data = new JSONArray();
                for (String name : devices(p.get("uuid"))) {
                    data.put(new JSONObject().put("uname", name));
                }
                if (data.length() == 0 && p.get("do").equals("autogetuuid")) {
                    data.put(new JSONObject().put("uname", newAccount("tw" + SEQ.incrementAndGet(),
                            Integer.toString(RANDOM.nextInt(900000) + 100000), null, p.get("uuid"))));
                }
                // no account: an answer too short to carry any
                answer(ex, data.length() == 0 ? "0" : new JSONObject().put("ret", 1).put("data", data).toString());
                return;
            }
            case "password":
            case "bindemail":
                if (account == null || account.get("pwd").isEmpty() || !account.get("pwd").equals(p.get("pwd"))) {
                    refuse(ex, "账号或密码错误");
                } else if (p.get("do").equals("bindemail")) {
                    account.put("email", p.get("email"));
                    answer(ex, "1");
                } else if (!uname.equals(session.get("uname"))) {
                    refuse(ex, "请先登录");
                } else {
                    account.put("pwd", p.get("newpwd"));
                    answer(ex, ok.put("msg", "密码修改成功").toString());
                }
                return;
            case "getpwd_mobile_code":
                if (account == null || !String.valueOf(account.get("phone")).equals(p.get("phone"))) {
                    fail(ex, 5, "手机号与账号不符");
                    return;
                }
                sendCode(session, p.get("phone"));
                answer(ex, ok.put("msg", "验证码已发送").toString());
                return;
            case "getpwd_mobile_check":
            case "bind_phone":
                if (p.get("do").equals("bind_phone") && session.get("uname") == null) {
                    refuse(ex, "请先登录");
                } else if (!codeOk(session, p)) {
                    fail(ex, 4, "验证码错误");
                } else if (p.get("do").equals("bind_phone")) {
                    ACCOUNTS.get(session.get("uname")).put("phone", session.get("phone"));
                    answer(ex, ok.put("msg", "绑定成功").toString());
                } else {
                    session.put("reset", uname);
                    answer(ex, ok.put("msg", "验证成功").toString());
                }
                return;
            case "getpwd_mobile_reset":
                if (account == null || !uname.equals(session.remove("reset"))) {
                    refuse(ex, "请先验证手机");
                    return;
                }
                account.put("pwd", p.get("newpwd"));
                answer(ex, ok.put("msg", "密码重置成功").toString());
                return;
            case "unlogin":
                if (session.remove("uname") == null) {
                    fail(ex, 1, "未登录");
                } else {
                    answer(ex, ok.put("msg", "已注销").toString());
                }
                return;
            case "loginlog":
                if (account == null) {
                    fail(ex, 6, "账号不存在");
                } else {
                    answer(ex, ok.toString());
                }
                return;
            case "getorderresult":
                // the game coins of an order issued on the pay host, 0 for an unknown order
                answer(ex, String.valueOf(Integer.parseInt(ORDERS.getOrDefault(String.valueOf(p.get("orderid")), "0")) * PayStub.RATIO));
                return;
            default:
                refuse(ex, "未知操作");
        }
    }

    /**
     * Pay host /pay/api/h5/sdk.php (PayService's uploads; the pay host's context is PayStub's, which hands these on):
     * checks the sign, issues an order and answers it. Returns false for an action it does not know.
     */
    public static boolean paySdk(HttpExchange ex, Map<String, String> p) throws IOException {
        try {
            return order(ex, p);
        } catch (JSONException e) {
            refuse(ex, "参数错误");
            return true;
        }
    }

    private static boolean order(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String act = String.valueOf(p.get("do"));
        if (!act.matches("unionpay|wft_wx|sdk_heepay_wx|alipay_aop")) {
            return false;
        }
        if (!PayStub.md5(String.format(KEY, p.get("appid")) + p.get("time")).equals(p.get("sign"))) {
            refuse(ex, "签名错误");
            return true;
        }
        String money = p.getOrDefault("paymoney", "");
        if (!money.matches("\\d+") || p.getOrDefault("username", "").isEmpty()) {
            answer(ex, new JSONObject().put("ret", 0).put("error", 7).put("msg", "金额或账号错误").toString());
            return true;
        }
        String orderid = "TW" + SEQ.incrementAndGet();
        ORDERS.put(orderid, money);
        JSONObject order = new JSONObject().put("ret", 1).put("orderid", orderid);
        if (act.equals("alipay_aop")) {
            order.put("orderString", "app_id=" + p.get("appid") + "&out_trade_no=" + orderid + "&total_amount=" + money
                    + "&subject=" + URLEncoder.encode(String.valueOf(p.get("orderid")), StandardCharsets.UTF_8));
        }
        answer(ex, order.toString());
        return true;
    }

    /** api /api/state.php: the login / pay way switch, sign = md5(appid + time + platform). */
    private static void state(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        if (!PayStub.md5(p.get("appid") + p.get("time") + p.get("platform")).equals(p.get("sign"))) {
            refuse(ex, "签名错误");
            return;
        }
        boolean on = APP_KEYS.containsKey(p.get("appid")) && (!"pay".equals(p.get("do")) || ACCOUNTS.containsKey(p.get("uname")));
        answer(ex, new JSONObject().put("ret", 1).put("platform", p.get("platform")).put("flag", on ? 1 : 0).toString());
    }

    /** www /api/mobile/sdk_passport.php?do=activate: sign = md5(appid + uuid + appKey); a bad sign gets 403. */
    private static void activate(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = APP_KEYS.get(String.valueOf(p.get("appid")));
        if (!"activate".equals(p.get("do")) || key == null
                || !PayStub.md5(p.get("appid") + p.get("uuid") + key).equals(p.get("sign"))) {
            StubServer.reply(ex, 403, "text/plain", new byte[0]);
            return;
        }
        ACTIVATED.add(p);
        answer(ex, "{\"ret\":1}");
    }

    /** api /api/user/getToken/: sign = md5("appID=..channelID=..extension=.." + appKey); the channel openid gets a user and a token. */
    private static void token(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String key = APP_KEYS.get(String.valueOf(p.get("appID")));
        String ext = String.valueOf(p.get("extension"));
        if (key == null || !PayStub.md5("appID=" + p.get("appID") + "channelID=" + p.get("channelID") + "extension=" + ext
                + key).equals(p.get("sign"))) {
            answer(ex, "{\"state\":0,\"msg\":\"sign error\"}");
            return;
        }
        JSONObject e = new JSONObject(ext);
        String openid = e.optString("openid");
        if (openid.isEmpty() || e.optString("access_token").isEmpty()) {
            answer(ex, "{\"state\":0,\"msg\":\"no channel login\"}");
            return;
        }
        String uname = "tw_" + openid;
        ACCOUNTS.computeIfAbsent(uname, n -> account(null, null, e.optString("uuid")));
        String userID = ACCOUNTS.get(uname).computeIfAbsent("userID", n -> String.valueOf(SEQ.incrementAndGet()));
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(System.nanoTime());
        TOKENS.put(token, new String[]{userID, uname});
        answer(ex, new JSONObject().put("state", 1).put("data", new JSONObject().put("userID", Integer.parseInt(userID))
                .put("sdkUserID", openid).put("username", uname).put("sdkUserName", openid).put("token", token)
                .put("extension", ext)).toString());
    }

    /** www /api/h5/inGame.php?appid&uname&uid&sessionid: the game page for a token getToken issued. */
    private static void inGame(HttpExchange ex, Map<String, String> p) throws IOException, JSONException {
        String[] user = TOKENS.get(String.valueOf(p.get("sessionid")));
        if (user == null || !user[0].equals(p.get("uid")) || !user[1].equals(p.get("uname"))) {
            StubServer.reply(ex, 403, "text/html; charset=utf-8", "<html><body>登录已失效</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(ex, "<html><head><title>game " + p.get("appid") + "</title></head><body>" + user[1] + "</body></html>");
    }

    private static Map<String, String> account(String pwd, String phone, String uuid) {
        Map<String, String> a = new ConcurrentHashMap<>();
        a.put("pwd", pwd == null ? "" : pwd);
        a.put("uuid", uuid == null ? "" : uuid);
        if (phone != null) {
            a.put("phone", phone);
        }
        return a;
    }

    private static String newAccount(String uname, String pwd, String phone, String uuid) {
        ACCOUNTS.put(uname, account(pwd, phone, uuid));
        return uname;
    }

    /** The accounts registered from a device, by the uuid the client sends. */
    private static List<String> devices(String uuid) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : ACCOUNTS.entrySet()) {
            if (uuid != null && !uuid.isEmpty() && uuid.equals(e.getValue().get("uuid"))) {
                names.add(e.getKey());
            }
        }
        return names;
    }

    private static String phoneOwner(String phone) {
        for (Map.Entry<String, Map<String, String>> e : ACCOUNTS.entrySet()) {
            if (phone != null && phone.equals(e.getValue().get("phone"))) {
                return e.getKey();
            }
        }
        return null;
    }

    private static void sendCode(Map<String, String> session, String phone) {
        String code = Integer.toString(RANDOM.nextInt(900000) + 100000);
        session.put("phone", String.valueOf(phone));
        session.put("code", code);
        SMS.put(String.valueOf(phone), code);
    }

    private static boolean codeOk(Map<String, String> session, Map<String, String> p) {
        return session.get("code") != null && session.get("code").equals(p.get("code"));
    }

    private static void login(HttpExchange ex, Map<String, String> session, String uname, JSONObject ok) throws IOException, JSONException {
        session.remove("code");
        session.put("uname", uname);
        answer(ex, ok.put("uname", uname).toString());
    }

    /** A business failure: ret 0 with the error code and message. */
    private static void fail(HttpExchange ex, int error, String msg) throws IOException, JSONException {
        answer(ex, new JSONObject().put("ret", 0).put("error", error).put("msg", msg).toString());
    }

    /** A refused call: status 555 with the reason in the Exception header, where HttpUtility reads it. */
    static void refuse(HttpExchange ex, String msg) throws IOException {
        ex.getResponseHeaders().set("Exception", URLEncoder.encode(msg, StandardCharsets.UTF_8));
        StubServer.reply(ex, 555, "text/plain", new byte[0]);
    }

    /** 200 with the text, gzipped when the client accepts gzip and the text is long enough to gain from it. */
    static void answer(HttpExchange ex, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (enc != null && enc.contains("gzip") && data.length > 64) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(data);
            }
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            data = out.toByteArray();
        }
        StubServer.reply(ex, 200, "text/html; charset=utf-8", data);
    }
}
