/* Stand-in for the game server EltatorLoginTask logs into (https://www.game-portal.example), on StubServer's HTTPS port. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * POST /test/user/loginServer {appID, userID, token, sign}: sign = md5("appID=..userID=..token=.." + appKey) and a token
 * the platform stand-in's getToken issued to that user -> {"state":1}, else {"state":0,"msg":..}.
 */
public class GameStub implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        String key = PlatformStub.APP_KEYS.get(String.valueOf(p.get("appID")));
        String[] user = PlatformStub.TOKENS.get(String.valueOf(p.get("token")));
        if (!ex.getRequestURI().getPath().equals("/test/user/loginServer")) {
            StubServer.reply(ex, 404, "text/plain", new byte[0]);
        } else if (key == null || !PayStub.md5("appID=" + p.get("appID") + "userID=" + p.get("userID") + "token="
                + p.get("token") + key).equals(p.get("sign"))) {
            PlatformStub.answer(ex, "{\"state\":0,\"msg\":\"sign error\"}");
        } else if (user == null || !user[0].equals(p.get("userID"))) {
            PlatformStub.answer(ex, "{\"state\":0,\"msg\":\"token invalid\"}");
        } else {
            PlatformStub.answer(ex, "{\"state\":1}");
        }
    }
}
