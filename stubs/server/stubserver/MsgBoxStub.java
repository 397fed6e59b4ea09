/* Stand-in for the YSDK server's message list, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST /ysdk/msgbox/msglist (ApiRequest's query; body token, shown_ids=a_b): the messages put here with {@link #add},
 * less the expired ones and those the client has shown enough (shown_ids), as
 * {"ret":0,"msg":"ok","msg_list":[...]}; the sig (as YsdkStub checks it), openid and token are required.
 * GET /ysdk/msgbox/img/WxH.png: a W x H PNG (the messages' banner images).
 */
public class MsgBoxStub implements HttpHandler {
    /** The messages, each a map of the message's JSON fields (message_id, message_type, title, ...). */
    public static final List<Map<String, Object>> MESSAGES = new CopyOnWriteArrayList<>();
    /** The params of the last list request. */
    public static volatile Map<String, String> lastParams;

    public static void add(Map<String, Object> message) {
        MESSAGES.add(message);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ysdk/msgbox/".length());
        if (name.startsWith("img/") && name.endsWith(".png")) {
            String[] size = name.substring(4, name.length() - 4).split("x");
            StubServer.replyPng(ex, Integer.parseInt(size[0]), Integer.parseInt(size[1]), 0);
            return;
        }
        if (!name.equals("msglist")) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> p = StubServer.params(ex);
        lastParams = p;
        String openid = p.getOrDefault("openid", "");
        if (!YsdkStub.signed(p) || openid.isEmpty() || p.getOrDefault("token", "").isEmpty()) {
            StubServer.reply(ex, "{\"ret\":1,\"msg\":\"sig, openid or token error\"}");
            return;
        }
        List<String> shown = Arrays.asList(p.getOrDefault("shown_ids", "").split("_"));
        long now = System.currentTimeMillis() / 1000;
        JSONArray list = new JSONArray();
        for (Map<String, Object> m : MESSAGES) {
            Object end = m.get("end_time");
            if (!shown.contains(String.valueOf(m.get("message_id"))) && (end == null || ((Number) end).longValue() > now)) {
                list.put(new JSONObject(m));
            }
        }
        StubServer.reply(ex, "{\"ret\":0,\"msg\":\"ok\",\"msg_list\":" + list + "}");
    }
}
