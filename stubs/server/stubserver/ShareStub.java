/* Stand-in for the YSDK server's share image upload, on the loopback StubServer. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /ysdk/share/upload?appid=..&sig=..&sharetype=..: the body is the PNG to share; it is kept and
 * {"ret":0,"msg":"ok","url":".../ysdk/share/img/N.png"} names it. A wrong sig (YsdkStub.signed) -> ret 1001, a body
 * that is not a PNG -> ret 1002. GET /ysdk/share/img/N.png: the kept image.
 */
public class ShareStub implements HttpHandler {
    private static final List<byte[]> IMAGES = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ysdk/share/".length());
        if (name.matches("img/\\d+\\.png")) {
            int i = Integer.parseInt(name.substring(4, name.length() - 4));
            if (i < IMAGES.size()) {
                StubServer.reply(ex, 200, "image/png", IMAGES.get(i));
            } else {
                StubServer.reply(ex, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (!name.equals("upload")) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] img = StubServer.body(ex);
        Map<String, String> p = StubServer.params(ex);
        if (!YsdkStub.signed(p)) {
            StubServer.reply(ex, "{\"ret\":1001,\"msg\":\"sig error\"}");
        } else if (img.length < 8 || img[1] != 'P' || img[2] != 'N' || img[3] != 'G') {
            StubServer.reply(ex, "{\"ret\":1002,\"msg\":\"not a png\"}");
        } else {
            IMAGES.add(img);
            StubServer.reply(ex, "{\"ret\":0,\"msg\":\"ok\",\"url\":\"" + StubServer.BASE + "/ysdk/share/img/"
                    + (IMAGES.size() - 1) + ".png\"}");
        }
    }
}
