/*
 * Stand-in for the servers the app talks to: the Eltator platform server (www / api / pay hosts),
 * the channel pay server and the YSDK server. One small HTTP server on 127.0.0.1, each part's
 * handler under its own path; the manifest's meta-data and the YSDK config point here. The game
 * server (GameStub) is an HTTPS server on 127.0.0.1:443.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int PORT = 18765;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static HttpServer server;

    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new PlatformStub());
        server.createContext("/pay/", new PayStub());
        server.createContext("/channel/", new PayStub());
        server.createContext("/ysdk/", new YsdkStub());
        server.createContext("/ysdk/share/", new ShareStub());
        server.createContext("/ysdk/msgbox/", new MsgBoxStub());
        server.createContext("/icon/", new IconStub());
        server.createContext("/download/", new DownloadStub());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // the game server (GameStub) at https://www.game-portal.example (hosts file): port 443, the key store
        // that javax.net.ssl.keyStore names (made by the build with keytool)
        HttpsServer game = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        game.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        game.createContext("/test/user/", new GameStub());
        game.setExecutor(Executors.newCachedThreadPool());
        game.start();
    }

    /** The query string and a form-encoded body, decoded. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart")) {
            parse(new String(body(ex), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String s, Map<String, String> map) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public static void reply(HttpExchange ex, int code, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A width x height PNG of one colour, for the stand-ins' images. */
    public static void replyPng(HttpExchange ex, int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        reply(ex, 200, "image/png", out.toByteArray());
    }

    public static void reply(HttpExchange ex, String text) throws IOException {
        reply(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
