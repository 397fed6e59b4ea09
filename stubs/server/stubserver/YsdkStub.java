/* Stand-in for the YSDK server: login and user info, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call carries the query ApiRequest.buildQuery makes (timestamp, appid, sig, version, openid, loginplatform);
 * sig = md5(appid&openid&timestamp&version) as SignatureUtil makes it, a wrong one -> ret 1 flag -1.
 * POST /ysdk/auth/qq_login (or wx_login)?logintype=N, body openkey, paytoken, pf, pfkey, realname:
 * logintype 0 (sign-in) and 3 (woken up) bring the platform's token, or (WeChat sign-in) a one-time code
 * "appid.account.nonce" that gives the account's openid (answered as "openid"); 1 (local) and 2 (timer) must bring the
 * access token this server issued, unexpired (else flag 100015). The answer issues the tokens: a new access token
 * for 90 days on 0/3, the same one on 1/2, a new pay token for 6 days; realname=1 and an openid never registered
 * -> ret 1 flag 1200 (tokens issued all the same).
 * POST /ysdk/relation/qq_person, body openkey (a token issued here): the person.
 * POST /ysdk/auth/realname, body openkey, name, idcard (18 digits/X): registers the openid.
 */
public class YsdkStub implements HttpHandler {
    private static final long ACCESS_SECONDS = 7776000L;
    private static final long PAY_SECONDS = 518400L;
    /** openid -> {access token, its expiry (s), pay token, its expiry (s), pf} */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
    private static final Set<String> USED_CODES = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex);
        String openid = p.getOrDefault("openid", "");
        JSONObject out = new JSONObject();
        try {
            if (!signed(p)) {
                out.put("ret", 1).put("flag", -1).put("msg", "sig error");
            } else if (path.matches("/ysdk/auth/\\w+_login")) {
                login(p, openid, out);
            } else if (path.equals("/ysdk/relation/qq_person")) {
                if (valid(openid, p.get("openkey"))) {
                    out.put("ret", 0).put("flag", 0).put("msg", "ok").put("nick_name", nick(p, openid));
                } else {
                    out.put("ret", 1).put("flag", 100015).put("msg", "access token invalid");
                }
            } else if (path.equals("/ysdk/auth/realname")) {
                if (valid(openid, p.get("openkey")) && !p.getOrDefault("name", "").trim().isEmpty()
                        && p.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
                    REGISTERED.add(openid);
                    out.put("ret", 0).put("flag", 0).put("msg", "ok");
                } else {
                    out.put("ret", 1).put("flag", 1201).put("msg", "real name or id card invalid");
                }
            } else {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StubServer.reply(ex, out.toString());
    }

    private static void login(Map<String, String> p, String openid, JSONObject out) throws JSONException {
        String type = p.getOrDefault("logintype", "0");
        String openkey = p.getOrDefault("openkey", "");
        String[] code = p.getOrDefault("code", "").split("\\.");
        if (code.length == 3 && code[0].equals(p.get("appid")) && USED_CODES.add(p.get("code"))) {
            // 微信授权码 "appid.account.nonce", usable once: the account's openid for this app
            openid = "o" + PayStub.md5(code[0] + ":" + code[1]).substring(0, 27);
            openkey = p.get("code");
        }
        long now = System.currentTimeMillis() / 1000L;
        String[] s = SESSIONS.get(openid);
        if (openid.isEmpty() || openkey.isEmpty() || ((type.equals("1") || type.equals("2")) && !valid(openid, openkey))) {
            out.put("ret", 1).put("flag", 100015).put("msg", "access token invalid");
            return;
        }
        boolean first = s == null;
        if (first || type.equals("0") || type.equals("3")) {
            s = new String[] {token(), String.valueOf(now + ACCESS_SECONDS), "", "", p.getOrDefault("pf", "")};
        }
        s[2] = token();
        s[3] = String.valueOf(now + PAY_SECONDS);
        SESSIONS.put(openid, s);
        boolean needRealName = "1".equals(p.get("realname")) && !REGISTERED.contains(openid);
        out.put("ret", needRealName ? 1 : 0).put("flag", needRealName ? 1200 : 0).put("msg", needRealName ? "need real name" : "ok")
                .put("openid", openid).put("is_first", first ? 1 : 0).put("nick_name", nick(p, openid)).put("reg_channel", s[4])
                .put("access_token", s[0]).put("access_token_expire", Long.parseLong(s[1]))
                .put("pay_token", s[2]).put("pay_token_expire", Long.parseLong(s[3]));
    }

    private static String nick(Map<String, String> p, String openid) {
        return ("2".equals(p.get("loginplatform")) ? "微信用户" : "QQ用户") + openid.substring(0, Math.min(6, openid.length()));
    }

    /** The sig SignatureUtil makes: md5(appid&openid&timestamp&version). */
    static boolean signed(Map<String, String> p) {
        return PayStub.md5(p.get("appid") + "&" + p.getOrDefault("openid", "") + "&" + p.get("timestamp") + "&" + p.get("version"))
                .equals(p.get("sig"));
    }

    private static boolean valid(String openid, String token) {
        String[] s = SESSIONS.get(openid);
        return s != null && s[0].equals(token) && System.currentTimeMillis() / 1000L < Long.parseLong(s[1]);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
