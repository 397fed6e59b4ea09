/* Stand-in for the floating icon's image files, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET /icon/NAME.png[?size=N]: an N x N (default 48) PNG whose colour comes from NAME.
 * GET /icon/NAME.html: the icon's page NAME (menu, bbs share page).
 * GET /icon/close?appid=ID: records that the player closed the icon of app ID.
 */
public class IconStub implements HttpHandler {
    public static final Set<String> CLOSED = ConcurrentHashMap.newKeySet();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/icon/".length());
        Map<String, String> p = StubServer.params(ex);
        if (name.equals("close")) {
            String appId = p.get("appid");
            if (appId == null || appId.isEmpty()) {
                StubServer.reply(ex, "{\"ret\":-1,\"msg\":\"appid missing\"}");
            } else {
                CLOSED.add(appId);
                StubServer.reply(ex, "{\"ret\":0,\"msg\":\"closed\"}");
            }
            return;
        }
        if (name.matches("\\w+\\.html")) {
            StubServer.reply(ex, "<html><body><h1>" + name + "</h1></body></html>");
            return;
        }
        if (!name.endsWith(".png") || name.length() == 4) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        int size = Integer.parseInt(p.getOrDefault("size", "48"));
        StubServer.replyPng(ex, size, size, name.hashCode());
    }
}
