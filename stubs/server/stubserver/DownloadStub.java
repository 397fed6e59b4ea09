/* Stand-in for the files TwDownUtil fetches, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * GET /download/NAME.json -> {"name":NAME,"icon":".../download/NAME.png"};
 * GET /download/NAME.png[?size=N] -> an NxN (default 8) PNG in a colour taken from NAME.
 */
public class DownloadStub implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/download/".length());
        int dot = file.lastIndexOf('.');
        String name = dot > 0 ? file.substring(0, dot) : "";
        Map<String, String> p = StubServer.params(ex);
        if (name.isEmpty()) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
        } else if (file.endsWith(".json")) {
            String json = "{\"name\":\"" + name + "\",\"icon\":\"" + StubServer.BASE + "/download/" + name + ".png\"}";
            StubServer.reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (file.endsWith(".png")) {
            int size = Integer.parseInt(p.getOrDefault("size", "8"));
            StubServer.replyPng(ex, size, size, name.hashCode() & 0xFFFFFF);
        } else {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
        }
    }
}
